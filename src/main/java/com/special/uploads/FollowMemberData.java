/*
 * Mutable record of three public string fields for one followed member.
 */
package com.special.uploads;

public class FollowMemberData {

public String user_name;
public String head_images;
public String follow_user_id;

	
}
