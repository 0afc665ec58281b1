/*
 * Builds the launcher screen from three check boxes, two buttons and a list read from an asset.
 * onCreate fills each box from SharedPreferences before attaching this activity as its listener.
 * Later toggles reach onCheckedChanged, which picks the key by view id and commits it at once. The
 * enable box also starts or stops MyService, and the time-format box stores the inverse of its
 * checked state. ImageLoader is set up before the list adapter, and a failure reading or parsing
 * the asset leaves the list without an adapter.
 */
package com.cydalix.lockscreen;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.json.JSONArray;

import java.io.InputStream;

/**
 * Launcher. Writes the settings that MainActivity reads, starts and stops MyService, opens the
 * theme picker and shows the more-apps list.
 */
public class SettingsActivity extends Activity implements CompoundButton.OnCheckedChangeListener
{
	SharedPreferences sharedPrefs;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_activity);
		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);

		// Each box shows the stored value, or the default that MainActivity reads.
		bindCheckBox(R.id.chkEnable, sharedPrefs.getInt("CHK_ENABLE", 0) == 1);
		bindCheckBox(R.id.chkVibrate, sharedPrefs.getInt("CHK_VIBRATE", 1) == 1);
		// A checked box means the 12-hour clock, so the stored default 1 leaves it unchecked.
		bindCheckBox(R.id.chkTimeFormate, sharedPrefs.getInt("SET_TIME_FORMATE", 1) == 0);

		findViewById(R.id.btnSetTheme).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startActivity(new Intent(SettingsActivity.this, SetThemeActivity.class));
			}
		});

		findViewById(R.id.btnMoreApps).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(hUtils.MORE_APPS_LINK)));
			}
		});

		// ListAdapterApp loads its icons through ImageLoader, which must be set up before a row binds.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		try
		{
			InputStream in = getAssets().open("more_apps.json");
			// available() sizes the buffer for the whole asset, and the bytes are then decoded as
			// UTF-8 into the JSON array handed to ListAdapterApp.
			byte[] data = new byte[in.available()];
			in.read(data);
			in.close();
			ListView listApps = (ListView) findViewById(R.id.listMoreApps);
			listApps.setAdapter(new ListAdapterApp(this, new JSONArray(new String(data, "UTF-8"))));
		} catch (Exception e)
		{
			// A missing asset or malformed JSON only logs the trace, and the rest of the screen
			// still works.
			e.printStackTrace();
		}
	}

	/**
	 * The stored state is set before the listener is added, so restoring it fires no
	 * onCheckedChanged and writes nothing back.
	 */
	private void bindCheckBox(int id, boolean checked)
	{
		CheckBox chk = (CheckBox) findViewById(id);
		chk.setChecked(checked);
		chk.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		// For the time box, 1 - on turns checked (1) into 0 and unchecked (0) into 1.
		int on = isChecked ? 1 : 0;
		SharedPreferences.Editor editor = sharedPrefs.edit();
		// Any id other than the first two is taken as the time-format box.
		if (buttonView.getId() == R.id.chkEnable)
		{
			editor.putInt("CHK_ENABLE", on);
			Intent service = new Intent(this, MyService.class);
			if (isChecked)
			{
				startService(service);
			} else
			{
				stopService(service);
			}
		} else if (buttonView.getId() == R.id.chkVibrate)
		{
			editor.putInt("CHK_VIBRATE", on);
		} else
		{
			// 0 selects the 12-hour clock, 1 the 24-hour one.
			editor.putInt("SET_TIME_FORMATE", 1 - on);
		}
		// One editor carries the single changed key, and commit() writes it before returning.
		editor.commit();
	}
}
