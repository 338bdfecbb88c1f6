/*
 * Mutable record of string fields for one found group, with no constructor or methods.
 */
package com.special.uploads;

public class CustomFindGroup {

public String group_id;
public String group_title;
public String group_address;
public String group_desc;
public String group_images;
public String lat;
public String lng;
public String distance;
public String diao_count;
public String loves;
/**
 * There are three separate image fields rather than a list, so exactly three slots exist.
 */
public String image0;
public String image1;
public String image2;


	
}
