package com.special;

/** A row with an image, a title and a text (DetailListAdapter.getView). */
public class ListItem {

	private int imageId;
	private String title;
	private String desc;

	public ListItem(int imageId, String title, String desc) {
		this.imageId = imageId;
		this.title = title;
		this.desc = desc;
	}

	public int getImageId() {
		return imageId;
	}

	public String getTitle() {
		return title;
	}

	public String getDesc() {
		return desc;
	}
}
