package cn.quasarel.showay.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 清除缓存: the app's cache folders (internal and external) and any folders given.
 */
public class DataCleanManager {

	/** clears the caches and empties each given folder */
	public static void cleanApplicationData(Context context, String... filepath) {
		// Caches are emptied before the given folders; the folders themselves stay, and only their
		// contents are deleted.
		clearAllCache(context);
		// filepath is null only when a caller passes null explicitly; passing no paths gives an
		// empty array.
		if (filepath != null) {
			for (String path : filepath) {
				deleteFilesIn(new File(path));
			}
		}
	}

	/** size of the internal and external cache folders, as text */
	public static String getTotalCacheSize(Context context) throws Exception {
		long size = getFolderSize(context.getCacheDir());
		// External cache is counted only while storage is mounted; a null external cache folder
		// counts as 0.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			size += getFolderSize(context.getExternalCacheDir());
		}
		return getFormatSize(size);
	}

	/** empties both cache folders and returns the size left, as text */
	public static String clearAllCache(Context context) {
		deleteFilesIn(context.getCacheDir());
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			deleteFilesIn(context.getExternalCacheDir());
		}
		try {
			return getTotalCacheSize(context);
		} catch (Exception e) {
			// On failure this reports "0.0KB"; otherwise the result can be above zero if some
			// files could not be deleted.
			return getFormatSize(0);
		}
	}

	/** bytes under file (a file or a folder) */
	public static long getFolderSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		// listFiles gives null when the folder cannot be read; that folder then counts as 0.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getFolderSize(child);
			}
		}
		return size;
	}

	/** e.g. 0 gives "0.0KB", 1536 gives "1.5KB", 3145728 gives "3.0MB" */
	public static String getFormatSize(double bytes) {
		double kb = bytes / 1024;
		if (kb < 1024) {
			return scale(kb) + "KB";
		}
		double mb = kb / 1024;
		if (mb < 1024) {
			return scale(mb) + "MB";
		}
		return scale(mb / 1024) + "GB";
	}

	private static String scale(double value) {
		// new BigDecimal(double) keeps the exact binary value and rounds half up to one decimal,
		// e.g. 1.25 gives "1.3".
		return new BigDecimal(value).setScale(1, BigDecimal.ROUND_HALF_UP).toString();
	}

	private static void deleteFilesIn(File folder) {
		// A plain file or a missing path deletes nothing; the folder passed in is kept and only
		// its contents go.
		if (folder == null || !folder.isDirectory()) {
			return;
		}
		File[] children = folder.listFiles();
		if (children != null) {
			for (File child : children) {
				// Children are emptied first, because File.delete fails on a folder that is not
				// empty.
				deleteFilesIn(child);
				child.delete();
			}
		}
	}
}
