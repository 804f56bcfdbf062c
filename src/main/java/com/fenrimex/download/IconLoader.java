/*
 * Loads app icons through three tiers: a process-wide map of soft references keyed by an MD5 hex,
 * then a PNG in a shared cache folder, and last an IconLoadTask reading the package manager. Each
 * loadIcon cancels this loader's previous task and overwrites the fields that task reads, so only
 * the latest request's background result reaches a callback. initCacheDir must have run first, or
 * cacheFile gets no parent folder.
 */
package com.fenrimex.download;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class IconLoader {
	private static boolean dirReady = false;
	/**
	 * Shared by every loader and written from background tasks, so it is wrapped as a synchronized
	 * map.
	 */
	static Map memoryCache = Collections.synchronizedMap(new HashMap());
	private static File cacheDir;
	private IconLoadTask loadTask;
	private int pendingLoads = 0;
	private int maxLoads = 0;
	Context context;
	String key;
	int cacheMode = 0;
	IconCallback callback;
	File cacheFile;

	/**
	 * Adding 256 forces three hex digits and substring(1, 3) keeps the last two, so 0x0a becomes
	 * "10a" and then "0a". The result is null only if MD5 is unavailable.
	 */
	private static String md5Hex(String text) {
		String hex;
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(
					text.getBytes());
			StringBuffer buffer = new StringBuffer();
			for (int j = 0; j < digest.length; j++) {
				int k = 0xFF & digest[j];
				buffer.append(Integer.toHexString(k + 256).substring(1, 3));
			}
			hex = buffer.toString();
		} catch (NoSuchAlgorithmException e) {
			hex = null;
		}
		return hex;
	}

	/**
	 * Runs its check once per process: dirReady is set after the first call whether or not mkdirs
	 * succeeded.
	 */
	public static void initCacheDir() {
		if (!dirReady) {
			cacheDir = new File(Environment.getExternalStorageDirectory(),
					"/wallpaperAppBox/images");
			if (!cacheDir.exists()) {
				cacheDir.mkdirs();
			}
			dirReady = true;
		}
	}

	public synchronized final void loadIcon(Context context,
			PackageInfo packageInfo, int position,
			IconCallback callback) {
		if (this.loadTask != null) {
			loadTask.cancel(true);
		}
		this.context = context;
		this.key = md5Hex(packageInfo.toString() + "0" + "0");
		// At cacheMode 1 icons go into the memory map only; IconLoadTask writes files at 2 or
		// more.
		this.cacheMode = 1;
		this.callback = callback;
		SoftReference reference = (SoftReference) memoryCache.get(this.key);
		Drawable cached = null;
		if (reference != null)
			cached = (Drawable) reference.get();
		// A live soft reference answers at once, with the callback running on the caller's thread.
		if (cached != null)
			this.callback.onImageLoaded(cached);
		else {
			this.cacheFile = new File(cacheDir, this.key + ".png");
			// A saved PNG is decoded on the calling thread. If decoding yields null or throws
			// IOException, no callback runs and no task starts.
			if (this.cacheFile.exists()) {
				Drawable drawable = null;
				try {
					FileInputStream stream = new FileInputStream(
							this.cacheFile);
					drawable = Drawable.createFromStream(
							stream, null);
					stream.close();
				} catch (IOException e) {
				}
				if (drawable != null) {
					if (this.cacheMode > 0)
						memoryCache.put(this.key, new SoftReference(drawable));
					this.callback.onImageLoaded(drawable);
				}
			} else {
				// On a full miss a background task runs; it copies key and cacheFile now and reads
				// context, cacheMode and callback when it uses them.
				this.loadTask = new IconLoadTask(this);
				PackageInfo[] infos = new PackageInfo[1];
				infos[0] = packageInfo;
				this.loadTask.execute(infos);
			}
		}
	}
}
