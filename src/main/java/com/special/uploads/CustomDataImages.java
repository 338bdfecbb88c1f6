/*
 * Serializable holder of string fields for one image, which lets it travel where Java
 * serialization is needed.
 */
package com.special.uploads;

import java.io.Serializable;

public class CustomDataImages implements Serializable {
	/**
	 * This version id is fixed, so changes to the fields can break reading instances serialized
	 * before.
	 */
	private static final long serialVersionUID = 1L;

	public String images_id;

	public String thumb_path;
	public String imageheight;
	public String photopath;
	public String dateoriginal;
	public String images_desc;
	public String lat;
	public String lng;
	
	
}
