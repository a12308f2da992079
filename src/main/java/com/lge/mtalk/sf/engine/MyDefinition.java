/*
 * Picks the directory for local engine data: if the root-level /lgipa/ is writable it returns
 * /lgipa/mtalk/, otherwise /sdcard/lgipa/mtalk/, logging the permission checks and the chosen
 * path.
 */
package com.lge.mtalk.sf.engine;

import android.util.Log;

import java.io.File;

public class MyDefinition
{
	
	//parameters
	public static int APPLICATION_PERSONAL_ASSISTANT = 3;
	private static int appMode = APPLICATION_PERSONAL_ASSISTANT;
	
	
	public static int getAppMode(){
		return appMode;
	}
	
	public static String getLocalFilePath()
	{
		String dstPath = null;
		if(appMode == APPLICATION_PERSONAL_ASSISTANT){
			
			dstPath = "/lgipa/";


			// canWrite is false when /lgipa/ does not exist, so a missing directory also leads to
			// the sdcard path.
			File outfile = new File(dstPath);
			
			Log.d("LGNLP", "canRead:"+outfile.canRead()+", canWrite:"+outfile.canWrite());
			
			if(outfile.canWrite()){
				dstPath = "/lgipa/mtalk/";
			}else{
				dstPath = "/sdcard/lgipa/mtalk/";
			}
		
		}else{
			dstPath = "/sdcard/lgipa/mtalk/";
		}

		
		Log.d("LGTTS", "dstPath="+dstPath);
		
		return dstPath;
		
	}

}
