/*
 * Keeps one process-wide LruCache whose limit is an eighth of maxMemory in bytes; sizeOf charges
 * each bitmap its byte count, so a 256 MB limit allows about 32 MB of thumbnails.
 */
package com.zendatia.bond.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

/** 聊天缩略图内存缓存,以缩略图路径为键 */
public class ImageCache {

	private static final ImageCache instance = new ImageCache();
	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	public static ImageCache getInstance() {
		return instance;
	}

	public Bitmap get(String path) {
		// A null key is answered here because LruCache rejects null keys.
		return path == null ? null : cache.get(path);
	}

	public void put(String path, Bitmap bitmap) {
		cache.put(path, bitmap);
	}
}
