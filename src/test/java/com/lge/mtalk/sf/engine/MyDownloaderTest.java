/*
 * Tests downloadTTSFromAsset against the version saved in the "version" SharedPreferences. When
 * the saved version equals the app's versionCode, an existing voice file is left alone and a
 * missing one is copied from its .mp4 asset with the suffix dropped. When the saved version is
 * older, every voice file is rewritten and the saved version is raised to versionCode. The version
 * text and destination path getters are checked too.
 */
package com.lge.mtalk.sf.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyDownloaderTest {

	private static final String DST = "/sdcard/lgipa/mtalk/";
	private final File voiceA = new File(DST + "voice_a.dat");
	private final File voiceB = new File(DST + "voice_b.dat");

	@After
	public void removeWrittenFiles() {
		voiceA.delete();
		voiceB.delete();
		new File(DST + "readme.txt").delete();
		new File("/sdcard/lgipa/mtalk").delete();
		new File("/sdcard/lgipa").delete();
		new File("/sdcard").delete();
	}

	// isCopy stays true once set, so the "keep" case runs before any older saved version is seen.
	@Test
	public void copiesMp4AssetsAndKeepsExistingFilesUnlessTheSavedVersionIsOlder() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		int versionCode = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
		SharedPreferences prefs = app.getSharedPreferences("version", Context.MODE_PRIVATE);
		// The expected bytes are read from src/test/assets, relative to the working directory.
		byte[] assetA = Files.readAllBytes(new File("src/test/assets/voice_a.dat.mp4").toPath());
		byte[] assetB = Files.readAllBytes(new File("src/test/assets/voice_b.dat.mp4").toPath());

		// commit stores the value synchronously, so the download reads it.
		prefs.edit().putInt("version", versionCode).commit();
		// The destination must exist before the "old" file can be written into it.
		MyDownloader.makeDBDir(DST);
		write(voiceA, "old");

		assertEquals(0, MyDownloader.downloadTTSFromAsset(app));
		assertArrayEquals("old".getBytes(), Files.readAllBytes(voiceA.toPath()));
		assertArrayEquals(assetB, Files.readAllBytes(voiceB.toPath()));
		assertFalse(new File(DST + "readme.txt").exists());
		assertFalse(new File(DST + "readme").exists());

		// One below versionCode, which counts as older and forces voice_a.dat to be overwritten.
		prefs.edit().putInt("version", versionCode - 1).commit();

		assertEquals(0, MyDownloader.downloadTTSFromAsset(app));
		assertArrayEquals(assetA, Files.readAllBytes(voiceA.toPath()));
		assertEquals(versionCode, prefs.getInt("version", 0));
		assertTrue(MyDownloader.getVerion().contains("1.0.3"));
		assertTrue(MyDownloader.getVerion().contains("rev: " + versionCode));
		assertEquals(DST, MyDownloader.getDstpath());
	}

	private static void write(File file, String text) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		out.write(text.getBytes());
		out.close();
	}
}
