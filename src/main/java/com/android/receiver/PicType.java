package com.android.receiver;

/**
 * A wallpaper category as the server lists it: its type, its name, and how many pages of images
 * it has and which page was read last (counting from 0).
 */
public class PicType {
	private String type;
	private String type_name;
	private int page_count;
	private int page_num;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType_name() {
		return type_name;
	}

	public void setType_name(String type_name) {
		this.type_name = type_name;
	}

	public int getPage_count() {
		return page_count;
	}

	public void setPage_count(int page_count) {
		this.page_count = page_count;
	}

	public int getPage_num() {
		return page_num;
	}

	public void setPage_num(int page_num) {
		this.page_num = page_num;
	}
}
