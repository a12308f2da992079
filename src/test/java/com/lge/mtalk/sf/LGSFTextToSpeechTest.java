/*
 * Checks the LGSFTextToSpeech client against the RemoteService engine, bound through Robolectric.
 * Before each test the app's bind intent is routed to a fresh service. Each test then creates a
 * client and idles the main looper, which delivers the connection, onInit and any posted utterance
 * ends. The listener appends every callback to heard in order, and engineLines reads what the
 * engine logged for each speak. Tests can therefore assert both what the app hears and what the
 * engine received.
 */
package com.lge.mtalk.sf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LGSFTextToSpeechTest {

	/**
	 * Callbacks in arrival order, as "init <status>" or "complete <status>", so whole sequences
	 * can be compared with Arrays.asList.
	 */
	private final List<String> heard = new ArrayList<String>();
	private final LGSFTextToSpeech.OnSpeakListener listener = new LGSFTextToSpeech.OnSpeakListener() {
		public void onInit(int nStatus) {
			heard.add("init " + nStatus);
		}
		public void onComplete(int nStatus) {
			heard.add("complete " + nStatus);
		}
	};
	private Application app;
	private RemoteService service;

	// Routes the app's bind intent to the stand-in engine, as SpeakExample does.
	@Before
	public void routeBindToEngine() {
		app = RuntimeEnvironment.getApplication();
		service = Robolectric.setupService(RemoteService.class);
		// Any bindService with an equal intent then connects to this service's binder, so the
		// client reaches the engine without an installed service.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.lge.mtalk.sf.IRemoteService").setPackage(app.getPackageName()),
				new ComponentName(app, RemoteService.class), service.onBind(null));
	}

	/**
	 * The constructor starts the bind, and idling delivers the connection and the engine's
	 * initTTS. On return the client is ready and heard holds "init 0".
	 */
	private LGSFTextToSpeech connect() {
		LGSFTextToSpeech tts = new LGSFTextToSpeech(app, listener);
		idle();
		return tts;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * One message per engine speak, listing the text and every setting it was spoken with.
	 */
	private static List<String> engineLines() {
		List<String> lines = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("RemoteService")) lines.add(item.msg);
		return lines;
	}

	@Test
	public void getStringNamesKnownCodesOnly() {
		assertEquals("ERROR_DISCONNECTED", LGSFTextToSpeech.getString(LGSFTextToSpeech.ERROR_DISCONNECTED));
		assertEquals("PLAYSTATE_PLAYING", LGSFTextToSpeech.getString(LGSFTextToSpeech.PLAYSTATE_PLAYING));
		// Codes that getString does not name give null.
		assertNull(LGSFTextToSpeech.getString(LGSFTextToSpeech.ERROR_ANDROID_VERSION_IS_LOW));
	}

	@Test
	public void connectsAndSpeaks() {
		LGSFTextToSpeech tts = connect();
		assertEquals(Arrays.asList("init 0"), heard);

		assertEquals(LGSFTextToSpeech.SUCCESS, tts.speak("hello"));
		// PLAYING holds right after speak because the engine ends an utterance only from a posted
		// runnable, which the following idle runs.
		assertEquals(LGSFTextToSpeech.PLAYSTATE_PLAYING, tts.getPlayState());
		idle();
		assertEquals(Arrays.asList("init 0", "complete 0"), heard);
		assertEquals(LGSFTextToSpeech.PLAYSTATE_STOPPED, tts.getPlayState());
		// startsWith, because the line goes on with pitch, voice and the other settings; ko_KR and
		// 1.0 are the engine's defaults.
		assertTrue(engineLines().get(0).startsWith("speak \"hello\" language=ko_KR rate=1.0"));
		// A null text is refused with -1 even when connected.
		assertEquals(-1, tts.speak(null));
	}

	@Test
	public void keepsSettingsAndTextUntilConnectedExceptVoiceEmotion() {
		LGSFTextToSpeech tts = new LGSFTextToSpeech(app, listener);
		// Before the connection every setter and speak return -1, yet their values are held and
		// sent once the engine is bound.
		assertEquals(-1, tts.setLanguage(Locale.FRANCE));
		assertEquals(-1, tts.setSpeechRate(LGSFTextToSpeech.SPEECH_RATE_FAST2));
		assertEquals(-1, tts.setPitch(LGSFTextToSpeech.SPEECH_PITCH_HIGH2));
		assertEquals(-1, tts.setVoiceActor(LGSFTextToSpeech.VOICE_6_MAN_NORMAL));
		assertEquals(-1, tts.setVoiceEmotion(LGSFTextToSpeech.EMOTION_SAD));
		assertEquals(-1, tts.setApplication(LGSFTextToSpeech.MC_SMARTPHONE_DOWNLOAD_QVOICE_GAME));
		assertEquals(-1, tts.setSamplingRate(LGSFTextToSpeech.SPEECH_SAMPLING_RATE_22K));
		assertEquals(-1, tts.setBluetoothState(LGSFTextToSpeech.BLUETOOTH_SCO_ON));
		assertEquals(-1, tts.setStreamType(AudioManager.STREAM_VOICE_CALL));
		assertEquals(-1, tts.speak("later"));
		// Getters read from the engine, so they give null or 0 until it is bound; the four int
		// getters are checked through their sum.
		assertNull(tts.getLanguage());
		assertEquals(0.0f, tts.getSpeechRate(), 0);
		assertEquals(0, tts.getVoiceActor() + tts.getApplication() + tts.getSamplingRate() + tts.getNumberOfAvailableLanguage());
		assertNull(tts.getLanguageFromIndex(0));
		assertTrue(engineLines().isEmpty());

		// Idling completes the bind, and the held settings and text reach the engine as one speak.
		// voiceEmotion still shows the engine's default rather than EMOTION_SAD.
		idle();
		assertEquals(Arrays.asList("speak \"later\" language=fr_FR rate=1.5 pitch=1.2 voiceActor=5 voiceEmotion=0"
				+ " application=10 samplingRate=3 bluetooth=1 streamType=0"), engineLines());
		assertTrue(heard.contains("complete 0"));
	}

	@Test
	public void readsSettingsAndLanguagesFromTheEngine() {
		LGSFTextToSpeech tts = connect();
		assertEquals(LGSFTextToSpeech.SUCCESS, tts.setLanguage(Locale.UK));
		assertEquals(Locale.UK, tts.getLanguage());
		// The client maps what it reads back: Canadian French is reported as France, as index 3
		// also shows for the engine's "fr_CA" entry, and nl_NL comes back as US.
		tts.setLanguage(Locale.CANADA_FRENCH);
		assertEquals(Locale.FRANCE, tts.getLanguage());
		tts.setLanguage(new Locale("nl", "NL"));
		assertEquals(Locale.US, tts.getLanguage());
		tts.setSpeechRate(LGSFTextToSpeech.SPEECH_RATE_SLOW1);
		tts.setVoiceActor(LGSFTextToSpeech.VOICE_3_WOMAN_EMOTION);
		tts.setApplication(LGSFTextToSpeech.MC_SMARTPHONE_PRELOAD_QVOICE_KORMODEL);
		tts.setSamplingRate(LGSFTextToSpeech.SPEECH_SAMPLING_RATE_HYBRID);
		assertEquals(LGSFTextToSpeech.SPEECH_RATE_SLOW1, tts.getSpeechRate(), 0);
		assertEquals(LGSFTextToSpeech.VOICE_3_WOMAN_EMOTION, tts.getVoiceActor());
		assertEquals(LGSFTextToSpeech.MC_SMARTPHONE_PRELOAD_QVOICE_KORMODEL, tts.getApplication());
		assertEquals(LGSFTextToSpeech.SPEECH_SAMPLING_RATE_HYBRID, tts.getSamplingRate());

		assertEquals(RemoteService.LANGUAGES.length, tts.getNumberOfAvailableLanguage());
		assertEquals(Locale.UK, tts.getLanguageFromIndex(2));
		assertEquals(Locale.FRANCE, tts.getLanguageFromIndex(3));
	}

	@Test
	public void stopEndsSpeakingWithoutCompletion() {
		LGSFTextToSpeech tts = connect();
		tts.speak("hello");
		// stop removes the engine's posted end of utterance, so the idle below delivers no
		// onComplete.
		assertEquals(LGSFTextToSpeech.SUCCESS, tts.stop());
		assertEquals(LGSFTextToSpeech.PLAYSTATE_STOPPED, tts.getPlayState());
		idle();
		assertEquals(Arrays.asList("init 0"), heard);
	}

	@Test
	public void muteCompletesAfterItsTime() {
		LGSFTextToSpeech tts = connect();
		// The mute completion is timed on the looper: after 499 ms nothing is heard, and one more
		// millisecond brings "complete 0".
		assertEquals(0, tts.mute(500));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
		assertEquals(Arrays.asList("init 0"), heard);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertEquals(Arrays.asList("init 0", "complete 0"), heard);
	}

	@Test
	public void shutdownUnbindsAndSilencesTheListener() {
		LGSFTextToSpeech tts = connect();
		tts.mute(100);
		// shutdown unbinds the one connection and unregisters the callback, so the pending 100 ms
		// mute completion is never heard.
		tts.shutdown();
		assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
		// The text is kept, not sent to the unbound engine, and the next client speaks it.
		assertEquals(-1, tts.speak("kept"));
		assertEquals(0, service.mCallbacks.getRegisteredCallbackCount());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(Arrays.asList("init 0"), heard);
		assertTrue(engineLines().isEmpty());
		connect();
		assertTrue(engineLines().get(0).startsWith("speak \"kept\""));
	}

	@Test
	public void lostEngineReportsDisconnectedAndBindsAgain() {
		connect();
		heard.clear();
		// Simulates losing the engine: the client reports ERROR_DISCONNECTED through onComplete,
		// then binds again and hears "init 0" once the looper idles.
		shadowOf(app).getBoundServiceConnections().get(0).onServiceDisconnected(new ComponentName(app, RemoteService.class));
		idle();
		assertEquals(Arrays.asList("complete " + LGSFTextToSpeech.ERROR_DISCONNECTED, "init 0"), heard);
	}
}
