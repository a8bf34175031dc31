package io.tb.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SharedPreferences工具类，所有值都以字符串保存
 */
public class SPHelper {
	public static SharedPreferences getSharedPreferences(Context context, String name, int mode) {
		return context.getSharedPreferences(name, mode);
	}

	public static String getData(Context context, String name, String key, String def, int mode) {
		return getSharedPreferences(context, name, mode).getString(key, def);
	}

	public static long getData(Context context, String name, String key, long def, int mode) {
		// Stored as text: a missing key gives def, and a non-numeric value throws
		// NumberFormatException.
		return Long.parseLong(getData(context, name, key, String.valueOf(def), mode));
	}

	public static void saveData(Context context, String name, String key, String value, int mode) {
		// commit() writes synchronously before returning.
		getSharedPreferences(context, name, mode).edit().putString(key, value).commit();
	}

	public static void saveData(Context context, String name, String key, long value, int mode) {
		saveData(context, name, key, String.valueOf(value), mode);
	}

	/** 以JSON的全部键值取代原有数据 */
	public static void saveData(Context context, String name, JSONObject jo, int mode) throws JSONException {
		// clear() applies before the puts of the same edit, so keys absent from jo are removed and
		// the rest are replaced.
		SharedPreferences.Editor editor = getSharedPreferences(context, name, mode).edit().clear();
		Iterator<String> keys = jo.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			// Every value is saved as a string through getString.
			editor.putString(key, jo.getString(key));
		}
		editor.commit();
	}

	public static Map<String, ?> getAllData(Context context, String name, int mode) {
		return getSharedPreferences(context, name, mode).getAll();
	}

	public static void clearData(Context context, String name, int mode) {
		getSharedPreferences(context, name, mode).edit().clear().commit();
	}
}
