/*
 * Shows each JSON object in the array as a list row with its "app_name", its "p_name" package, an
 * icon fetched from "icon_url" by the shared Universal Image Loader instance, and a button that
 * opens the Play Store page for that package. Rows are recycled through ViewHolder tags. Every
 * bind rereads that row's object into the currentApp field.
 */
package com.cydalix.lockscreen;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListAdapterApp extends BaseAdapter
{
	/**
	 * The row count comes straight from this array, so each element is one row and an empty array
	 * gives an empty list.
	 */
	JSONArray apps;
	JSONObject currentApp = null;
	private LayoutInflater l_Inflater;

	ImageLoader imageLoader = ImageLoader.getInstance();

	Context context;

	public ListAdapterApp(Context context, JSONArray results)
	{
		this.apps = results;
		l_Inflater = LayoutInflater.from(context);
		this.context = context;
	}

	public int getCount()
	{
		return apps.length();
	}

	public Object getItem(int position)
	{
		return null;
	}

	public long getItemId(int position)
	{
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		// A new row is inflated and its four child views looked up once; recycled rows reuse the
		// holder stored in their tag.
		if (convertView == null)
		{
			convertView = l_Inflater.inflate(R.layout.list_ad_items, null);
			holder = new ViewHolder();
			holder.txt_Name = (TextView) convertView.findViewById(R.id.txtAdAppTitle);
			holder.txt_pcge = (TextView) convertView.findViewById(R.id.txtAdAppPackage);
			holder.imageV = (ImageView) convertView.findViewById(R.id.imgAdAppLogo);
			holder.btnInstall = (Button) convertView.findViewById(R.id.btnAdAppInstall);

			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		try
		{
			// currentApp is a field, so if this lookup throws, the row is filled from whichever
			// object the previous bind left there.
			currentApp = apps.getJSONObject(position);
		} catch (JSONException e1)
		{
			e1.printStackTrace();
		}

		try
		{
			holder.txt_Name.setText(currentApp.getString("app_name"));
		} catch (JSONException e)
		{
			e.printStackTrace();
		}

		try
		{
			holder.txt_pcge.setText(currentApp.getString("p_name"));
		} catch (JSONException e)
		{
			e.printStackTrace();
		}

		String image_url = null;
		try
		{
			image_url = currentApp.getString("icon_url");
		} catch (JSONException e)
		{
			e.printStackTrace();
		}

		// The package is read back from the text just set, so the button targets the package the
		// row displays.
		final String pcge = holder.txt_pcge.getText().toString();

		if (pcge.equals(context.getPackageName()))
		{
			holder.btnInstall.setText("Rate Us");
		}
		else
		{
			holder.btnInstall.setText("Install");
		}

		// Each bind sets a new listener, which replaces the one a recycled row carried for its
		// earlier position.
		holder.btnInstall.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// For a package "com.example.app" this is the Play Store details address with
				// "id=com.example.app" at the end, opened by whatever handles ACTION_VIEW.
				String url = "https://play.google.com/store/apps/details?id=" + pcge;

				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				context.startActivity(i);
			}
		});

		imageLoader.displayImage(image_url, holder.imageV);

		return convertView;
	}

	class ViewHolder
	{
		TextView txt_Name;
		TextView txt_pcge;
		ImageView imageV;
		Button btnInstall;
	}
}
