/*
 * Pairs an integer image value with a text description; both fields are public.
 */
package com.special.uploads;

public class CustomPageImages {

	public int images;
	
	public String desc;
	
}
