/*
 * Reads and writes simple values in the private shared-preferences file "yf". Every getInstance
 * call builds a new Prefs whose constructor reassigns the static fields from AppManager's context,
 * so AppManager must have a context before the first call.
 */
package com.app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.model.AppManager;

public class Prefs {

	private static SharedPreferences prefs;
	private static SharedPreferences.Editor editor;
	private static Context context;
	
	private Prefs() {
		
		context = AppManager.getInstance().getContext();
		prefs = context.getSharedPreferences("yf", Context.MODE_PRIVATE);
		editor = prefs.edit();
	}
	
	public static Prefs getInstance(){
		
		return new Prefs();
	}
	
	public  void putString(String key, String value){
		
		if(editor != null){
			
			editor.putString(key, value);
			// commit writes synchronously before returning; each put method commits its single
			// value.
			editor.commit();
		}
	}
	
	public  void putInt(String key, int value){
		
		if(editor != null){
			
			editor.putInt(key, value);
			editor.commit();
		}
	}
	
	public  void putBoolean(String key, boolean value){
		
		if(editor != null){
			
			editor.putBoolean(key, value);
			editor.commit();
		}
	}
	
	public  String getString(String key){
		
		if(prefs != null){
			
			// Missing keys read as null here, 0 from getInt and false from getBoolean.
			return prefs.getString(key, null);
		}
		return null;
	}
	
	public  int getInt(String key){
		
		if(prefs != null){
			
			return prefs.getInt(key, 0);
		}
		return 0;
	}
	
	public  boolean getBoolean(String key){
		
		if(prefs != null){
			
			return prefs.getBoolean(key, false);
		}
		return false;
	}
}
