/*
 * Client for a remote text-to-speech service. It binds to the service in the constructor and
 * forwards settings, speech and queries to the IRemoteService binder when it is connected. While
 * disconnected, most setters and speak record their values in fields, and onServiceConnected
 * replays them once the binder arrives. Service callbacks come in on binder threads and are posted
 * to a Handler, which calls OnSpeakListener.onInit and onComplete on the thread that built this
 * object. shutdown undoes the binding, and calls made after it take the disconnected paths.
 */
package com.lge.mtalk.sf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;

import com.lge.mtalk.sf.engine.TTSLog;

import java.util.HashMap;
import java.util.Locale;

public class LGSFTextToSpeech {
	
	Context m_Context = null;
	String strRemoteServiceName = "com.lge.mtalk.sf.IRemoteService";
	
    /**
     * Negative result codes. Setters and actions return ERROR when there is no service or a
     * RemoteException is caught; otherwise they return whatever the service reports.
     */
    public static final int SUCCESS 			= 0;
    public static final int ERROR 				= -1;
    public static final int ERROR_DISCONNECTED	= -101;
    public static final int ERROR_NATIVE_LIBRARY_LODING 	= -102;
    public static final int ERROR_OUT_OF_MEMORY				= -103;
    public static final int ERROR_USE_MEMORY				= -104;
    public static final int ERROR_AUDIO_TRACK				= -105;
    public static final int ERROR_ANDROID_VERSION_IS_LOW	= -106;	
    
    /**
     * Values getPlayState passes through from the service. They are positive, so they never
     * collide with the result codes above.
     */
    public static final int PLAYSTATE_STOPPED 	= 1;
    public static final int PLAYSTATE_PLAYING 	= 3;

    /**
     * Reverse lookup from code to constant name, used by getString. Codes that were not put here,
     * such as ERROR_ANDROID_VERSION_IS_LOW, give null from getString.
     */
    private static final HashMap<Integer, String> RETURN_MAPPINGS = new HashMap<Integer, String>();
    static {
    	RETURN_MAPPINGS.put(SUCCESS, "SUCCESS");
    	RETURN_MAPPINGS.put(ERROR, "ERROR");
    	RETURN_MAPPINGS.put(ERROR_DISCONNECTED, "ERROR_DISCONNECTED");
    	RETURN_MAPPINGS.put(ERROR_NATIVE_LIBRARY_LODING, "ERROR_NATIVE_LIBRARY_LODING");
    	RETURN_MAPPINGS.put(ERROR_OUT_OF_MEMORY, "ERROR_OUT_OF_MEMORY");
    	RETURN_MAPPINGS.put(ERROR_USE_MEMORY, "ERROR_USE_MEMORY");
    	RETURN_MAPPINGS.put(ERROR_AUDIO_TRACK, "ERROR_AUDIO_TRACK");
    	RETURN_MAPPINGS.put(PLAYSTATE_STOPPED, "PLAYSTATE_STOPPED");
    	RETURN_MAPPINGS.put(PLAYSTATE_PLAYING, "PLAYSTATE_PLAYING");
    	
    }
    
    public static String getString(int index)
    {
    	return RETURN_MAPPINGS.get(index);
    }
    
    /**
     * Sentinel meaning no voice actor is pending. onServiceConnected compares mReadyVoiceActor
     * against it to decide whether to replay a value.
     */
    private static final int VOICE_NONE				= -1;
    public static final int VOICE_1_WOMAN_NORMAL 	= 0;
    public static final int VOICE_2_WOMAN_NORMAL	= 1;
    public static final int VOICE_3_WOMAN_EMOTION 	= 2;
    public static final int VOICE_6_MAN_NORMAL 		= 5;
    /**
     * SPEECH_SAMPLING_RATE_HYBRID also serves as the 'nothing pending' marker for
     * mReadySamplingRate. A hybrid rate requested while disconnected is therefore not replayed on
     * connect.
     */
    public static final int SPEECH_SAMPLING_RATE_16K = 0;
    public static final int SPEECH_SAMPLING_RATE_22K = 3;
    public static final int SPEECH_SAMPLING_RATE_HYBRID= 4;
    public static final int EMOTION_NEU 	= 0;
    public static final int EMOTION_LOVE 	= 1;
    public static final int EMOTION_HAPPY 	= 2;
    public static final int EMOTION_SAD 	= 3;
    public static final int EMOTION_ANGER	= 4;
    public static final int EMOTION_RANDOM	= 5;
    public static final int EMOTION_ESTIMATED	= 6;
    public static final float SPEECH_RATE_NORMAL 		= 1.0f;
    public static final float SPEECH_RATE_FAST1	 		= 1.25f;
    public static final float SPEECH_RATE_FAST2	 		= 1.50f;
    public static final float SPEECH_RATE_FAST3	 		= 1.75f;
    public static final float SPEECH_RATE_FAST4	 		= 2.00f;
    public static final float SPEECH_RATE_SLOW1			= 0.875f;
    public static final float SPEECH_RATE_SLOW2			= 0.75f;
    public static final float SPEECH_RATE_SLOW3			= 0.625f;
    public static final float SPEECH_RATE_SLOW4			= 0.50f;
    public static final float SPEECH_PITCH_NORMAL 		= 1.0f;
    public static final float SPEECH_PITCH_HIGH1		= 1.1f;
    public static final float SPEECH_PITCH_HIGH2		= 1.2f;
    public static final float SPEECH_PITCH_HIGH3		= 1.3f;
    public static final float SPEECH_PITCH_LOW1		= 0.9f;
    public static final float SPEECH_PITCH_LOW2		= 0.8f;
    public static final float SPEECH_PITCH_LOW3		= 0.7f;
    public static final int BLUETOOTH_NONE 				= 0;
    public static final int BLUETOOTH_SCO_ON 			= 1;
    public static final int BLUETOOTH_SCO_OFF			= 2;
    /**
     * STREAMTYPE_DEFAULT doubles as the 'nothing pending' marker for m_StreamType. Asking for
     * STREAM_MUSIC while disconnected is therefore not sent on connect.
     */
    public static final int STREAMTYPE_DEFAULT			= AudioManager.STREAM_MUSIC;
    public static final int APPLICATION_NONE = 0;
    public static final int MC_SMARTPHONE_PRELOAD_QVOICE_KORMODEL = 1;
    public static final int MC_SMARTPHONE_DOWNLOAD_QVOICE_GAME = 10;
    public static final int MC_SMARTPHONE_PRELOAD_QVOICE_GLOBALMODEL = 11;
    
    /**
     * Pending settings kept while the service is unbound. Language, rate and pitch use explicit
     * change flags; bluetooth and stream type count as pending only when they differ from their
     * defaults.
     */
    private Locale m_Loc = new Locale("ko", "KR");
    private float m_fSpeechRate = SPEECH_RATE_NORMAL;
    private float m_fPitch = SPEECH_PITCH_NORMAL;
    private boolean m_LanguageChangeFlag = false;
    private boolean m_SpeechRateChangeFlag = false;
    private boolean m_PitchChangeFlag = false;
    private int m_BluetoothState = BLUETOOTH_NONE;
    private int m_StreamType = STREAMTYPE_DEFAULT;
    
    private boolean mIsBound;
    OnSpeakListener onSpeakListener = null;
    /**
     * These pending values are static, so every instance shares them. A value stored by one
     * instance is replayed and cleared by whichever instance connects first.
     */
    private static String mReadyText = null ;
    private static int mReadyVoiceActor = VOICE_NONE ;
    private static int mReadyApplication = APPLICATION_NONE ;
    private static int mReadySamplingRate = SPEECH_SAMPLING_RATE_HYBRID ;
    public static final String DBPATH = "/sdcard/lgipa/mtalk/";

    /**
     * The no-argument Handler field is built during construction and uses the constructing
     * thread's Looper. Construct on a thread that has one, such as the main thread, or
     * construction throws.
     */
    public LGSFTextToSpeech(Context context, OnSpeakListener listener){
    	if (onSpeakListener == null ) onSpeakListener = listener;
    	if (m_Context == null ) m_Context = context; 
    	
    	// setPackage limits the bind to the caller's own package, so the service must be declared
    	// in the same app. mIsBound is set whatever bindService returns.
    	m_Context.bindService(new Intent(strRemoteServiceName).setPackage(m_Context.getPackageName()), mConnection, Context.BIND_AUTO_CREATE);
    	TTSLog.d("LGTTS"," "+ strRemoteServiceName + " : ");
    	mIsBound = true;
    }
    
    /**
     * Stops playback while the service is still reachable, then unregisters the callback before
     * unbinding. Clearing m_Context also stops onServiceDisconnected from binding again. Clearing
     * the listener makes the handler drop any messages still queued. Clearing mService makes later
     * calls keep their values as when disconnected.
     */
    public void shutdown()
    {
    	stop();
    	if (mIsBound) {
    		if (mService != null) {
				try {
					mService.unregisterCallback(mCallback);
				} catch (RemoteException e) {
					TTSLog.e("LGTTS","ERROR : shutdown");
				}
			}
    		if (m_Context != null ){
    			m_Context.unbindService(mConnection);
    			m_Context = null ;
    		}
    		onSpeakListener = null;
    		mService = null;
    		mIsBound = false;
    	}
    }
    /**
     * Returns the service's result when connected. Otherwise it returns ERROR and keeps the state
     * for replay; BLUETOOTH_NONE is not replayed because it is also the marker.
     */
    public int setBluetoothState(int state)
    {
    	int nResult = ERROR;
    	
    	try {
	    	if (mService != null) nResult = mService.setBluetoothState(state);
	    	else {
	    		TTSLog.d("LGTTS","[setBluetoothState] will set SpeechRate when mService is connected!");
	    		m_BluetoothState = state;
	    	}
    	}
    	catch (RemoteException e) {
    		TTSLog.e("LGTTS","[setBluetoothState] RemoteException");
    		e.printStackTrace();
    	}
    	
    	return nResult;
    }
    /**
     * Same pattern as setBluetoothState: forwarded when connected, otherwise stored for
     * onServiceConnected, and ERROR is returned either way when disconnected.
     */
    public int setStreamType(int type)
    {
    	int nResult = ERROR;
    	
    	try {
	    	if (mService != null) nResult = mService.setStreamType(type);
	    	else {
	    		TTSLog.d("LGTTS","[setStreamType] will set StreamType when mService is connected!");
	    		m_StreamType = type;
	    	}
    	}
    	catch (RemoteException e) {
    		TTSLog.e("LGTTS","[setStreamType] RemoteException");
    		e.printStackTrace();
    	}
    	
    	return nResult;
    }
    /**
     * While disconnected it stores the rate and raises m_SpeechRateChangeFlag, so any value,
     * including SPEECH_RATE_NORMAL, is replayed on connect. The return value is still ERROR in
     * that case.
     */
    public int setSpeechRate(float fSpeechRate)
    {
    	int nResult = ERROR;
    	
    	try {
	    	if (mService != null) nResult = mService.setSpeechRate(fSpeechRate);
	    	else {
	    		TTSLog.d("LGTTS","[setSpeechRate] will set SpeechRate when mService is connected!");
	    		m_fSpeechRate = fSpeechRate;
	    		m_SpeechRateChangeFlag = true;
	    	}
    	}
    	catch (RemoteException e) {
    		TTSLog.e("LGTTS","[setSpeechRate] RemoteException");
    		e.printStackTrace();
    	}
    	
    	return nResult;
    }
    /**
     * Returns 0.0f when disconnected or on a RemoteException, which is outside the SPEECH_RATE
     * constant range, so callers can tell no answer came back.
     */
    public float getSpeechRate()
    {
    	float fSpeechRate = 0.0f;
    	try {
    		if(mService != null) fSpeechRate = mService.getSpeechRate();
    		else TTSLog.e("LGTTS","[getSpeechRate] can't get SpeechRate");
    	} catch (RemoteException e) {
    		TTSLog.e("LGTTS","ERROR : getSpeechRate");
    		e.printStackTrace();
    	}
    	return fSpeechRate ;
    }
    /**
     * Flag-based like setSpeechRate: pitch set before the connection is sent once, on connect.
     */
    public int setPitch(float fPitch)
    {
    	int nResult = ERROR;
    	try {
	    	if (mService != null) nResult = mService.setPitch(fPitch);
	    	else {
	    		TTSLog.d("LGTTS","[setPitch] will set SpeechRate when mService is connected!");
	    		m_fPitch = fPitch;
	    		m_PitchChangeFlag = true;
	    	}
    	}
    	catch (RemoteException e) {
    		TTSLog.e("LGTTS","[setPitch] RemoteException");
    		e.printStackTrace();
    	}
    	
    	return nResult;
    }
    /**
     * Stores the actor in the static mReadyVoiceActor when disconnected. Passing VOICE_NONE has no
     * effect, because it equals the marker.
     */
    public int setVoiceActor(int nVoiceActor)
    {
    	int nResult = ERROR;
    	try {
    		if(mService != null) nResult = mService.setVoiceActor(nVoiceActor);
    		else {
    			TTSLog.e("LGTTS","[setVoicActor] can't set VoiceActor");
    			mReadyVoiceActor = nVoiceActor ;
    		}
    	} catch (RemoteException e) {
    		TTSLog.e("LGTTS","ERROR : setVoiceActor");
    		e.printStackTrace();
    	}
    	
    	return nResult;
    }
    /**
     * Has no pending path: a call made while disconnected is logged and lost, and returns ERROR.
     */
    public int setVoiceEmotion(int nVoiceEmotion)
    {
    	int nResult = ERROR;
    	try {
    		if(mService != null) nResult = mService.setVoiceEmotion(nVoiceEmotion);
    		else TTSLog.e("LGTTS","[setVoiceEmotion] can't set VoiceEmotion");
    	} catch (RemoteException e) {
    		TTSLog.e("LGTTS","ERROR : setVoiceEmotion");
    		e.printStackTrace();
    	}
    	
    	return nResult;
    }	
    /**
     * Pending value uses APPLICATION_NONE as its marker, so only non-zero application ids are
     * replayed.
     */
    public int setApplication(int nApplication)
    {
    	int nResult = ERROR;
    	try {
    		if(mService != null) nResult = mService.setApplication(nApplication);
    		else {
    			TTSLog.e("LGTTS","[setApplication] can't set Application");
    			mReadyApplication = nApplication;
    		}
    	} catch (RemoteException e) {
    		TTSLog.e("LGTTS","ERROR : setApplication");
    		e.printStackTrace();
    	}
    	
    	return nResult;
    }
    /**
     * Pending rate is replayed only if it differs from SPEECH_SAMPLING_RATE_HYBRID, the marker
     * value.
     */
    public int setSamplingRate(int nRate)
    {
    	int nResult = ERROR;
    	try {
    		if(mService != null) nResult = mService.setSamplingRate(nRate);
    		else {
    			TTSLog.e("LGTTS","[setSamplingRate] can't set samplingRate");
    			mReadySamplingRate = nRate;
    		}
    	} catch (RemoteException e) {
    		TTSLog.e("LGTTS","ERROR : setSamplingRate");
    		e.printStackTrace();
    	}
    	
    	return nResult;
    }
    /**
     * These getters return 0 when disconnected. For the voice actor that equals
     * VOICE_1_WOMAN_NORMAL, so a 0 result does not on its own prove the service answered.
     */
    public int getVoiceActor()
    {
    	int VoiceActor = 0;
    	try {
    		if(mService != null) VoiceActor = mService.getVoiceActor();
    		else TTSLog.e("LGTTS","[getVoiceActor] can't get VoiceActor");
    	} catch (RemoteException e) {
    		TTSLog.e("LGTTS","ERROR : getVoiceActor");
    		e.printStackTrace();
    	}
    	return VoiceActor;
    }
    public int getSamplingRate()
    {
    	int nSamplingRate = 0;
    	try {
    		if(mService != null) nSamplingRate = mService.getSamplingRate();
    		else TTSLog.e("LGTTS","[getSamplingRate] can't get SamplingRate");
    	} catch (RemoteException e) {
    		TTSLog.e("LGTTS","ERROR : getSamplingRate");
    		e.printStackTrace();
    	}
    	return nSamplingRate;
    }
    public int getApplication()
    {
    	int nApplication = 0;
    	try {
    		if(mService != null) nApplication = mService.getApplication();
    		else TTSLog.e("LGTTS","[getApplication] can't get Application ID");
    	} catch (RemoteException e) {
    		TTSLog.e("LGTTS","ERROR : getApplication");
    		e.printStackTrace();
    	}
    	return nApplication;
    }
    /**
     * Sends language and country as two strings. While disconnected it keeps the whole Locale and
     * raises m_LanguageChangeFlag so onServiceConnected sends it.
     */
    public int setLanguage(Locale loc)
    {
    	int nResult = ERROR;
    	
    	try{
    	
		    	if (mService != null)
		    	{
		    		nResult = mService.setLanguage(loc.getLanguage(), loc.getCountry());
		    	} else {
		    		m_Loc = loc;
		    		m_LanguageChangeFlag = true;
		    		TTSLog.d("LGTTS","[setLanguage] will set language when mService is connected!");
		    	}
    	}catch (RemoteException e)
    	{
    		TTSLog.e("LGTTS","[setLanguage] Exception Error");
    		e.printStackTrace();
    	}
    	return nResult;
    }
    /**
     * Returns null when disconnected. Otherwise the service string goes through
     * ConvertStringtoLocale, so an unknown tag comes back as en_US rather than null.
     */
    public Locale getLanguage()
    {
    	Locale loc = null; 
    	try {
    		if(mService != null) {
    			loc = ConvertStringtoLocale(mService.getLanguage());
    		}else TTSLog.e("LGTTS","[getLanguage] can't get language");
    	} catch (RemoteException e) {
    		TTSLog.e("LGTTS","ERROR : getLanguage");
    		e.printStackTrace();
    	}
    	
    	return loc;
    }
    
    /**
     * Returns 0 when disconnected, so a loop over getLanguageFromIndex up to this count runs no
     * times.
     */
    public int getNumberOfAvailableLanguage() 
    {
    	int nNumberOfAvailableLanguage = 0;
    	try {
    		if(mService != null)
    		{
    			nNumberOfAvailableLanguage = mService.getNumberOfAvailableLanguage(); 
    		}else TTSLog.e("LGTTS","[getNumberOfAvailableLanguage] mService is null");
    	} catch(RemoteException e)
    	{
    		TTSLog.e("LGTTS","ERROR : getNumberOfAvailableLanguage");
    		e.printStackTrace();
    	}
    	return nNumberOfAvailableLanguage;
    }
    
    /**
     * Same mapping as getLanguage; for example, a service answer of "en_CA" becomes Locale en_US.
     */
    public Locale getLanguageFromIndex(int nLanguageIndex) 
    {
    	Locale loc = null;
    	
    	try {
    		if(mService != null)
    		{
    			loc = ConvertStringtoLocale(mService.getLanguageFromIndex(nLanguageIndex));
    		}else TTSLog.e("LGTTS","[getLanguageFromIndex] mService is null");
    	} catch(RemoteException e)
    	{
    		TTSLog.e("LGTTS","ERROR : getLanguageFromIndex");
    		e.printStackTrace();
    	}
    	return loc;
    }
    
    /**
     * When connected, a null text is never sent and the call returns ERROR. When disconnected, the
     * text waits in the static mReadyText and is spoken by onServiceConnected after the pending
     * settings.
     */
    public int speak(String TextString)
    {	
    	int nResult = ERROR;
    	try {
    		if(mService != null) {
    			if(TextString != null) nResult = mService.speak(TextString);
    		}
    		else {
    			// A new bind is started here only if m_Context is still set, which shutdown
    			// clears. After shutdown the text is stored but nothing will connect to speak it.
    			TTSLog.d("LGTTS","[speak] mService is null => will speak After Connecting Bind");
                if (m_Context != null ) m_Context.bindService(new Intent(strRemoteServiceName).setPackage(m_Context.getPackageName()), mConnection, Context.BIND_AUTO_CREATE);
            	mIsBound = true;
               	mReadyText = TextString ;
    		}
    	} catch(RemoteException e)
    	{
    		TTSLog.e("LGTTS","ERROR : speak");
    		e.printStackTrace();
    	}
    	return nResult;
    }
    
    /**
     * shutdown calls this first so playback halts while the binder is still usable.
     */
    public int stop()
    {
    	int nResult = ERROR;
    	try {
    		if(mService != null) nResult = mService.stop();
    		else TTSLog.e("LGTTS","[stop] mService is null");
    	} catch(RemoteException e)
    	{
    		TTSLog.e("LGTTS","ERROR : stop");
    		e.printStackTrace();
    	}
    	return nResult;
    }
    
    /**
     * Returns ERROR when disconnected; otherwise one of the PLAYSTATE values or whatever the
     * service sends.
     */
    public int getPlayState()
    {
    	int nResult = ERROR;
    	try {
    		if(mService != null) nResult = mService.getPlayState();
    		else TTSLog.e("LGTTS","[getPlayState] mService is null");
    	} catch(RemoteException e)
    	{
    		TTSLog.e("LGTTS","ERROR : getPlayState");
    		e.printStackTrace();
    	}
    	return nResult;
    }
    
    /**
     * Exact string match against a fixed table of language_COUNTRY tags. Some tags fold onto
     * others: en_CA gives en_US and fr_CA gives fr_FR.
     */
    private Locale ConvertStringtoLocale(String sLanguage)
    {
    	Locale loc = null;
    	if(sLanguage.compareTo("en_US")==0) loc = new Locale("en", "US");
    	else if(sLanguage.compareTo("en_GB")==0) loc = new Locale("en", "GB");
    	else if(sLanguage.compareTo("fr_FR")==0) loc = new Locale("fr", "FR");
    	else if(sLanguage.compareTo("es_ES")==0) loc = new Locale("es", "ES");
    	else if(sLanguage.compareTo("de_DE")==0) loc = new Locale("de", "DE");
    	else if(sLanguage.compareTo("it_IT")==0) loc = new Locale("it", "IT");
    	else if(sLanguage.compareTo("ko_KR")==0) loc = new Locale("ko", "KR");
    	else if(sLanguage.compareTo("es_MX")==0) loc = new Locale("es", "MX");
    	else if(sLanguage.compareTo("pt_PT")==0) loc = new Locale("pt", "PT");
    	else if(sLanguage.compareTo("en_CA")==0) loc = new Locale("en", "US");
    	else if(sLanguage.compareTo("fr_CA")==0) loc = new Locale("fr", "FR");
    	else if(sLanguage.compareTo("zh_CN")==0) loc = new Locale("zh", "CN");
    	else if(sLanguage.compareTo("ja_JP")==0) loc = new Locale("ja", "JP");
    	else if(sLanguage.compareTo("pt_BR")==0) loc = new Locale("pt", "BR");
    	else if(sLanguage.compareTo("ru_RU")==0) loc = new Locale("ru", "RU");
    	else if(sLanguage.compareTo("zh_HK")==0) loc = new Locale("zh", "HK");
    	else {
    		// Any tag not in the table, including an empty string, falls back to en_US.
    		loc = new Locale("en", "US");
    	}
        
    	return loc;
    }
   
    
    /**
     * Both methods run on the Handler's thread, never on a binder thread. nStatus for onComplete
     * is the service's value, or ERROR_DISCONNECTED when the binding drops.
     */
    public interface OnSpeakListener {

		public void onInit(int nStatus);
		public void onComplete(int nStatus);
        
    };
    
    
    /**
     * Plays nothing itself: it returns SUCCESS at once and schedules onComplete(SUCCESS) after
     * msec milliseconds. For example, mute(500) makes the listener see a completion half a second
     * later, as if a silent utterance had finished.
     */
    public int mute(long msec)
    {
    	mHandler.sendMessageDelayed (mHandler.obtainMessage(COMPLETE_MSG, SUCCESS, 0), msec );
    	
    	return SUCCESS;
    }
    
    
    
    /**
     * Null until onServiceConnected and again after a disconnect or shutdown. Every public method
     * tests it to choose between calling the service and the pending or fallback path.
     */
    IRemoteService mService = null ;
    private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
        	TTSLog.d("LGTTS","[onServiceConnected] Success... then Call function(registerCallback)");
            // Assigned before the replay below so that calls made during the replay, or right
            // after it, use the live binder.
            mService = IRemoteService.Stub.asInterface(service);

            try {
                // Registered first, so that init and completion events from the replayed speak can
                // reach the handler.
                mService.registerCallback(mCallback);
                
                // Each pending item is cleared as it is sent, so it is applied only once. A
                // RemoteException partway through skips all later items, including the pending
                // text.
                if(m_LanguageChangeFlag==true)
                {
                	TTSLog.d("LGTTS","[onServiceConnected] set language :" + m_Loc.getLanguage());
                	
                	m_LanguageChangeFlag = false;
                	mService.setLanguage(m_Loc.getLanguage(), m_Loc.getCountry());
                }
                if(m_SpeechRateChangeFlag == true)
                {
                	TTSLog.d("LGTTS","[onServiceConnected] set SpeechRate :" + m_fSpeechRate);
                	
                	m_SpeechRateChangeFlag = false;
                	mService.setSpeechRate(m_fSpeechRate);
                }
                if(m_PitchChangeFlag == true)
                {
                	TTSLog.d("LGTTS","[onServiceConnected] set Pitch :" + m_fPitch);
                	
                	m_PitchChangeFlag = false;
                	mService.setPitch(m_fPitch);
                }
            	// Voice actor is replayed before application, sampling rate and text. The order
            	// below is the order the service receives the settings.
            	if (mReadyVoiceActor != VOICE_NONE)
            	{
            		TTSLog.d("LGTTS","[onServiceConnected] set VoiceActor :" + mReadyVoiceActor );
            		mService.setVoiceActor(mReadyVoiceActor);
            		mReadyVoiceActor = VOICE_NONE;
            	}
                if(m_BluetoothState != BLUETOOTH_NONE)
                {
                	mService.setBluetoothState(m_BluetoothState);
                	m_BluetoothState = BLUETOOTH_NONE;
                }
                if(m_StreamType != STREAMTYPE_DEFAULT)
                {
                	TTSLog.d("LGTTS","[onServiceConnected] set StreamType :" + m_StreamType);
                	mService.setStreamType(m_StreamType);
                	m_StreamType = STREAMTYPE_DEFAULT;
                }
                if (mReadyApplication != APPLICATION_NONE)
            	{
            		TTSLog.d("LGTTS","[onServiceConnected] set Appplication :" + mReadyApplication );
            		mService.setApplication(mReadyApplication);
            		mReadyApplication = APPLICATION_NONE;
            	}   
                if (mReadySamplingRate != SPEECH_SAMPLING_RATE_HYBRID)
            	{
            		TTSLog.d("LGTTS","[onServiceConnected] set SamplingRate :" + mReadySamplingRate );
            		mService.setSamplingRate(mReadySamplingRate);
            		mReadySamplingRate = SPEECH_SAMPLING_RATE_HYBRID;
            	}
                // Text goes last so the service already has every replayed setting before it
                // starts speaking.
                if (mReadyText != null){
                	mService.speak(mReadyText);
                	mReadyText =null;
                }
            } catch (RemoteException e) {
            	// Crash !!! 이곳으로 들어오게 됩니다. 
            	TTSLog.e("LGTTS","[onServiceConnected] the service has crashed");
            }//end catch
        }//end function

        // Runs when the service process goes away. Clearing mService first sends concurrent calls
        // down the disconnected paths.
        public void onServiceDisconnected(ComponentName className) {
        	mService = null;
    		// Reported through onComplete with ERROR_DISCONNECTED so a caller waiting for the end
    		// of an utterance is not left hanging.
    		mHandler.sendMessage (mHandler.obtainMessage(COMPLETE_MSG, ERROR_DISCONNECTED, 0));
        	TTSLog.e("LGTTS","[onServiceDisconnected]");
        	// Rebinds unless shutdown has cleared m_Context. The next onServiceConnected then
        	// re-registers the callback and replays anything stored meanwhile.
        	if (m_Context != null ) {
        		m_Context.bindService(new Intent(strRemoteServiceName).setPackage(m_Context.getPackageName()), mConnection, Context.BIND_AUTO_CREATE);
        	}
        }//end function
    };//end ServiceConnection
    
    /**
     * Binder stubs that run on binder threads. They only post messages, with the status in arg1,
     * so the listener work happens on the handler's thread.
     */
    private IRemoteServiceCallback mCallback = new IRemoteServiceCallback.Stub() {
    	@Override
		public void completeTTS(int value) throws RemoteException {
    		mHandler.sendMessage (mHandler.obtainMessage(COMPLETE_MSG, value, 0));
		}
    	@Override
		public void initTTS(int value) throws RemoteException {
    		mHandler.sendMessage (mHandler.obtainMessage(INIT_MSG, value, 0));
		}

	};//end callback
	
    
	private static final int INIT_MSG = 2;
  	private static final int COMPLETE_MSG = 3;
  	
  	/**
  	 * Dispatches posted events to the listener. Because shutdown nulls onSpeakListener, messages
  	 * still queued, including delayed ones from mute, are dropped rather than delivered.
  	 */
  	private Handler mHandler = new Handler() {

		@Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
		            case INIT_MSG:
		            {
		            	if (onSpeakListener != null) {
		            		TTSLog.d("LGTTS","[Messgae] INIT_MSG");
		            		onSpeakListener.onInit(msg.arg1);
		            	}
		            	break;
		            }
		            case COMPLETE_MSG:
		            {
		            	if (onSpeakListener != null) {
		            		TTSLog.d("LGTTS","[Messgae] COMPLETE_MSG");
		            		onSpeakListener.onComplete(msg.arg1);
		            	}
		            	break;
		            }
	                default:
	                    super.handleMessage(msg);
            
            }

        }

    };
}
