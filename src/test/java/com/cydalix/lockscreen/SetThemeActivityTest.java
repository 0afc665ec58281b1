/*
 * Opens SetThemeActivity through the launcher's button, then checks the picker's tiles, its choice
 * and its banner. Each of the twelve tiles, found by the id names backs1 to backs12, must be as
 * tall as the screen height over 2.5, truncated to an int. Clicking a tile stores its drawable
 * under GUN_THEME, the key the lock screen reads, and closes the picker. The banner container
 * holds an AdView either way and is hidden when the connectivity manager reports no active
 * network.
 */
package com.cydalix.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SetThemeActivityTest
{
	Application app = RuntimeEnvironment.getApplication();

	/** Opens the picker the way the launcher's theme button does. */
	SetThemeActivity picker()
	{
		SettingsActivityTest.launch().findViewById(R.id.btnSetTheme).performClick();
		// launch() initialized the singleton ImageLoader, and destroying it lets a second picker()
		// in the same test set it up again.
		ImageLoader.getInstance().destroy();
		return Robolectric.buildActivity(SetThemeActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
	}

	@Test
	public void tilesStoreTheirThemeAndCloseThePicker()
	{
		SetThemeActivity activity = picker();
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		for (int i = 1; i <= 12; i++)
		{
			int tile = activity.getResources().getIdentifier("backs" + i, "id", activity.getPackageName());
			// For example, an 800 px tall screen gives 320 px tiles.
			assertEquals((int) (dm.heightPixels / 2.5), activity.findViewById(tile).getLayoutParams().height);
		}
		activity.findViewById(R.id.backs5).performClick();
		assertEquals(R.drawable.fc_5, PreferenceManager.getDefaultSharedPreferences(app).getInt("GUN_THEME", 0));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void bannerSitsInItsContainerWhichHidesOffline()
	{
		ViewGroup container = picker().findViewById(R.id.adView);
		assertTrue(container.getChildAt(0) instanceof AdView);
		assertEquals(ViewGroup.VISIBLE, container.getVisibility());

		// With no active network, the second picker created below sees the device as offline.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		container = picker().findViewById(R.id.adView);
		assertTrue(container.getChildAt(0) instanceof AdView);
		assertEquals(ViewGroup.GONE, container.getVisibility());
	}
}
