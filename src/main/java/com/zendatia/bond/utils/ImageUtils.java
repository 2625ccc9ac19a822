/*
 * Maps a URL or path to a file in the chat/image folder under the app picture directory, using
 * only the text after the last slash; a thumbnail prefixes th, so a/b.jpg becomes thb.jpg there.
 */
package com.zendatia.bond.utils;

import com.zendatia.bond.BondApplication;

/** 聊天图片的本地存放路径 */
public class ImageUtils {

	private static String dir() {
		return BondApplication.getInstance().getPicPath() + "/chat/image/";
	}

	private static String name(String path) {
		return path == null ? "" : path.substring(path.lastIndexOf('/') + 1);
	}

	/** 远程图片对应的本地原图路径 */
	public static String getImagePath(String remoteUrl) {
		return dir() + name(remoteUrl);
	}

	/** 图片(远程地址或本地路径)对应的本地缩略图路径 */
	public static String getThumbnailImagePath(String path) {
		return dir() + "th" + name(path);
	}
}
