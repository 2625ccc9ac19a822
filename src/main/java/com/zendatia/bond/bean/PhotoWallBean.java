/*
 * Describes one photo-wall entry as an id, an int item value and a photo URL, and can be copied
 * with clone.
 */
package com.zendatia.bond.bean;

import java.io.Serializable;

public class PhotoWallBean implements Serializable, Cloneable {
	private String pw_id;
	private int imgItem;
	private String photo_url;

	public String getPw_id() {
		return pw_id;
	}

	public void setPw_id(String pw_id) {
		this.pw_id = pw_id;
	}

	public int getImgItem() {
		return imgItem;
	}

	public void setImgItem(int imgItem) {
		this.imgItem = imgItem;
	}

	public String getPhoto_url() {
		return photo_url;
	}

	public void setPhoto_url(String photo_url) {
		this.photo_url = photo_url;
	}

	/**
	 * Object.clone copies each field, so the copy shares the String references; strings are
	 * immutable, so later setter calls on one copy don't reach the other. If the call threw, this
	 * would print the trace and return null.
	 */
	@Override
	public Object clone() {
		PhotoWallBean o = null;  
        try {  
            o = (PhotoWallBean) super.clone();  
        } catch (CloneNotSupportedException e) {  
            e.printStackTrace();  
        }  
        return o; 
	}
	
	
}
