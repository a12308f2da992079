/*
 * Passes debug and error messages straight to Android's Log under the given tag.
 */
package com.lge.mtalk.sf.engine;

import android.util.Log;

public class TTSLog
{
	public static void d(String tag, String msg){
		Log.d(tag, msg);
	}
	
	public static void e(String tag, String msg){
		Log.e(tag, msg);
	}
}
