/*
 * Checks the launcher against the preferences and the service. With CHK_VIBRATE stored as 0 and
 * the other keys unset, all three boxes open unchecked. Each click must then write its key: the
 * enable box also records a start or a stop of MyService, and the time box writes the inverse, 0
 * then 1. Other tests check that the theme button opens the picker and that the more-apps list
 * built from the asset has one row, whose button rates this app. A row for another package reads
 * Install instead. tearDown destroys the singleton ImageLoader that each launch initializes.
 */
package com.cydalix.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest
{
	Application app = RuntimeEnvironment.getApplication();
	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

	@After
	public void tearDown()
	{
		ImageLoader.getInstance().destroy();
	}

	static SettingsActivity launch()
	{
		return Robolectric.buildActivity(SettingsActivity.class).setup().get();
	}

	@Test
	public void checkBoxesWriteSettingsAndSwitchTheService()
	{
		// Storing 0 shows that the box reads the saved value, since the default would leave it
		// checked.
		prefs.edit().putInt("CHK_VIBRATE", 0).commit();
		SettingsActivity activity = launch();
		CheckBox enable = activity.findViewById(R.id.chkEnable);
		CheckBox vibrate = activity.findViewById(R.id.chkVibrate);
		CheckBox twelveHour = activity.findViewById(R.id.chkTimeFormate);
		assertFalse(enable.isChecked());
		assertFalse(vibrate.isChecked());
		assertFalse(twelveHour.isChecked());

		enable.performClick();
		// -1 as the default proves the key was written rather than just missing.
		assertEquals(1, prefs.getInt("CHK_ENABLE", -1));
		assertEquals(MyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		enable.performClick();
		assertEquals(0, prefs.getInt("CHK_ENABLE", -1));
		assertEquals(MyService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

		vibrate.performClick();
		assertEquals(1, prefs.getInt("CHK_VIBRATE", -1));
		twelveHour.performClick();
		// Checking the 12-hour box stores 0, and unchecking it stores 1.
		assertEquals(0, prefs.getInt("SET_TIME_FORMATE", -1));
		twelveHour.performClick();
		assertEquals(1, prefs.getInt("SET_TIME_FORMATE", -1));
	}

	@Test
	public void themeButtonOpensThePicker()
	{
		launch().findViewById(R.id.btnSetTheme).performClick();
		assertEquals(SetThemeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void moreAppsListAndStoreLink() throws Exception
	{
		SettingsActivity activity = launch();
		ListView list = activity.findViewById(R.id.listMoreApps);
		ListAdapter adapter = list.getAdapter();
		// The bundled asset yields a single row, for this app itself.
		assertEquals(1, adapter.getCount());
		Button own = adapter.getView(0, null, list).findViewById(R.id.btnAdAppInstall);
		// The row for this app's own package is labeled Rate Us and opens its store page.
		assertEquals("Rate Us", own.getText().toString());
		own.performClick();
		assertEquals("https://play.google.com/store/apps/details?id=com.cydalix.lockscreen",
				shadowOf(app).getNextStartedActivity().getDataString());

		activity.findViewById(R.id.btnMoreApps).performClick();
		Intent store = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(hUtils.MORE_APPS_LINK, store.getDataString());

		// A one-entry array for a different package name is enough to get the Install label.
		JSONArray other = new JSONArray("[{\"app_name\":\"Other\",\"p_name\":\"com.example.other\",\"icon_url\":\"assets://icon.png\"}]");
		Button install = new ListAdapterApp(activity, other).getView(0, null, list).findViewById(R.id.btnAdAppInstall);
		assertEquals("Install", install.getText().toString());
	}
}
