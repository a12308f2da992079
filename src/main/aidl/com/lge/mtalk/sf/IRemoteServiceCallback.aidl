package com.lge.mtalk.sf;

interface IRemoteServiceCallback {
	void initTTS(int value);
	void completeTTS(int value);
}
