package com.android.receiver;

/**
 * One wallpaper as the server lists it: its id and the URLs of its large image and thumbnail.
 */
public class ImgData {
	private int img_id;
	private String large_img;
	private String small_img;

	public int getImg_id() {
		return img_id;
	}

	public void setImg_id(int img_id) {
		this.img_id = img_id;
	}

	public String getLarge_img() {
		return large_img;
	}

	public void setLarge_img(String large_img) {
		this.large_img = large_img;
	}

	public String getSmall_img() {
		return small_img;
	}

	public void setSmall_img(String small_img) {
		this.small_img = small_img;
	}
}
