/*
 * Mutable record of string fields for one entry, plus an optional list of image records.
 */
package com.special.uploads;

import java.util.ArrayList;

public class CustomLoveData 
{
	public String user_id;
	public String images_id;
	public String datetimeoriginal;
	public String dd_desc;
	public String lat;
	public String lng;
	public String imageheight;
	public String images_url;
	public String loves;
	public String see;
	public String cdate;
	/**
	 * This list is never created here, so it stays null until a caller assigns one.
	 */
	public ArrayList<CustomDataImages> ImagesData;
	public String user_name;
	public String user_head;
	public String count;
	public String diao_id;
    public String diao_title;
    public String big_images;
    public String videofile;
}
