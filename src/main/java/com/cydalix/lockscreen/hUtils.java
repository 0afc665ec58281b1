/*
 * Holds the banner and interstitial ad unit ids used by SetThemeActivity, plus a Play Store
 * developer link.
 */
package com.cydalix.lockscreen;

public class hUtils
{
	
	public static String BANNER_AD_PUB_ID="ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	public static String INTRESTITIAL_AD_PUB_ID="ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY";
	
	public static String MORE_APPS_LINK="https://play.google.com/store/apps/developer?id=Sample+Studio";
	


}
