package com.lge.mtalk.sf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LGSFTextToSpeechTest {

	@Test
	public void getStringNamesKnownCodesOnly() {
		assertEquals("ERROR_DISCONNECTED", LGSFTextToSpeech.getString(LGSFTextToSpeech.ERROR_DISCONNECTED));
		assertEquals("PLAYSTATE_PLAYING", LGSFTextToSpeech.getString(LGSFTextToSpeech.PLAYSTATE_PLAYING));
		assertNull(LGSFTextToSpeech.getString(LGSFTextToSpeech.ERROR_ANDROID_VERSION_IS_LOW));
	}
}
