/*
 * Wraps app SharedPreferences with synchronous commit() writes. String values are encrypted on
 * save and decrypted on read, while booleans, ints and string sets are stored as given. Every
 * method opens the file through MQMYApplication's context and ignores its Context argument.
 * Overloads without prefsName use HOST_PREFS. encryptionStr and decipheringStr both derive the key
 * from SESSIONID_KEY, so strings saved by saveString must be read back with getString.
 */
package com.syvofen.mqmy.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.syvofen.mqmy.app.MQMYApplication;

import java.util.Set;

/**
 * 
 * <p>
 * SharedPreferences数据安全存储
 * String values are encrypted when they are saved into sharedPreference.
 */
public class SPHelper {
	/**
	 * 主机的默认SharedPreferences文件名
	 */
	public static final String HOST_PREFS = "MYSJ_Preference";

	/**
	 * Fixed input to md5Digest for the cipher key. Changing it means previously saved strings no
	 * longer decrypt to their original values.
	 */
	private static final String SESSIONID_KEY = "session_id_mld";
    
	/**
	 * 对value进行加密
	 * @param value
	 * @return
	 */
	public static String encryptionStr( String value )
	{
		String result = "";
		try {
			// Any exception from key derivation or encoding yields "", which is then stored in
			// place of the value.
			String encryptionKey = EncryptUtil.getInstance().md5Digest(SESSIONID_KEY );
			result = EncryptUtil.getInstance().desedeEncoder(value , encryptionKey);
		} catch (Exception e) {
			e.printStackTrace();
			result = "";
		}
		return result;
	}

	public static String decipheringStr( String value )
	{
		String result = "";
		try {
			String encryptionKey = EncryptUtil.getInstance().md5Digest(SESSIONID_KEY );
			// If desedeDecoder throws, for example on text not produced by encryptionStr, the
			// result is "".
			result = EncryptUtil.getInstance().desedeDecoder(value , encryptionKey);
		} catch (Exception e) {
			e.printStackTrace();
			result = "";
		}
		return result;
	}

	/**
	 * The value is encrypted when it is saved into sharedPreference.
	 */
	public static void saveString( Context c, String key, String value) {
		saveString(c, HOST_PREFS, key, value);
	}

	public static void saveString( Context c, String prefsName, String key, String value) {
		SharedPreferences sp = MQMYApplication.getInstance().getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, encryptionStr(value));
		// commit() writes synchronously, and its boolean result is not checked.
		editor.commit();
	}
    
	/**
	 * Save a string set into sharedPreference without encryption.
	 */
	public static void saveStringSet( Context c, String prefsName, String key, Set<String> value ) {
		SharedPreferences sp = MQMYApplication.getInstance().getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putStringSet( key , value );
		editor.commit();
	}

	public static Set<String> getStringSet( Context c, String prefsName, String key, Set<String> defValue) {
		SharedPreferences sp = MQMYApplication.getInstance().getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		return sp.getStringSet( key, defValue );
	}
	/**
	 * Get a string and decrypt it. If data can not be found, defValue is decrypted instead.
	 */

	public static String getString( Context c, String prefsName, String key, String defValue) {
		SharedPreferences sp = MQMYApplication.getInstance().getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// defValue is decrypted too, so it must be passed in encrypted form (see encryptionStr); a
		// plain default may come back as "".
		return decipheringStr(sp.getString(key, defValue));
	}

	public static String getString( Context c,  String key, String defValue) {
		return getString(c, HOST_PREFS, key, defValue);
	}

	public static void saveBoolean( Context c, String prefsName, String key, boolean value) {
		SharedPreferences sp = MQMYApplication.getInstance().getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	public static void saveBoolean( Context c, String key, boolean value) {
		saveBoolean(c, HOST_PREFS, key, value);
	}

	public static boolean getBoolean( Context c, String prefsName, String key, boolean defValue) {
		SharedPreferences sp = MQMYApplication.getInstance().getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		return sp.getBoolean(key, defValue);
	}

	public static boolean getBoolean( Context c,  String key, boolean defValue) {
		return getBoolean(c, HOST_PREFS, key, defValue);
	}

	public static void saveInt( Context c, String key, int value) {
		saveInt(c, HOST_PREFS, key, value);
	}

	public static void saveInt( Context c, String prefsName, String key, int value) {
		SharedPreferences sp = MQMYApplication.getInstance().getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	public static int getInt( Context c, String key, int defValue) {
		return getInt(c, HOST_PREFS, key, defValue);
	}

	public static int getInt( Context c, String prefsName, String key, int defValue) {
		SharedPreferences sp = MQMYApplication.getInstance().getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		return sp.getInt(key, defValue);
	}
}
