/*
 * Reads and writes typed values in one named SharedPreferences file opened in private mode. Each
 * setter opens a new editor and commits at once. Each getter returns a fixed default when the key
 * is absent: "" for strings, 0 for ints, false for booleans and 0.0 for floats. Setters take the
 * value first and the key second.
 */
package com.garravel.app.utils;

import android.app.Activity;
import android.content.SharedPreferences;

public class PreferenceHelper {
		private SharedPreferences mSharedPreferences;
		/**
		 * Overwritten by each setter, so it only ever holds the most recent editor.
		 */
		private SharedPreferences.Editor editor;
		
		public PreferenceHelper(String preName,Activity activity ) {
			mSharedPreferences = activity.getSharedPreferences(preName, activity.MODE_PRIVATE);
		}
		
		public void setStringWithKey(String string, String key){
			editor = mSharedPreferences.edit();
			editor.putString(key, string);
			// commit writes to disk synchronously on the calling thread; its success result is
			// discarded.
			editor.commit();
		}
		
		public String getStringWithKey(String key){
			return mSharedPreferences.getString(key, "");
		}
		
		public void setIntWithKey(int num, String key){
			editor = mSharedPreferences.edit();
			editor.putInt(key, num);
			editor.commit();
			
		}
		
		public int getIntWithKey(String key){
			return mSharedPreferences.getInt(key, 0);
			
		}
		
		public void setBoolWithKey(boolean bool, String key){
			editor = mSharedPreferences.edit();
			editor.putBoolean(key, bool);
			editor.commit();
		}
		
		public boolean getBoolWithKey(String key){
			return mSharedPreferences.getBoolean(key, false);
			
		}

		
		public void setFloatWithKey(float flt, String key){
			editor = mSharedPreferences.edit();
			editor.putFloat(key, flt);
			editor.commit();
		}
		
		public float getFloatWithKey(String key){
			// A missing key and a stored 0.0 give the same result.
			return mSharedPreferences.getFloat(key, (float)0.0);
			
		}
		
}
