// Stand-in for the dodola waterfall demo's DuitangInfo bean (not served by any registry):
// the fields HomeFragment_Copy sets and reads for one feed row.
package com.dodola.model;

public class DuitangInfo {

	private String albid;
	private String isrc;
	private String msg;
	private String time;
	private int width;
	private int height;

	public void setAlbid(String albid) {
		this.albid = albid;
	}

	public String getIsrc() {
		return isrc;
	}

	public void setIsrc(String isrc) {
		this.isrc = isrc;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	/** No caller sets the width: it stays 0. */
	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}
