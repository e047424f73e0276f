/*
 * Keeps decoded bitmaps in one process-wide LRU cache measured in kilobytes, so every screen
 * shares the same images; clearCache empties it, and the tests call it to force images to load
 * again.
 */
package com.garravel.app.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 进程内的图片缓存（单例），以图片的 Token 字符串为键。
 * 键或图片为 null 时不缓存，取不到时返回 null。
 */
public class LruCacheImg {

	private static LruCacheImg instance;
	private LruCache<String, Bitmap> mMemoryCache;

	private LruCacheImg() {
		// 使用可用内存的 1/8 作为缓存大小（单位 KB）
		int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
		int cacheSize = maxMemory / 8;
		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Entries are counted in KB to match cacheSize, and the +1 makes each one at least
				// 1 KB; a 100×100 ARGB_8888 bitmap gives 400×100/1024 + 1 = 40.
				return bitmap.getRowBytes() * bitmap.getHeight() / 1024 + 1;
			}
		};
	}

	public static synchronized LruCacheImg getInstance() {
		if (instance == null) {
			instance = new LruCacheImg();
		}
		return instance;
	}

	public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		if (key == null || bitmap == null) {
			return;
		}
		mMemoryCache.put(key, bitmap);
	}

	public Bitmap getBitmapFromMemCache(String key) {
		if (key == null) {
			return null;
		}
		return mMemoryCache.get(key);
	}

	public void clearCache() {
		mMemoryCache.evictAll();
	}
}
