/*
 * Mutable record of public string fields for one user profile, with no methods.
 */
package com.special.uploads;

public class CustomProfile {
	public String user_id;
	public String name;
	public String user_address;
	public String user_desc;
	public String sh_name;
	public String sh_address;
	public String head_images;
	public String sex;
	public String level;
	/**
	 * The silver, gold and copper counts are strings too, so arithmetic on them needs parsing
	 * first.
	 */
	public String silver;
	public String gold;
	public String copper;
	public String join_date;
	public String bg_images;
}
