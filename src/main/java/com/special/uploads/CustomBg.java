/*
 * Mutable holder of five public string fields for a background image entry, with no behavior.
 */
package com.special.uploads;

public class CustomBg {

	public String id;
	public String images;
	public String thumb;
	public String path;
	public String thumb_url;
	
}
