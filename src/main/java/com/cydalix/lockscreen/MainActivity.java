/*
 * Shows a gun-themed lock screen as a full-screen overlay added through the WindowManager rather
 * than as the activity's content. onCreate inflates the layout into mRootLayout, starts MyService
 * when the CHK_ENABLE preference is 1, applies the GUN_THEME background and shows the battery and
 * clock. It also wires the camera, barrel, cocking and trigger views, then adds the overlay last.
 * Pressing the trigger plays the shot, animates, removes the overlay and finishes. A background
 * thread refreshes the clock on the UI thread each second until onDestroy interrupts it, and all
 * sounds share the one mediaPlayer field.
 */
package com.cydalix.lockscreen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;

public class MainActivity extends Activity
{

	/**
	 * Shared by every sound: each handler releases the current player before creating the next
	 * one, so only one is held at a time.
	 */
	MediaPlayer mediaPlayer;
	WindowManager winMan;
	RelativeLayout mRootLayout;
	SharedPreferences sharedPrefs;
	Vibrator vibrator;
	int chkLenth = 0;

	Timer timer;
	Thread clockThread;
	Typeface faceAll;

	ImageView btnRoll;
	Button btnTrig, btnUpT;
	ImageView imgFire, imgBattery;
	TextView txtTime, txtTimeAm, txtDate, txtBattry;

	/**
	 * Drawable ids for the barrel spin, set in onCreate and shown in order 1 to 5 by the barrel
	 * and trigger handlers.
	 */
	int barrelFrame1 = 0;
	int barrelFrame2 = 0;
	int barrelFrame3 = 0;
	int barrelFrame4 = 0;
	int barrelFrame5 = 0;

	int triggerDoneFrame = 0;
	int triggerBackFrame;

	int triggerBack = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		// The same parameters go to this activity's window and to the overlay added at the end.
		// They make it match the screen in both directions, use the TYPE_SYSTEM_ERROR type that
		// draws above other windows, stay unfocusable and be translucent.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);

		winMan = ((WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE));
		// Hide status and navigation bars
		this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_IMMERSIVE);
		// The layout is inflated into this detached RelativeLayout, which is the view later handed
		// to the WindowManager; setContentView is never called.
		mRootLayout = new RelativeLayout(getBaseContext());
		getWindow().setAttributes(params);
		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);

		View.inflate(this, R.layout.activity_main_1, mRootLayout);
		 // CHK_ENABLE defaults to 0, so MyService starts only once the preference has been set to
		 // 1.
		 if (sharedPrefs.getInt("CHK_ENABLE",0) == 1) {
		startService(new Intent(this, MyService.class));
		 }
		// SET THEME **********************
		RelativeLayout relMain = (RelativeLayout) mRootLayout.findViewById(R.id.relativeLayoutMainSetColor);
		// GUN_THEME holds a drawable resource id written by the theme picker; fc_1 is used until
		// one is chosen.
		relMain.setBackgroundResource(sharedPrefs.getInt("GUN_THEME", R.drawable.fc_1));

		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		txtTime = (TextView) mRootLayout.findViewById(R.id.txtScTime);
		txtTimeAm = (TextView) mRootLayout.findViewById(R.id.txtScTimeAm);
		txtDate = (TextView) mRootLayout.findViewById(R.id.txtScDate);
		txtBattry = (TextView) mRootLayout.findViewById(R.id.txtBattry);
		imgBattery = (ImageView) mRootLayout.findViewById(R.id.imgBattery);

		txtTime.setTextColor(0xdd323232);
		txtTimeAm.setTextColor(0xdd323232);

		faceAll = Typeface.createFromAsset(getAssets(), "HoboStd.otf");
		txtTime.setTypeface(faceAll);
		txtTimeAm.setTypeface(faceAll);

		txtDate.setTextColor(0xdd323232);
		txtDate.setTypeface(faceAll);
		// The cast truncates the float, so 74.9 becomes 74 and selects b_2.
		int batteryPercent = (int) getBatteryLevel();
		txtBattry.setText(batteryPercent + "%");

		// Below 25 gives b_4, 25 to 49 gives b_3, 50 to 74 gives b_2, and 75 or more gives b_1.
		if (batteryPercent < 25)
		{
			imgBattery.setImageResource(R.drawable.b_4);
		} else if (batteryPercent > 24 && batteryPercent < 50)
		{
			imgBattery.setImageResource(R.drawable.b_3);
		} else if (batteryPercent > 49 && batteryPercent < 75)
		{
			imgBattery.setImageResource(R.drawable.b_2);
		} else if (batteryPercent > 74)
		{
			imgBattery.setImageResource(R.drawable.b_1);
		}

		// Background thread that refreshes the clock once a second until onDestroy interrupts it.
		clockThread = new Thread(new CountDownRunner());
		clockThread.start();

		// Hands off to any activity that handles the image capture action.
		mRootLayout.findViewById(R.id.txtMainCamera).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
				MainActivity.this.startActivity(intent);
			}
		});

		// An empty player is created up front so the first release() in a handler has an object to
		// release.
		mediaPlayer = new MediaPlayer();
		barrelFrame1 = R.drawable.barrel1gun3;
		barrelFrame2 = R.drawable.barrel2gun3;
		barrelFrame3 = R.drawable.barrel3gun3;
		barrelFrame4 = R.drawable.barrel4gun3;
		barrelFrame5 = R.drawable.barrel5gun3;

		triggerDoneFrame = R.drawable.back_trigger_done3;
		triggerBackFrame = R.drawable.back_trigger3;

		imgFire = (ImageView) mRootLayout.findViewById(R.id.imgFireI);
		btnTrig = (Button) mRootLayout.findViewById(R.id.btnTrigger);
		btnRoll = (ImageView) mRootLayout.findViewById(R.id.btnRoll);
		btnUpT = (Button) mRootLayout.findViewById(R.id.btnUptrigger);

		// Created in onCreate on the UI thread, so the delayed frame changes posted below run
		// there.
		final Handler handler = new Handler();

		btnRoll.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					mediaPlayer.release();
					mediaPlayer = MediaPlayer.create(MainActivity.this, R.raw.barrel_spin);
					mediaPlayer.start();

					// All four frames share the same 30 ms delay, so they run back to back in
					// posting order and barrelFrame5 is the frame left showing.
					btnRoll.setBackgroundResource(barrelFrame1);
					handler.postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							btnRoll.setBackgroundResource(barrelFrame2);
						}
					}, 30);
					handler.postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							btnRoll.setBackgroundResource(barrelFrame3);
						}
					}, 30);

					handler.postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							btnRoll.setBackgroundResource(barrelFrame4);
						}
					}, 30);
					handler.postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							btnRoll.setBackgroundResource(barrelFrame5);
						}
					}, 30);
				}
				// Returning false leaves the event to the view's own touch handling as well.
				return false;
			}
		});

		btnUpT.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mediaPlayer.release();
				mediaPlayer = MediaPlayer.create(MainActivity.this, R.raw.back_trigger);
				mediaPlayer.start();

				// triggerBack is 1 while the trigger shows triggerBackFrame and 0 while it shows
				// triggerDoneFrame; each tap flips it.
				if (triggerBack == 1)
				{
					triggerBack = 0;
					btnUpT.setBackgroundResource(triggerDoneFrame);
				} else
				{
					triggerBack = 1;
					btnUpT.setBackgroundResource(triggerBackFrame);
				}
			}
		});

		btnTrig.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{

				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					mediaPlayer.release();
					mediaPlayer = MediaPlayer.create(MainActivity.this, R.raw.fire);
					mediaPlayer.start();
					// The lock screen closes at once, so the player releases itself when the shot ends.
					mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
					{
						@Override
						public void onCompletion(MediaPlayer mp)
						{
							mp.release();
						}
					});
					imgFire.setVisibility(View.VISIBLE);
					handler.postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							imgFire.setVisibility(View.GONE);
						}
					}, 100);

					// If triggerBack is 1 it resets at once. Otherwise triggerBackFrame shows for 80 ms
					// before resetting to triggerDoneFrame.
					if (triggerBack == 1)
					{
						triggerBack = 0;
						btnUpT.setBackgroundResource(triggerDoneFrame);
					} else
					{
						btnUpT.setBackgroundResource(triggerBackFrame);
						handler.postDelayed(new Runnable()
						{
							@Override
							public void run()
							{
								triggerBack = 0;
								btnUpT.setBackgroundResource(triggerDoneFrame);
							}
						}, 80);
					}

					btnRoll.setBackgroundResource(barrelFrame1);
					handler.postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							btnRoll.setBackgroundResource(barrelFrame2);
						}
					}, 30);
					handler.postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							btnRoll.setBackgroundResource(barrelFrame3);
						}
					}, 30);

					handler.postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							btnRoll.setBackgroundResource(barrelFrame4);
						}
					}, 30);
					handler.postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							btnRoll.setBackgroundResource(barrelFrame5);
						}
					}, 30);
				}

				// closeLockScreen and the vibration sit outside the ACTION_DOWN check, so they run
				// for whichever touch event reaches this listener.
				closeLockScreen();
				vibrationStart(30);

				return false;
			}
		});
		// Added last, after every listener is set, so the overlay appears fully wired.
		winMan.addView(mRootLayout, params);
	}

	/**
	 * Loops until its thread is interrupted, calling doWork and then sleeping one second.
	 */
	class CountDownRunner implements Runnable
	{
		@Override
		public void run()
		{
			while (!Thread.currentThread().isInterrupted())
			{
				try
				{
					doWork();
					Thread.sleep(1000);
				} catch (InterruptedException e)
				{
					// Thread.sleep clears the interrupt flag when it throws. The flag is set again
					// here so the while check sees it and the loop ends.
					Thread.currentThread().interrupt();
				} catch (Exception e)
				{
				}
			}
		}
	}

	/**
	 * Called from the background thread. It posts the update to the UI thread because the views
	 * may only be changed there; any exception inside is swallowed.
	 */
	public void doWork()
	{
		runOnUiThread(new Runnable()
		{
			@SuppressLint("SimpleDateFormat")
			public void run()
			{
				try
				{

					Date dt = new Date();
					int hours = dt.getHours();
					int minutes = dt.getMinutes();
					int seconds = dt.getSeconds();

					// Hours and minutes are joined without padding: at 9:05:07 this gives "9:5",
					// and the second label shows ". 7".
					String curTime = hours + ":" + minutes;

					// SET_TIME_FORMATE defaults to 1, which gives the 24-hour time with seconds;
					// only 0 selects the 12-hour form.
					if(sharedPrefs.getInt("SET_TIME_FORMATE", 1)==0)
					{
						// The 12-hour form, such as "09 : 05", with the am/pm marker lowercased in
						// its own label.
						DateFormat df = new SimpleDateFormat("hh : mm");
						String time = df.format(Calendar.getInstance().getTime());

						DateFormat df2 = new SimpleDateFormat("a");
						String time2 = df2.format(Calendar.getInstance().getTime());

						txtTime.setText(time.toLowerCase());
						txtTimeAm.setText(" " + time2.toLowerCase());
					}
					else
					{
						txtTime.setText(curTime);
						txtTimeAm.setText(". " + seconds);
					}

					// Abbreviated weekday, day of month and abbreviated month, shown uppercased.
					DateFormat df = new SimpleDateFormat("EEE, d MMM");
					String date = df.format(Calendar.getInstance().getTime());
					txtDate.setText(date.toUpperCase());
				} catch (Exception e)
				{
				}
			}
		});
	}

	/**
	 * registerReceiver with a null receiver returns the last sticky battery broadcast without
	 * registering anything. Level 45 on scale 100 gives 45.0, and level 3 on scale 4 gives 75.0.
	 */
	public float getBatteryLevel()
	{
		Intent batteryIntent = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

		// When either extra is missing, the label and icon fall back to 50.
		if (level == -1 || scale == -1)
		{
			return 50.0f;
		}

		return ((float) level / (float) scale) * 100.0f;
	}

	/**
	 * CHK_VIBRATE defaults to 1, so vibration stays on unless the preference is 0; length is in
	 * milliseconds.
	 */
	private void vibrationStart(long length)
	{
		if (sharedPrefs.getInt("CHK_VIBRATE", 1) == 1)
		{
			vibrator.vibrate(length);
		}
	}

	@Override
	protected void onDestroy()
	{
		// Stops the clock thread so it no longer posts updates once the activity is gone.
		clockThread.interrupt();
		super.onDestroy();
	}

	/**
	 * Left empty so the back key cannot dismiss the lock screen.
	 */
	@Override
	public void onBackPressed()
	{
	}

	/**
	 * The overlay belongs to the WindowManager, not to this activity's window, so it is removed
	 * before finish().
	 */
	private void closeLockScreen()
	{
		winMan.removeView(mRootLayout);
		finish();
	}
}
