/*
 * Holds the shared constants for the ad video flow: the folder and extension for cached videos,
 * intent extra keys, orientation codes, and the XML tag names the preloader matches while reading
 * ad markup. It also builds the ad server request URL. It keeps one process-wide flag telling
 * whether a video download batch is running. The preloader sets that flag before it starts its
 * background thread and clears it when the thread ends or fails.
 */
package com.lantazo.adSdk.other;

import android.os.Environment;

import com.lantazo.adSdk.AdSdkConfig;

import java.util.concurrent.atomic.AtomicBoolean;

public class AdConstants {
	public final static String BIGDATA_SERVER_URL = "http://192.168.8.179:8080/AdServer/AdEngineServlet";
	
	public final static String VIDEO_FILE_EXTENSION =".mp4";
	/**
	 * Evaluated once, when the class loads, so the external storage path is read at that moment
	 * and not again.
	 */
	public final static String AD_VIDEO_LOCATION = Environment.getExternalStorageDirectory().getAbsolutePath() + "/vendor_Media/vendor_ad";
	/**
	 * An AtomicBoolean lets the download thread set the flag and any other thread read it without
	 * extra locking.
	 */
	private static AtomicBoolean sVideoDownloading = new AtomicBoolean(false);
	
	public final static int CALLBACK_ACTION_NUMBER=1080;
	
	public final static String INTENT_VALUE_VASTMODEL = "i_vm";
	public final static String INTENT_VALUE_ELLAPSED_TIME = "i_v_e_time";
	public final static String INTENT_VALUE_IS_COMPLETE = "i_v_i_complete";
	
	public final static int MEDIA_ORIENTATION_PORTRAIT = 0;
	public final static int MEDIA_ORIENTATION_LANDSCAPE = 1;

	public static class XmlTag{
		public final static String AD_ID="AdID";
		public final static String AD_CAMPAIGN_ID="AdCampaignID";
		public final static String AD_RATE="AdRate";
		public final static String AD_TITLE="AdTitle";
		public final static String AD_ORIENTATION="AdOrientation";
		public final static String AD_CALLBACK_URL="AdCallBackUrl";
		public final static String AD_THUMB_URL="AdThumbURL";
		public final static String AD_DURATION="Duration";	

		public final static String AD_IMPRESSION="Impression";
		public final static String AD_CLICK_THROUGH="ClickThrough";
		public final static String AD_MEDIA_FILE="MediaFile";
		public final static String AD_TRACKING="Tracking";
		public final static String URL="URL";
	}

	public static String getAdServerURl(long utId, int pageSize, int offset) {
		// Falls back to a fixed host when BASE_URL is null or empty. The chosen base must end with
		// a slash, because the path below is appended to it directly.
		String adServer = AdSdkConfig.BASE_URL != null && AdSdkConfig.BASE_URL.length() > 0 ? AdSdkConfig.BASE_URL : "http://ads.vendor.example/";
		// The three arguments go into the query string as plain decimal text, with no further
		// encoding.
		return adServer + "v2/www/delivery/fc.php?script=bannerTypeHtml:vastInlineBannerTypeHtmlExtension:vastInlineHtmlExtension&format=vast&nz=1&zones=pre-roll%3D10&utid="+utId+"&pagesize="+pageSize+"&offset="+offset;
	}

	public static boolean isVideoDownloading() {
		return sVideoDownloading.get();
	}

	public static void setVideoDownloadingState(boolean value) {
		sVideoDownloading.set(value);
	}
}
