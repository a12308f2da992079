/*
 * Copies TTS data bundled as .mp4 assets into /sdcard/lgipa/mtalk/, dropping the extension.
 * downloadTTSFromAsset checks that external storage is writable and has room, compares the package
 * version code with the one saved in the "version" preferences, creates the directory and hands
 * each asset to copyDBFromAsset. The static isCopy flag set by that comparison makes every file be
 * rewritten; without it only missing or empty files are written. Version name and code are kept
 * statically for getVerion, which reports null until downloadTTSFromAsset has run.
 */
package com.lge.mtalk.sf.engine;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Environment;

import com.lge.mtalk.sf.LGSFTextToSpeech;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MyDownloader
{
	public Context context = null;

	private static String versionName;
	private static String versionCode;
	
	/**
	 * Ends in "/" so that makeDBDir creates its last segment and file names can be appended
	 * directly.
	 */
	private static String dstPath = "/sdcard/lgipa/mtalk/";
	private static final long DATA_SIZE_TTS = 10000000;

	private static String[] assetFileName = null;
	/**
	 * Once set in this process it stays true for later calls, as nothing here clears it.
	 */
	private static boolean isCopy = false;

	public static int downloadTTSFromAsset(Context context)
	{

		PackageManager pm = context.getPackageManager();
		PackageInfo pi = null;
		try {
			pi = pm.getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		int newVersionCode = pi.versionCode;
		versionCode = String.valueOf(newVersionCode);
		versionName = pi.versionName;
		
		
		File SDFile = Environment.getExternalStorageDirectory();
		boolean isCanWrite = SDFile.canWrite();
		
		// ERROR_USE_MEMORY (-104) means storage is not writable; listing and copy failures also
		// return it.
		if(isCanWrite==false) {
			return LGSFTextToSpeech.ERROR_USE_MEMORY;
		}
		
		long usableSpace = Environment.getExternalStorageDirectory().getUsableSpace();

		// ERROR_OUT_OF_MEMORY (-103) means less than 10,000,000 bytes are free.
		if(usableSpace<DATA_SIZE_TTS) {
			return LGSFTextToSpeech.ERROR_OUT_OF_MEMORY;
		}
		
		SharedPreferences sPref = context.getSharedPreferences("version", Context.MODE_PRIVATE);
		int savedVersionCode = sPref.getInt("version", 0);
		// Example: installed code 5 against saved 4 forces a full recopy, while saved 5 copies
		// only missing or empty files.
		if(newVersionCode > savedVersionCode){
			isCopy = true;
		}

		
		int result = LGSFTextToSpeech.SUCCESS;
		
		makeDBDir(dstPath);
		
		// Copy every .mp4 asset into dstPath, dropping the .mp4 extension
		AssetManager assetManager = context.getResources().getAssets();
		try {
			assetFileName = assetManager.list("");
			
			for (int i=0; i<assetFileName.length; i++) {
				if(assetFileName[i].contains(".mp4")){
					// Example: asset "voice.mp4" is written to /sdcard/lgipa/mtalk/voice.
					String fileName = assetFileName[i].replace(".mp4", "");
					result = copyDBFromAsset(context, assetFileName[i], dstPath + fileName);

					if(result < 0) {
						return result;
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			return LGSFTextToSpeech.ERROR_USE_MEMORY;
		}
		// This is reached only if the assets were listed and no copy returned a negative code, so
		// after a failed listing or copy the old version stays saved.
		SharedPreferences.Editor sPrefeditor = context.getSharedPreferences("version", Context.MODE_PRIVATE).edit();
		sPrefeditor.putInt("version", newVersionCode).commit();
		

		return result;
	}
	
	public static int copyDBFromAsset(Context ctx, String assetPath, String strOutFileName) {
		// Existing non-empty files are kept unless a version upgrade set isCopy.
		boolean isFileCopy = isCopy;

		File file = new File(strOutFileName);
		if(!file.exists()) {
			isFileCopy = true;
		}
		if(file.length()==0)
		{
			isFileCopy = true;
		}

		if(isFileCopy){
			TTSLog.d("LGTTS","copy " +assetPath);

			AssetManager assetMgr = ctx.getResources().getAssets();
			try {
				InputStream is = assetMgr.open(assetPath, AssetManager.ACCESS_BUFFER);
				byte[] tempData;
				try {
					// The whole asset is held in memory, sized by available(), and written out
					// with a single call.
					int size = is.available();
					tempData = new byte[size];

					is.read(tempData);
				} finally {
					is.close();
				}

				file.createNewFile();
				FileOutputStream fos = new FileOutputStream(file);
				try {
					fos.write(tempData);
				} finally {
					fos.close();
				}
				
			} catch (IOException e) {
				e.printStackTrace();
				return LGSFTextToSpeech.ERROR_USE_MEMORY;
			}
		}
		return LGSFTextToSpeech.SUCCESS;
	}

	// Creates each directory level of the given path, one segment at a time
	public static void makeDBDir(String dirPath) {
	    int nStart = 0;
	    int nEnd = 0;
	    String strCurrentDir = "/";


	    while(true)
	    {
	        // Trace for "/sdcard/lgipa/mtalk/": slashes at 7, 13 and 19 yield "sdcard", "lgipa"
	        // and "mtalk", then no slash after 19 ends the loop, so text after the last slash is
	        // never created.
	        nEnd = dirPath.indexOf("/", nStart + 1);

	        if(nEnd==-1)
	            break;

	        String strDir = dirPath.substring(nStart , nEnd);
	        strDir = strDir.replace("/", "");
	        // Building from "/" assumes an absolute path.
	        File newFile = new File(strCurrentDir, strDir);
	        newFile.mkdirs();
	        strCurrentDir = strCurrentDir + strDir + "/";
	        nStart = nEnd;
	    }
	}


	
	public static String getVerion(){
		// Fields are null before downloadTTSFromAsset sets them.
		StringBuilder sb = new StringBuilder();
		sb.append("[app version]").append(versionName).append(" \n");
		sb.append("rev: ").append(versionCode).append(" \n");
		return sb.toString();
	}
	
	public static String getDstpath() {
		return dstPath;
	}
}
