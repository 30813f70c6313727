package cn.quasarel.showay.utils;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Text files on the SD card (search history, cached business areas, red packets); dir is a full
 * directory path.
 */
public class FileUtils {

	private static FileUtils fileUtils = null;

	public static FileUtils getInstance() {
		if (fileUtils == null) {
			fileUtils = new FileUtils();
		}
		return fileUtils;
	}

	/** writes content to dir/fileName, replacing it; false when it cannot be written */
	public boolean writeFileToSdcardByFileOutputStream(String dir, String fileName, String content) {
		File folder = new File(dir);
		// The result of mkdirs is not checked; if the folder is missing, opening the file throws
		// and false is returned.
		folder.mkdirs();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(folder, fileName));
			// A null content writes an empty file; the text is written as UTF-8, the same encoding
			// the read uses.
			out.write((content == null ? "" : content).getBytes("UTF-8"));
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			close(out);
		}
	}

	/** the text of dir/fileName; null when there is no such file */
	public String readFileToSdcardByFileInputStream(String dir, String fileName) {
		File file = new File(dir, fileName);
		// A folder or a missing path gives null, the same as a read error; an empty file gives "".
		if (!file.isFile()) {
			return null;
		}
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			// Reads in 4096-byte blocks and holds the whole file in memory.
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
			// Decoding happens only after all bytes are read, so a multi-byte character split
			// across two blocks stays whole.
			return bytes.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			close(in);
		}
	}

	/** size of the app's folder on the SD card (ZWWT), as text */
	public String getFileSize() {
		// A fixed ZWWT folder at the root of external storage, independent of the dir arguments
		// above.
		File folder = new File(Environment.getExternalStorageDirectory().getPath() + "/ZWWT");
		return DataCleanManager.getFormatSize(DataCleanManager.getFolderSize(folder));
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}
}
