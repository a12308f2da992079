/*
 * Runs the library end to end as a demo. It installs the voice data from the app's assets and
 * prints the result code with its name, the version text and the destination path. It then speaks
 * each text through RemoteService and prints every listener callback. Text, language and rate come
 * from system properties.
 */
package com.lge.mtalk.sf;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.lge.mtalk.sf.engine.MyDownloader;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Example: installs the voice data and speaks through the stand-in engine service.
 * mvn -B -q test -Dtest=SpeakExample -Dtext="first|second" -Dlanguage=en_GB -Drate=1.25
 */
@RunWith(RobolectricTestRunner.class)
public class SpeakExample {

	@Test
	public void speak() {
		// Android's part: the engine service that the app's bind intent reaches, and the log.
		ShadowLog.stream = System.out;
		Application app = RuntimeEnvironment.getApplication();
		RemoteService service = Robolectric.setupService(RemoteService.class);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.lge.mtalk.sf.IRemoteService").setPackage(app.getPackageName()),
				new ComponentName(app, RemoteService.class), service.onBind(null));

		// The code is printed both as a number and through getString, which gives null for codes
		// it does not name.
		int code = MyDownloader.downloadTTSFromAsset(app);
		System.out.println("downloadTTSFromAsset: " + code + " " + LGSFTextToSpeech.getString(code));
		System.out.print(MyDownloader.getVerion());
		System.out.println("dstPath: " + MyDownloader.getDstpath());

		LGSFTextToSpeech tts = new LGSFTextToSpeech(app, new LGSFTextToSpeech.OnSpeakListener() {
			public void onInit(int nStatus) {
				System.out.println("onInit: " + LGSFTextToSpeech.getString(nStatus));
			}
			public void onComplete(int nStatus) {
				System.out.println("onComplete: " + LGSFTextToSpeech.getString(nStatus));
			}
		});
		// "en_GB" splits into en and GB; a value with no underscore such as "fr" gives a locale
		// with an empty country.
		String[] language = System.getProperty("language", "en_US").split("_");
		tts.setLanguage(new Locale(language[0], language.length > 1 ? language[1] : ""));
		tts.setSpeechRate(Float.parseFloat(System.getProperty("rate", "1.25")));
		// The pipe is escaped because split takes a regex, so "first|second" gives two utterances.
		for (String text : System.getProperty("text", "Hello.|How are you?").split("\\|")) {
			tts.speak(text);
			// Idling after each speak lets the engine's posted end run, so onComplete prints
			// before the next text starts.
			shadowOf(Looper.getMainLooper()).idle();
		}
		System.out.println("language: " + tts.getLanguage() + ", speech rate: " + tts.getSpeechRate());
		tts.shutdown();
	}
}
