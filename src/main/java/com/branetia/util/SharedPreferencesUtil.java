/*
 * Static wrappers over Context.getSharedPreferences in private mode, opening the named file on
 * each call; the writers use commit, which writes synchronously, so the value is stored when they
 * return.
 */
package com.branetia.util;

import android.content.Context;

/**
 * Reads and writes single values of a named preferences file. read returns null for a missing key.
 */
public class SharedPreferencesUtil {

	public static String read(Context context, String fileName, String key) {
		return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, null);
	}

	public static void write(Context context, String fileName, String key, String value) {
		context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	/**
	 * Gives defValue when the key is absent, which is what the tests' -1 checks rely on.
	 */
	public static int readInt(Context context, String fileName, String key, int defValue) {
		return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getInt(key, defValue);
	}

	public static void writeInt(Context context, String fileName, String key, int value) {
		context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putInt(key, value).commit();
	}
}
