/*
 * Mutable record of string fields for one found person, with no constructor or methods.
 */
package com.special.uploads;

public class CustomFindPeople {

public String user_id;
public String user_name;
public String user_address;
public String user_desc;
public String user_images;
public String lat;
public String lng;
public String distance;
public String diao_count;
public String loves;
/**
 * There are exactly three fixed image slots here rather than a list.
 */
public String image0;
public String image1;
public String image2;


	
}
