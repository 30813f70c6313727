/*
 * Saves and reads a set of strings under the key "search" in the private preferences file "wwt";
 * with a null context the writer does nothing and the reader returns an empty set.
 */
package cn.quasarel.showay.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public class SearchPreferenceUtils {

	/**
	 * String-set preferences need API level 11, hence the annotation; commit writes synchronously
	 * before it returns.
	 */
	@TargetApi(11)
	public static void putSearchDate(Context c,Set<String> json){
		if(c == null){
			return;
		}
		SharedPreferences sharedPreferences = c.getSharedPreferences("wwt", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();				
			editor.putStringSet("search",json);
			editor.commit();
	}
	
	@TargetApi(11)
	public static Set<String> getSeachDate(Context c){
		Set<String> seach = new HashSet<String>();
		if(c == null){
			return seach;
		}
		SharedPreferences sharedPreferences = c.getSharedPreferences("wwt",Context.MODE_PRIVATE);
		// The new empty set is the default returned when nothing has been saved yet.
		seach = sharedPreferences.getStringSet("search", seach);
		return seach;
	}
	
}
