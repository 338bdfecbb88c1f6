package com.special.uploads;

public final class Constants {

	/** Read by UploadShow into a field it never uses. */
	public static final String[] IMAGES = new String[] {};

	private Constants() {
	}
}
