package com.garravel.app;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What every screen test shares: the stub server is up before each test, and the test's activities are closed after it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestBase {
	@Before
	public void startServer() {
		Driver.server();
	}

	@After
	public void closeScreens() {
		Driver.closeAll();
	}
}
