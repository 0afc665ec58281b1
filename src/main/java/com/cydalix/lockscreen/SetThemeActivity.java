/*
 * Lets the user pick one of twelve lock screen backgrounds and shows a banner and an interstitial
 * ad. onCreate sets up both ads inside a try block. It then sizes each tile to the screen height
 * divided by 2.5 and wires it to setBG with its drawable. setBG commits that id under GUN_THEME,
 * which MainActivity reads for its background, then shows the interstitial if it has loaded and
 * finishes. The lifecycle methods forward pause, resume and destroy to the banner.
 */
package com.cydalix.lockscreen;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class SetThemeActivity extends Activity
{
	SharedPreferences sharedPrefs;
	private AdView mAdView;
	/**
	 * Stays null if ad setup throws before it is created, so each use checks for null first.
	 */
	private InterstitialAd mInterstitialAd;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_theme_activity);
		
		
		// Any exception during ad setup is ignored, so the theme tiles below are still wired; the
		// interstitial may then be null.
		try{
			mAdView = new AdView(this);
			mAdView.setAdSize(AdSize.SMART_BANNER);
			mAdView.setAdUnitId(hUtils.BANNER_AD_PUB_ID);

			final RelativeLayout layout = (RelativeLayout) findViewById(R.id.adView);
			// When offline, the container is hidden, but the banner is still added and its request
			// still made.
			if(!isNetworkAvailable()){layout.setVisibility(View.GONE);}
			
			layout.addView(mAdView);

			AdRequest adRequest = new AdRequest.Builder().build();

			// Start loading the ad.

			mAdView.loadAd(adRequest);
			
			mInterstitialAd = new InterstitialAd(this);
			mInterstitialAd.setAdUnitId(hUtils.INTRESTITIAL_AD_PUB_ID);			

			// Begin loading your interstitial.
			mInterstitialAd.loadAd(adRequest);
			// Both callbacks are empty; readiness is checked with isLoaded() when a tile or the
			// back key is pressed.
			mInterstitialAd.setAdListener(new AdListener()
			{
				@Override 
				public void onAdLoaded()
				{

				}

				public void onAdFailedToLoad(int errorCode)
				{
				}
			});
			
	

		}catch(Exception e){}
		
		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int height = dm.heightPixels;
		
		
		// height/2.5 is computed as a double and then truncated, so a 1920-pixel screen gives
		// 768-pixel tiles.
		findViewById(R.id.backs1).getLayoutParams().height=(int) (height/2.5);
		findViewById(R.id.backs1).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				setBG(R.drawable.fc_1);
				
			}
		});
		
		findViewById(R.id.backs2).getLayoutParams().height=(int) (height/2.5);
		findViewById(R.id.backs2).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				setBG(R.drawable.fc_2);
				
			}
		});
		
		findViewById(R.id.backs3).getLayoutParams().height=(int) (height/2.5);
		findViewById(R.id.backs3).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				setBG(R.drawable.fc_3);
				
			}
		});
		
		
		findViewById(R.id.backs4).getLayoutParams().height=(int) (height/2.5);
		findViewById(R.id.backs4).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				setBG(R.drawable.fc_4);
				
			}
		});
		
		
		findViewById(R.id.backs5).getLayoutParams().height=(int) (height/2.5);
		findViewById(R.id.backs5).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				setBG(R.drawable.fc_5);
				
			}
		});
		
		
		findViewById(R.id.backs6).getLayoutParams().height=(int) (height/2.5);
		findViewById(R.id.backs6).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				setBG(R.drawable.fc_6);
				
			}
		});
		
		
		findViewById(R.id.backs7).getLayoutParams().height=(int) (height/2.5);
		findViewById(R.id.backs7).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				setBG(R.drawable.fc_7);
				
			}
		});
		
		
		findViewById(R.id.backs8).getLayoutParams().height=(int) (height/2.5);
		findViewById(R.id.backs8).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				setBG(R.drawable.fc_8);
				
			}
		});
		
		
		findViewById(R.id.backs9).getLayoutParams().height=(int) (height/2.5);
		findViewById(R.id.backs9).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				setBG(R.drawable.fc_9);
				
			}
		});
		
		
		findViewById(R.id.backs10).getLayoutParams().height=(int) (height/2.5);
		findViewById(R.id.backs10).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				setBG(R.drawable.fc_10);
				
			}
		});
		
		findViewById(R.id.backs11).getLayoutParams().height=(int) (height/2.5);
		findViewById(R.id.backs11).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				setBG(R.drawable.fc_11);
				
			}
		});
		
		findViewById(R.id.backs12).getLayoutParams().height=(int) (height/2.5);
		findViewById(R.id.backs12).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				setBG(R.drawable.fc_12);
				
			}
		});
	}
	
	
	/**
	 * id must be a drawable resource, since MainActivity passes the stored value to
	 * setBackgroundResource.
	 */
	public void setBG(int id)
	{
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putInt("GUN_THEME", id);
		 // commit writes synchronously, so the choice is stored before the interstitial shows and
		 // the activity finishes.
		 editor.commit();
		 if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
			 mInterstitialAd.show();
		 }
		 finish();
	}
	
	/**
	 * super.onBackPressed() finishes the activity first; the interstitial is shown afterwards if
	 * it has loaded.
	 */
	public void onBackPressed()
	{
		super.onBackPressed();
		if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
			 mInterstitialAd.show();
		 }
	}
	
	/**
	 * mAdView is null if its construction threw, hence the check here and in onResume and
	 * onDestroy.
	 */
	@Override
	public void onPause() 
	{
		if (mAdView != null)
		{
			mAdView.pause();
		}
		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		if (mAdView != null)
		{
			mAdView.resume();
		}
	}

	@Override
	public void onDestroy() 
	{
		if (mAdView != null) 
		{
			mAdView.destroy();
		}
		super.onDestroy();
	}
	/**
	 * True only when there is an active network and it reports itself connected.
	 */
	private boolean isNetworkAvailable() 
	{
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
}
