/*
 * Fetches a list of ad markup documents from the ad server and caches each ad's video on external
 * storage. downloadAllAdVideo works on a background thread: it reads a JSON response and hands
 * each entry of its "vastAds" array to parseAndDownloadVideo. That method pulls the ad ID and
 * media URL out of the XML and calls downloadFile. downloadFile stores an expected length per file
 * in app preferences, so a file that is already complete is reused. It broadcasts
 * ACTION_AD_DOWNLOADED after each download it finishes.
 */
package com.lantazo.adSdk.other;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lantazo.ring.App;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ring.ui.HttpRequestSender;
import com.lantazo.utils.NetworkUtils;

import app.core.user.session.AppPreferences;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class AdPreloader {
	private static final String TAG = "AdPreloader";
	public final static String ACTION_AD_DOWNLOADED = "action_ad_downloaded";

	/**
	 * Returns at once. The lock covers only the connection check and the thread start, not the
	 * download work itself. With no internet connection nothing runs and the downloading flag is
	 * left as it was.
	 */
	public static synchronized void downloadAllAdVideo(final Context context, final long utId, final int pageSize, final int offset) {
		ShareHelper.debugLog(TAG, "downloadAllAdVideo Start");
		if (NetworkUtils.isConnectedToInternet(context)) {
			AdConstants.setVideoDownloadingState(true);
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						String adResponse = HttpRequestSender.sendHttpReq(AdConstants.getAdServerURl(utId, pageSize, offset));
						JSONObject adJsonObj = new JSONObject(adResponse);
						JSONArray adJsonArr = adJsonObj.getJSONArray("vastAds");
						for (int i = 0; i < adJsonArr.length(); i++) {
							// Each entry is cast to String, so a non-string entry throws and ends
							// the whole batch through the catch below. A single failing video does
							// not end it, because parseAndDownloadVideo returns false instead of
							// throwing.
							parseAndDownloadVideo((String) adJsonArr.get(i));
						}
						AdConstants.setVideoDownloadingState(false);
						// Set only when the loop completes without throwing, even if some of the
						// individual downloads returned false.
						AppPreferences.getInstance(App.getContext()).setBoolean("ad_downloaded", true);
						ShareHelper.debugLog(TAG, "downloadAllAdVideo Finish");
					} catch (Exception ex) {
						// Clearing the flag here as well keeps it from staying true after a failed
						// request or a failed JSON parse.
						AdConstants.setVideoDownloadingState(false);
						ShareHelper.debugLog(TAG, "downloadAllAdVideo Exception");
					}
				}
			}).start();
		}
	}

	private static boolean downloadFile(final String strUrl, final String folderLocaiton, final String fileName) {
		ShareHelper.debugLog(TAG, "downloadFile : Start -> strUrl = "+strUrl);
		try {
			File file = new File(folderLocaiton, fileName);
			// Comparing canonical paths refuses a name, such as one with ".." segments, that would
			// resolve outside the folder. The refusal comes before anything is written or deleted.
			if (!isInsideFolder(folderLocaiton, file)) {
				ShareHelper.debugLog(TAG, "downloadFile : invalid file name = "+fileName);
				return false;
			}

			if(file.exists()){
				// A file with the length recorded at download time is already complete
				long totalMediaLength = AppPreferences.getInstance(App.getContext()).getLong("dl_ad_length"+fileName, 0);
				// With no stored length, the default 0 matches only an empty file. On a mismatch
				// the partial file is deleted and downloaded again.
				if(file.length() == totalMediaLength){
					return true;
				}else{
					file.delete();
				}
			}else{
				// The file variable is reused for the folder here. A newly made folder gets a
				// .nomedia marker so that media scanners skip the videos.
				file = new File(folderLocaiton);
				if(!file.exists()){
					file.mkdirs();
					File nomedia= new File(file, ".nomedia");
					try {
						nomedia.createNewFile();
					} catch (IOException e) {
						ShareHelper.printStackTrace(TAG, e);
					}
				}else{
					// The folder keeps one batch of ten videos plus .nomedia; only an entry beyond
					// that clears it, so a batch never deletes its own earlier videos
					File[] list = file.listFiles();
					if(list.length > 10){
						for(File f:list){
							f.delete();
						}
					}
				}
			}

			URL url = new URL(strUrl);
			File outputFile = new File(folderLocaiton, fileName);

			URLConnection conn = url.openConnection();
			// The length the server reports is stored before any bytes are read. getContentLength
			// gives -1 when the length is unknown, and that case is overwritten after the copy.
			AppPreferences.getInstance(App.getContext()).setLong("dl_ad_length"+fileName, conn.getContentLength());
			InputStream inputStream = conn.getInputStream();
			BufferedInputStream inBuff = new BufferedInputStream(inputStream);
			byte[] buff = new byte[1024];
			int len = 0;

			FileOutputStream outputStream = new FileOutputStream(outputFile);
			// Copies in 1 KB chunks until read returns -1 at the end of the stream.
			while ((len = inBuff.read(buff)) > 0) {
				outputStream.write(buff, 0, len);
			}
			outputStream.close();
			if (conn.getContentLength() < 0) {
				// With no length from the server, the finished file's own length is the one to match
				AppPreferences.getInstance(App.getContext()).setLong("dl_ad_length"+fileName, outputFile.length());
			}
			// Sent once per downloaded file, not once per batch. It is not sent when an existing
			// complete file is reused, since that path returns earlier.
			App.getContext().sendBroadcast(new Intent(ACTION_AD_DOWNLOADED));
			ShareHelper.debugLog(TAG, "downloadFile : Finish");
			return true;
		} catch (Exception e) {
			ShareHelper.debugLog(TAG, "downloadFile : Exception");
			e.printStackTrace();
			return false;
		}
	}

	// Returns whether the file resolves to a location below the given folder
	private static boolean isInsideFolder(String folderLocaiton, File file) throws IOException {
		// Resolving "." inside the folder yields the folder's canonical path. The added trailing
		// separator keeps a sibling folder whose name merely starts with the same text from
		// passing the prefix test.
		String base = new File(folderLocaiton, ".").getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}

	/**
	 * The result of downloadFile is discarded, and the shared downloading flag is not touched.
	 */
	public static void downloadFileAsync(final String strUrl, final String folderLocaiton, final String fileName) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				downloadFile(strUrl, folderLocaiton, fileName);
			}
		}).start();
	}

	/**
	 * Scans the whole document, so if AdID or MediaFile appears more than once, the last value
	 * wins. With no MediaFile, videoURL stays empty and downloadFile fails when it builds the URL,
	 * returning false. With no AdID, the file name becomes just the extension.
	 */
	public static boolean parseAndDownloadVideo(String xmlData) {
		try {
			ShareHelper.debugLog(TAG, "parseAndDownloadVideo : xmlData = "+xmlData);
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();

			xpp.setInput( new StringReader (xmlData ) );
			int eventType = xpp.getEventType();
			String videoURL = "";
			String adID= "";
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if(eventType == XmlPullParser.START_TAG) {
					switch (xpp.getName()) {
						case AdConstants.XmlTag.AD_ID:
							eventType = xpp.next();
							if(eventType == XmlPullParser.TEXT){
								adID = xpp.getText();
							}
							break;
						case AdConstants.XmlTag.AD_MEDIA_FILE:
							videoURL = retrieveFromUrl(xpp, AdConstants.XmlTag.AD_MEDIA_FILE);
							break;
					}
				}
				eventType = xpp.next();
			}

			return downloadFile(videoURL, AdConstants.AD_VIDEO_LOCATION, adID+AdConstants.VIDEO_FILE_EXTENSION);
		} catch (Exception ex) {
			Log.d(TAG, "ad download load failed with error message" + ex.getMessage());
			return false;
		}
	}

	// Returns the text of the first URL element inside the given tag, or "" if there is none
	private static String retrieveFromUrl(XmlPullParser xpp, String tagName)
			throws IOException, XmlPullParserException {
		String url = "";
		int eventType = xpp.getEventType();
		// Stops at the closing tag of tagName or right after reading the first URL text. In the
		// second case the parser is left inside the element, and the caller's next() continues
		// from there.
		while(!((eventType == XmlPullParser.END_TAG) &&  xpp.getName().equals(tagName) )){
			eventType = xpp.next();
			if((eventType == XmlPullParser.START_TAG) && xpp.getName().equals(AdConstants.XmlTag.URL)) {
				eventType = xpp.next();
				if (eventType == XmlPullParser.TEXT) {
					url = xpp.getText();
					break;
				}
			}
		}

		return url;
	}
}
