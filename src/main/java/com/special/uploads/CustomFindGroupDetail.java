/*
 * Mutable record of string fields for one group member's detail, with no behavior.
 */
package com.special.uploads;

public class CustomFindGroupDetail {

public String group_id;
public String user_id;
public String user_name;
public String head_images;
public String lat;
public String lng;
public String distance;
/**
 * There are four fixed image slots here, one more than the other find records.
 */
public String image0;
public String image1;
public String image2;
public String image3;


	
}
