package com.priravan.usercenter;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * What the plug-in's tests share: before each test the plug-in's start (PluginTestSupport), after
 * it the end of all the plug-in left running. A subclass's own @Before runs after this one.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PluginTest {
	protected PluginTestSupport t;

	@Before
	public void startPlugin() throws Exception {
		t = new PluginTestSupport();
	}

	@After
	public void closePlugin() {
		t.close();
	}
}
