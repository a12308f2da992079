package com.lge.mtalk.sf;

import com.lge.mtalk.sf.IRemoteServiceCallback;

interface IRemoteService {
	int registerCallback(IRemoteServiceCallback cb);
	int unregisterCallback(IRemoteServiceCallback cb);
	int speak(String text);
	int stop();
	int getPlayState();
	int setLanguage(String language, String country);
	String getLanguage();
	int getNumberOfAvailableLanguage();
	String getLanguageFromIndex(int index);
	int setSpeechRate(float rate);
	float getSpeechRate();
	int setPitch(float pitch);
	int setVoiceActor(int voiceActor);
	int getVoiceActor();
	int setVoiceEmotion(int voiceEmotion);
	int setApplication(int application);
	int getApplication();
	int setSamplingRate(int rate);
	int getSamplingRate();
	int setBluetoothState(int state);
	int setStreamType(int type);
}
