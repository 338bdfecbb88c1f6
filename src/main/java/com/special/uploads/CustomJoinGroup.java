/*
 * Mutable record of string fields for one join request, with no behavior.
 */
package com.special.uploads;

public class CustomJoinGroup 
{	
	public String id;
	public String from_user_id;
	public String to_user_id;
	public String group_id;
	/**
	 * Approval is held in two separate strings, and nothing in this class keeps them consistent.
	 */
	public String isapproved;
	public String unapproved;
	public String group_title;
	public String from_user_name;
	public String head_images;
	public String from_user_head_url;
}
