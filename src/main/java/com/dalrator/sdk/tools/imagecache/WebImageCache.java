/*
 * A two-level bitmap cache keyed by names derived from URLs: an in-memory LruCache sized in
 * kilobytes to an eighth of the maximum heap, plus a directory of PNG files on external storage or
 * in the app cache dir. get checks memory, then disk, and promotes a disk hit into memory; put
 * stores in memory and can queue a disk write on a two-thread pool. The imagePaths list of file
 * names is seeded from the directory at construction and extended by saveImgPath for URLs that
 * carry a numeric id. getBitmapWithItemId uses that list to find an image by id. clear, deleteFile
 * and remove touch only files, never memory entries or imagePaths.
 */
package com.dalrator.sdk.tools.imagecache;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.v4.util.LruCache;

import com.dalrator.sdk.tools.AyLog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WebImageCache {
    private static final String DISK_CACHE_PATH = "/dalrator/cachecom.dalrator.apps.quanminmianfeibao_/";

    /**
     * Static, so it is read once when the class is first loaded.
     */
    private static String mSdRootPath = Environment.getExternalStorageDirectory().getPath();
    /**
     * Static but reassigned by every constructor call, so the last instance created decides the
     * fallback root.
     */
    private static String mDataRootPath = null;
    String diskCachePath;
    private List imagePaths;
    private LruCache mMemoryCache;
    private ExecutorService writeThread;
    /**
     * True only if the directory exists after mkdirs. Disk reads and writes are silently skipped
     * otherwise.
     */
    boolean diskCacheEnabled = false;
    long MAX_HEAD;

    public WebImageCache(Context context) {
	mDataRootPath = context.getApplicationContext().getCacheDir().getAbsolutePath();
	diskCachePath = getStorageDirectory();
	imagePaths = new ArrayList();
	final File imageFileDir = new File(diskCachePath);
	imageFileDir.mkdirs();
	initImagePaths(diskCachePath);

	diskCacheEnabled = imageFileDir.exists();
	writeThread = getThreadPool();

	// Set up the memory cache
	final int memClass = (int) (Runtime.getRuntime().maxMemory() / 1024);
	// Both the budget and sizeOf are in kilobytes. Example: a 256 MB heap is 262144 KB, giving a
	// 32768 KB cache.
	final int cacheSize = memClass / 8; // Use 1/8th of max memory for cache.

	mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
	    @SuppressLint("NewApi")
	    protected int sizeOf(String key, Bitmap bitmap) {
		// A 100×100 ARGB_8888 bitmap is 40000 bytes, which integer division turns into 39 KB on
		// either branch.
		if (android.os.Build.VERSION.SDK_INT >= 12) {
		    return bitmap.getByteCount() / 1024;
		}

		return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
	    }
	};
    }

    /**
     * Runs asynchronously on the pool, writing a lossless PNG (the quality of 100 does not change
     * PNG output) into a file named by getCacheKey. Errors while closing are ignored.
     */
    private void cacheBitmapToDisk(final String url, final Bitmap bitmap) {
	writeThread.execute(new Runnable() {
	    @Override
	    public void run() {
		if (diskCacheEnabled) { // 当缓存盘存在的时候
		    BufferedOutputStream out = null;
		    try {
			out = new BufferedOutputStream(new FileOutputStream(
				new File(diskCachePath, getCacheKey(url))), 2 * 1024);

			if (bitmap != null && !bitmap.isRecycled()) {
			    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		    } catch (FileNotFoundException e) {
			e.printStackTrace();
		    } finally {
			try {
			    if (out != null) {
				out.flush();
				out.close();
			    }
			} catch (IOException e) {
			}
		    }
		}
	    }
	});
    }

    private void cacheBitmapToMemory(String url, Bitmap bitmap) {
	addBitmapToMemoryCache(getCacheKey(url), bitmap);
    }

    private Bitmap getBitmapFromDisk(String url) {
	Bitmap bitmap = null;
	if (diskCacheEnabled) { // 当缓存盘存在的时候
	    String filePath = getFilePath(url);

	    File file = new File(filePath);
	    if (file.exists()) {
		bitmap = readBitMap(filePath);
	    }
	}
	return bitmap;
    }

    public static String getCacheKey(String url) {
	if (url == null) {
	    throw new RuntimeException("Null url passed in");
	}

	return url.replaceAll("[.:/,%?&=]", "+").replaceAll("[+]+", "+");
    }

    /**
     * 拿到缓存链接中按&分割后的第10段
     */
    private String getCacheTypeFromCacheUrl(String cacheUrl) {
	String typeS = "";
	cacheUrl = cacheUrl.replace("+", "&");
	try {
	    String[] splitTypes = cacheUrl.split("&");
	    typeS = splitTypes[9];
	} catch (Exception e) {
	}
	return typeS;
    }

    private String getFilePath(String url) {
	return diskCachePath + getCacheKey(url);
    }

    /**
     * 从链接中获得id
     */
    private Long getItemIdFromUrl(String url) {
	Long id = null;
	String mIdS = "";
	try {
	    String[] split = url.split("id=");
	    String idS = split[1];// 获得id=后面的所有内容
	    split = idS.split("&type=");
	    mIdS = split[0];// 获得type=前面的数字
	} catch (Exception e1) {
	    return id;
	}
	id = 0l;
	try {
	    id = Long.parseLong(mIdS);
	} catch (Exception e) {
	}
	return id;
    }

    /**
     * External storage is used only while it reports MEDIA_MOUNTED; otherwise the app's cache dir
     * is used.
     */
    private String getStorageDirectory() {
	if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
	    return mSdRootPath + DISK_CACHE_PATH;
	} else {
	    return mDataRootPath + DISK_CACHE_PATH;
	}
    }

    /**
     * 获得type=后面的内容
     */
    private String getTypeFromUrl(String url) {
	String type = null;
	try {
	    String[] split = url.split("&type=");
	    String idS = split[1];// 获得type=后面的所有内容
	    split = idS.split("&native=");
	    type = split[0];// 获得&native=前面的所有内容
	} catch (Exception e) {
	}
	return type;
    }

    /**
     * 获得包含当前id的缓存文件名，找不到时返回null
     */
    private String getUrlWithItemId(Long id) {
	for (int i = 0; i < imagePaths.size(); i++) {
	    String url = (String) imagePaths.get(i); // 遍历所有缓存图片的文件名
	    try {
		if (url.contains(id + "")) {
		    return url;
		}
	    } catch (Exception e) {
		return null;
	    }
	}
	return null;
    }

    /**
     * Stores bare file names, which equal cache keys, not full paths.
     */
    private void initImagePaths(String diskCachePath) {
	File cacheFile = new File(diskCachePath);

	File[] listFiles = cacheFile.listFiles();
	if (listFiles != null) {
	    for (File file : listFiles) {
		String name = file.getName();
		imagePaths.add(name);
		AyLog.d("initImagePathsMap", name);
	    }
	}

    }

    /**
     * Decodes the file in full; any exception is printed and null is returned.
     */
    public static Bitmap readBitMap(String imagePath) {
	BitmapFactory.Options opt = new BitmapFactory.Options();
	opt.inPreferredConfig = android.graphics.Bitmap.Config.ARGB_8888;
	opt.inPurgeable = true;
	opt.inInputShareable = true;
	// 获取资源图片
	opt.inJustDecodeBounds = false;

	Bitmap readBitMap = null;
	try {
	    InputStream is = new FileInputStream(imagePath);

	    readBitMap = BitmapFactory.decodeStream(is, null, opt);
	    is.close();
	} catch (Exception e) {
	    e.printStackTrace();
	}
	return readBitMap;
    }

    /**
     * Records the URL's key only when getItemIdFromUrl yields a non-null, non-zero id, and skips
     * keys already listed.
     */
    private void saveImgPath(String url) {
	// 通过url获得id，因为一个item只有一个
	Long id = getItemIdFromUrl(url);
	if (id == null || id == 0) {
	} else {
	    if (!imagePaths.contains(getCacheKey(url))) {
		imagePaths.add(getCacheKey(url));
	    }
	}
    }

    /**
     * An existing entry under the same key wins, so a newer bitmap for that key is not stored.
     */
    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
	if (getBitmapFromMemCache(key) == null) {
	    mMemoryCache.put(key, bitmap);
	}
    }

    /**
     * Deletes the regular files but keeps the directory, so later writes still succeed.
     */
    public void clear() {

	File imgDir = new File(diskCachePath);
	if (imgDir.exists() && imgDir.isDirectory()) {
	    File[] files = imgDir.listFiles();
	    for (File file : files) {
		if (file.exists() && file.isFile()) {
		    file.delete();
		}
	    }
	}

    }

    /**
     * 删除该路径下的所有文件
     */
    public void deleteFile() {

	File file = new File(diskCachePath);
	if (null != file && file.exists()) {
	    if (file.isDirectory()) {
		String[] children = file.list();
		for (int i = 0; i < children.length; i++) {
		    new File(file, children[i]).delete();
		}
	    }
	    file.delete();
	}
    }

    /**
     * saveImgPath runs before the lookup, so a URL with an id is listed even on a miss. An
     * OutOfMemoryError while decoding yields null.
     */
    public Bitmap get(String url) {
	Bitmap bitmap = null;
	try {
	    saveImgPath(url);
	    bitmap = getBitmapFromMemCache(getCacheKey(url));
	    if (bitmap == null) {
		bitmap = getBitmapFromDisk(url);
		if (bitmap != null) {
		    cacheBitmapToMemory(url, bitmap);
		}
	    }
	} catch (OutOfMemoryError e) {
	    e.printStackTrace();
	}
	return bitmap;
    }

    public Bitmap getBitmapFromMemCache(String url) {
	return (Bitmap) mMemoryCache.get(url);
    }

    /**
     * The saved name is already a cache key, and getCacheKey leaves keys unchanged, so the memory
     * and disk lookups below resolve to the same entry that get would use.
     */
    public Bitmap getBitmapWithItemId(Long id) {
	Bitmap bitmap = null;
	try {
	    String savedUrl = getUrlWithItemId(id);
	    if (savedUrl != null) {
		bitmap = getBitmapFromMemCache(savedUrl);
		if (bitmap == null) {
		    bitmap = getBitmapFromDisk(savedUrl);
		    if (bitmap != null) {
			cacheBitmapToMemory(savedUrl, bitmap);
		    }
		}
	    }
	} catch (OutOfMemoryError e) {
	    e.printStackTrace();
	}
	return bitmap;
    }

    /**
     * Creates the two-thread pool lazily, with double-checked locking on a shared class object.
     */
    public ExecutorService getThreadPool() {
	if (writeThread == null) {
	    synchronized (ExecutorService.class) {
		if (writeThread == null) {
		    writeThread = Executors.newFixedThreadPool(2);
		}
	    }
	}
	return writeThread;
    }

    /**
     * Writing to disk also records the key for id lookup; memory caching happens in every case.
     */
    public void put(String url, Bitmap bitmap, boolean shouldCacheToDisk) {
	cacheBitmapToMemory(url, bitmap);
	if (shouldCacheToDisk) {
	    saveImgPath(url);
	    cacheBitmapToDisk(url, bitmap);
	}
    }

    /**
     * Deletes only the disk file; a copy in memory stays retrievable through get.
     */
    public void remove(String url) {
	if (url != null) {
	    File cacheFile = new File(diskCachePath, getCacheKey(url));
	    if (cacheFile.exists()) {
		if (cacheFile.isFile()) {
		    cacheFile.delete();
		}
	    }
	}
    }

}
