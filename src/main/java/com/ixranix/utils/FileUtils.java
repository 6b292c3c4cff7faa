package com.ixranix.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Files in the public Pictures folder and a log line on the external storage.
 */
public class FileUtils
{
	/**
	 * Makes Pictures/folder/name, or Pictures/folder/yyyyMMdd_HHmmss_SSS.jpg when name is null. An
	 * existing file of that name is kept and returned.
	 */
	public static File createFile(String folder, String name) throws IOException
	{
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folder);

		if (!dir.isDirectory() && !dir.mkdirs())
		{
			throw new IOException("Can't make folder " + dir.getPath());
		}

		if (name == null)
		{
			name = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".jpg";
		}

		File file = new File(dir, name);
		file.createNewFile();
		Crashlytics.log(Log.DEBUG, "FileUtils", "createFile: " + file.getPath());

		return file;
	}

	/**
	 * One line with the external storage state and its free space in whole mebibytes.
	 */
	public static String getLogText(Context context)
	{
		File root = Environment.getExternalStorageDirectory();

		return "FileUtils: external storage: " + Environment.getExternalStorageState() + ", free MB: " + root.getFreeSpace() / 1048576L;
	}
}
