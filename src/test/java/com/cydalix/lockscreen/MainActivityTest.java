/*
 * Drives MainActivity under Robolectric and inspects the lock view that it adds to the
 * WindowManager. setUp registers media info for the three raw sounds so ShadowMediaPlayer can
 * prepare them, and posts a sticky battery intent at 30%. Tests set prefs before calling lock(),
 * because the activity reads them when it is created. Helpers find the newest lock view, wait for
 * the clock thread's first tick by sleeping and idling the main looper, and map drawables back to
 * resource ids. Tests cover theme, clock formats, battery bands, firing, vibration, barrel,
 * hammer, camera and back.
 */
package com.cydalix.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	Application app = RuntimeEnvironment.getApplication();
	WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);

	@Before
	public void setUp()
	{
		for (int raw : new int[] { R.raw.fire, R.raw.back_trigger, R.raw.barrel_spin })
		{
			// Without media info for a data source, ShadowMediaPlayer cannot prepare it. Here 200
			// is the duration in ms and 0 the preparation delay.
			ShadowMediaPlayer.addMediaInfo(sound(raw), new ShadowMediaPlayer.MediaInfo(200, 0));
		}
		battery(30);
	}

	/** The sticky battery intent that a device holds, at level percent. */
	static void battery(int level)
	{
		// A sticky broadcast stays held, so each lock screen opened afterwards sees the latest
		// one. With scale 100, level 30 reads as 30%.
		RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100));
	}

	static int resOf(Drawable drawable)
	{
		// Robolectric records the resource id each drawable was created from, which lets tests
		// compare drawables with R.drawable ids.
		return shadowOf(drawable).getCreatedFromResId();
	}

	void prefs(String key, int value)
	{
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt(key, value).commit();
	}

	MainActivity lock()
	{
		// setup() runs create, start, postCreate, resume and visible, so the lock view is added
		// before this returns.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** The view that the newest lock screen added to the WindowManager, or null. */
	View lockView()
	{
		View lock = null;
		for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews())
		{
			// Later entries overwrite earlier ones, and views without the trigger button are
			// skipped.
			lock = view.findViewById(R.id.btnTrigger) != null ? view : lock;
		}
		return lock;
	}

	/** Waits for the clock thread's first tick to reach the main looper. */
	TextView tickedTime() throws InterruptedException
	{
		TextView time = lockView().findViewById(R.id.txtScTime);
		// Gives up after 100 rounds of 50 ms, about 5 s, and returns the view even if it is still
		// empty so the assertion reports it.
		for (int i = 0; i < 100 && time.getText().length() == 0; i++)
		{
			Thread.sleep(50);
			// The clock thread's text reaches the view through the main looper, which under
			// Robolectric runs only when idled.
			shadowOf(Looper.getMainLooper()).idle();
		}
		return time;
	}

	@Test
	public void showsThemeTimeDateAndBattery() throws Exception
	{
		prefs("GUN_THEME", R.drawable.fc_7);
		lock();
		View view = lockView();
		assertEquals(R.drawable.fc_7, resOf(view.findViewById(R.id.relativeLayoutMainSetColor).getBackground()));
		assertEquals("30%", ((TextView) view.findViewById(R.id.txtBattry)).getText().toString());
		// 30% falls in the 25 to 74 band, hence b_3.
		assertEquals(R.drawable.b_3, resOf(((ImageView) view.findViewById(R.id.imgBattery)).getDrawable()));
		assertTrue(tickedTime().getText().toString().matches("\\d{1,2}:\\d{1,2}"));
		assertTrue(((TextView) view.findViewById(R.id.txtScTimeAm)).getText().toString().matches("\\. \\d{1,2}"));
		assertTrue(((TextView) view.findViewById(R.id.txtScDate)).getText().toString().matches("[A-Z]{3}, \\d{1,2} [A-Z]{3}"));
	}

	@Test
	public void twelveHourClockShowsAmPm() throws Exception
	{
		prefs("SET_TIME_FORMATE", 0);
		lock();
		assertTrue(tickedTime().getText().toString().matches("\\d\\d : \\d\\d"));
		assertTrue(((TextView) lockView().findViewById(R.id.txtScTimeAm)).getText().toString().matches(" [ap]m"));
	}

	@Test
	public void batteryBands()
	{
		// The levels sit on each side of the band edges, 24 and 25 then 74 and 75, so each
		// boundary is checked from both sides.
		int[][] levelsAndIcons = { { 24, R.drawable.b_4 }, { 25, R.drawable.b_3 }, { 74, R.drawable.b_2 }, { 75, R.drawable.b_1 } };
		for (int[] levelAndIcon : levelsAndIcons)
		{
			battery(levelAndIcon[0]);
			// Each round opens a new lock screen, which reads the sticky intent just sent.
			lock();
			assertEquals(levelAndIcon[1], resOf(((ImageView) lockView().findViewById(R.id.imgBattery)).getDrawable()));
		}
		// Without level and scale the level reads as 50.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
		lock();
		assertEquals("50%", ((TextView) lockView().findViewById(R.id.txtBattry)).getText().toString());
	}

	void fire()
	{
		// The trigger is fired by a bare ACTION_DOWN touch rather than a click.
		lockView().findViewById(R.id.btnTrigger).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
	}

	@Test
	public void triggerUnlocksWithSoundFlashAndVibration() throws InterruptedException
	{
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		View view = lockView();
		fire();
		assertPlays(R.raw.fire, activity);
		assertEquals(View.VISIBLE, view.findViewById(R.id.imgFireI).getVisibility());
		// Advances the looper clock 100 ms so the delayed steps posted by the shot run before the
		// checks below.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(View.GONE, view.findViewById(R.id.imgFireI).getVisibility());
		assertEquals(R.drawable.barrel5gun3, resOf(view.findViewById(R.id.btnRoll).getBackground()));
		assertEquals(R.drawable.back_trigger_done3, resOf(view.findViewById(R.id.btnUptrigger).getBackground()));
		// Null means the lock view was removed from the WindowManager.
		assertNull(lockView());
		assertTrue(activity.isFinishing());
		// The Vibrator shadow records the duration of the last vibrate. 30 ms is expected with
		// CHK_VIBRATE at its default.
		assertEquals(30, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		// The clock thread ends once the closed lock screen is destroyed.
		controller.pause().stop().destroy();
		// Waits up to 2 s for the thread to exit before checking.
		activity.clockThread.join(2000);
		assertFalse(activity.clockThread.isAlive());
	}

	@Test
	public void noVibrationWhenVibrateIsOff()
	{
		prefs("CHK_VIBRATE", 0);
		MainActivity activity = lock();
		fire();
		assertTrue(activity.isFinishing());
		// 0 means vibrate() never ran in this test's fresh environment.
		assertEquals(0, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
	}

	DataSource sound(int raw)
	{
		// This URI must equal what the player is given, since assertPlays compares data sources
		// and addMediaInfo keys on them.
		return DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + raw);
	}

	void assertPlays(int raw, MainActivity activity)
	{
		assertEquals(sound(raw), shadowOf(activity.mediaPlayer).getDataSource());
		assertTrue(activity.mediaPlayer.isPlaying());
	}

	@Test
	public void barrelHammerCameraAndBack()
	{
		MainActivity activity = lock();
		View view = lockView();
		View roll = view.findViewById(R.id.btnRoll);
		roll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertPlays(R.raw.barrel_spin, activity);
		assertEquals(R.drawable.barrel1gun3, resOf(roll.getBackground()));
		// 30 ms is enough for the spin to end on its last frame.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
		assertEquals(R.drawable.barrel5gun3, resOf(roll.getBackground()));

		View hammer = view.findViewById(R.id.btnUptrigger);
		// The first click cocks the hammer with its sound, and a second click swaps in the done
		// image.
		hammer.performClick();
		assertPlays(R.raw.back_trigger, activity);
		assertEquals(R.drawable.back_trigger3, resOf(hammer.getBackground()));
		hammer.performClick();
		assertEquals(R.drawable.back_trigger_done3, resOf(hammer.getBackground()));

		view.findViewById(R.id.txtMainCamera).performClick();
		// The camera is opened through the capture action, read from the app's recorded starts.
		assertEquals("android.media.action.IMAGE_CAPTURE", shadowOf(app).getNextStartedActivity().getAction());

		// Back is swallowed: the activity does not finish and the same lock view stays attached.
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		assertEquals(view, lockView());
	}
}
