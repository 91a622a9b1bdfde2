/*
 * Returns the path of the public Downloads directory on external storage.
 */
package com.qualemex.dropdroplibrary;

import android.os.Environment;

import java.io.File;

public class PathUtils {

	public static String getDownloadPath(){
		File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		return path.getPath();
	}
}
