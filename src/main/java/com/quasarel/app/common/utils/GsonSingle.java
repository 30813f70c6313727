/*
 * Keeps one lazily created Gson for the app; getGson is static and works without getInstance ever
 * being called.
 */
package com.quasarel.app.common.utils;

import com.google.gson.Gson;

public class GsonSingle { 
	private static Gson gson = null; 
	private static GsonSingle gsonSingle = null; 
	private GsonSingle(){ 
		 
	} 
	public static GsonSingle getInstance(){ 
		if(gsonSingle == null){ 
			gsonSingle = new GsonSingle(); 
		}	 
		return gsonSingle; 
	} 
	public static Gson getGson(){ 
		if(gson == null){ 
			gson = new Gson(); 
		} 
		return gson; 
	} 
}
