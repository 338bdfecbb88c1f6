/*
 * Serializable holder of one gallery image's fields, plus three state values that default to
 * unset.
 */
package com.special.uploads;

import java.io.Serializable;

public class CustomGallery implements Serializable {
	private static final long serialVersionUID = 1L;
	public String images_id;
	public String sdcardPath;
	public String imagepath;
	public String imageDesc;
	public String thumb_imagepath;
	public String thumb_imagewidth;
	public String thumb_imageheight;
	public String imagewidth;
	public String imageheight;
	public String imageDate;
	/**
	 * This is an int, so it starts at 0 until a caller assigns a value.
	 */
	public int isIndex;
	public boolean isSeleted;
	public boolean isAdd;
	public String lat;
	public String lng;
	
	
	/**
	 * Java already defaults both booleans to false, so this constructor only makes that starting
	 * state explicit.
	 */
	public CustomGallery()
	{
		isSeleted = false;
		isAdd = false;
	}
		
}
