package com.drareren.live;

import android.util.Log;

/**
 * Writes the app's log lines to Android's log.
 */
public class AppLog
{
	public static void info(String tag, String message)
	{
		Log.i(tag, message);
	}

	public static void error(String tag, String message)
	{
		Log.e(tag, message);
	}

	public static void debug(String tag, String message)
	{
		Log.d(tag, message);
	}
}
