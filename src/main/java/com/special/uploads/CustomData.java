/*
 * Mutable record of public fields with no constructor or methods; callers fill it and read it
 * field by field.
 */
package com.special.uploads;

import java.util.ArrayList;

public class CustomData {

public String user_id;
public String dd_id;
public String see;
public String dd_title;
public String dd_date;
public String distance;
public String head_images;
public String user_name;
public String love;
public String dd_desc;
public String photopath;
public String diao_id;
public String diao_date;
public String insee;
public String reply;
public String payment_value;
/**
 * Coordinates are kept as text, like every other scalar field here, so numeric use needs parsing
 * first.
 */
public String lat;
public String lng;
public String height;
public String follow_user_id;

public String group_id;

public String group_title;

public String group_type;


public String ingroup;

/**
 * This list is never created here, so it stays null until a caller assigns one.
 */
public ArrayList<CustomDataImages> ImagesData;


	
}
