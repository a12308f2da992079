/*
 * Stand-in for the text-to-speech engine service, which is outside this library and is not rebuilt.
 * It keeps the settings that it is given, logs each text with them instead of speaking it (no audio),
 * and ends each utterance on the main looper.
 */
package com.lge.mtalk.sf;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.lge.mtalk.sf.engine.TTSLog;

public class RemoteService extends Service {

	static final String[] LANGUAGES = {"ko_KR", "en_US", "en_GB", "fr_CA"};

	final RemoteCallbackList<IRemoteServiceCallback> mCallbacks = new RemoteCallbackList<IRemoteServiceCallback>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private String mLanguage = "ko_KR";
	private float mSpeechRate = LGSFTextToSpeech.SPEECH_RATE_NORMAL;
	private float mPitch = LGSFTextToSpeech.SPEECH_PITCH_NORMAL;
	private int mVoiceActor = LGSFTextToSpeech.VOICE_1_WOMAN_NORMAL;
	private int mVoiceEmotion = LGSFTextToSpeech.EMOTION_NEU;
	private int mApplication = LGSFTextToSpeech.APPLICATION_NONE;
	private int mSamplingRate = LGSFTextToSpeech.SPEECH_SAMPLING_RATE_16K;
	private int mBluetoothState = LGSFTextToSpeech.BLUETOOTH_NONE;
	private int mStreamType = LGSFTextToSpeech.STREAMTYPE_DEFAULT;
	private int mPlayState = LGSFTextToSpeech.PLAYSTATE_STOPPED;

	private final Runnable mEndOfUtterance = new Runnable() {
		public void run() {
			mPlayState = LGSFTextToSpeech.PLAYSTATE_STOPPED;
			int n = mCallbacks.beginBroadcast();
			for (int i = 0; i < n; i++) {
				try {
					mCallbacks.getBroadcastItem(i).completeTTS(LGSFTextToSpeech.SUCCESS);
				} catch (RemoteException e) {
					TTSLog.e("RemoteService", "completeTTS failed");
				}
			}
			mCallbacks.finishBroadcast();
		}
	};

	private final IRemoteService.Stub mBinder = new IRemoteService.Stub() {
		public int registerCallback(IRemoteServiceCallback cb) throws RemoteException {
			mCallbacks.register(cb);
			cb.initTTS(LGSFTextToSpeech.SUCCESS);
			return LGSFTextToSpeech.SUCCESS;
		}
		public int unregisterCallback(IRemoteServiceCallback cb) {
			mCallbacks.unregister(cb);
			return LGSFTextToSpeech.SUCCESS;
		}
		public int speak(String text) {
			TTSLog.d("RemoteService", "speak \"" + text + "\" language=" + mLanguage + " rate=" + mSpeechRate
					+ " pitch=" + mPitch + " voiceActor=" + mVoiceActor + " voiceEmotion=" + mVoiceEmotion
					+ " application=" + mApplication + " samplingRate=" + mSamplingRate
					+ " bluetooth=" + mBluetoothState + " streamType=" + mStreamType);
			mPlayState = LGSFTextToSpeech.PLAYSTATE_PLAYING;
			mHandler.post(mEndOfUtterance);
			return LGSFTextToSpeech.SUCCESS;
		}
		public int stop() {
			mHandler.removeCallbacks(mEndOfUtterance);
			mPlayState = LGSFTextToSpeech.PLAYSTATE_STOPPED;
			return LGSFTextToSpeech.SUCCESS;
		}
		public int getPlayState() {
			return mPlayState;
		}
		public int setLanguage(String language, String country) {
			mLanguage = language + "_" + country;
			return LGSFTextToSpeech.SUCCESS;
		}
		public String getLanguage() {
			return mLanguage;
		}
		public int getNumberOfAvailableLanguage() {
			return LANGUAGES.length;
		}
		public String getLanguageFromIndex(int index) {
			return LANGUAGES[index];
		}
		public int setSpeechRate(float rate) {
			mSpeechRate = rate;
			return LGSFTextToSpeech.SUCCESS;
		}
		public float getSpeechRate() {
			return mSpeechRate;
		}
		public int setPitch(float pitch) {
			mPitch = pitch;
			return LGSFTextToSpeech.SUCCESS;
		}
		public int setVoiceActor(int voiceActor) {
			mVoiceActor = voiceActor;
			return LGSFTextToSpeech.SUCCESS;
		}
		public int getVoiceActor() {
			return mVoiceActor;
		}
		public int setVoiceEmotion(int voiceEmotion) {
			mVoiceEmotion = voiceEmotion;
			return LGSFTextToSpeech.SUCCESS;
		}
		public int setApplication(int application) {
			mApplication = application;
			return LGSFTextToSpeech.SUCCESS;
		}
		public int getApplication() {
			return mApplication;
		}
		public int setSamplingRate(int rate) {
			mSamplingRate = rate;
			return LGSFTextToSpeech.SUCCESS;
		}
		public int getSamplingRate() {
			return mSamplingRate;
		}
		public int setBluetoothState(int state) {
			mBluetoothState = state;
			return LGSFTextToSpeech.SUCCESS;
		}
		public int setStreamType(int type) {
			mStreamType = type;
			return LGSFTextToSpeech.SUCCESS;
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}
}
