/*
 * Follows the enable flow end to end. Clicking the launcher's enable box records a start of
 * MyService, and that intent builds the service. A screen-off broadcast must then start
 * MainActivity in a new task, and that lock screen starts the service again. Once the service is
 * destroyed its receiver is gone, so a screen-off starts nothing.
 */
package com.cydalix.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class MyServiceTest
{
	Application app = RuntimeEnvironment.getApplication();

	Intent screenOff()
	{
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		// Broadcasts are delivered on the main looper, so idle() runs onReceive before the started
		// activity is read. Null means none started.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void screenOffBringsUpTheLockScreenWhileRunning()
	{
		SettingsActivityTest.launch().findViewById(R.id.chkEnable).performClick();
		// Resets the singleton ImageLoader that launch() initialized.
		ImageLoader.getInstance().destroy();
		ServiceController<MyService> service = Robolectric.buildService(MyService.class, shadowOf(app).getNextStartedService()).create();

		Intent lock = screenOff();
		assertEquals(MainActivity.class.getName(), lock.getComponent().getClassName());
		assertTrue((lock.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		// The lock screen, with CHK_ENABLE now 1, starts the service again.
		MainActivityTest.battery(30);
		Robolectric.buildActivity(MainActivity.class, lock).setup();
		assertEquals(MyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		service.destroy();
		assertNull(screenOff());
	}
}
