/*
 * Checks that the local file path falls back to /sdcard/lgipa/mtalk/ when /lgipa/ cannot be
 * written, first asserting that it indeed cannot be written here.
 */
package com.lge.mtalk.sf.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyDefinitionTest {

	@Test
	public void usesSdcardWhenLgipaIsNotWritable() {
		assertFalse(new File("/lgipa/").canWrite());
		assertEquals("/sdcard/lgipa/mtalk/", MyDefinition.getLocalFilePath());
	}
}
