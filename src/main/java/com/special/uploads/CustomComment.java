/*
 * Mutable record of five public string fields for one comment, with no methods.
 */
package com.special.uploads;

public class CustomComment {
	public String comment;
	public String name;
	public String user_id;
	public String cdate;
	public String head_images;
	
}
