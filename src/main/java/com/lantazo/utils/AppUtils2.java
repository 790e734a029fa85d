package com.lantazo.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.lantazo.ring.ShareHelper;

import core.app.market.prefs.PrefsReset;

import java.lang.reflect.Field;
import java.util.Map;

public class AppUtils2
{
	public static String logTag = "Utility";
	public static int calculateWidth(Activity activity)
	{
		Display display = activity.getWindowManager().getDefaultDisplay();
		int width = display.getWidth();

		return width;
	}

	public static void deleteJunkDb(Context context)
	{

		// fnfMain, HISTORY, callMain, itransferdb, sticker_image_database

		boolean fnfdb = context.deleteDatabase("fnfMain");
		ShareHelper.errorLog("Db deleted fnfMain: ", fnfdb + "");

		boolean stickerdb = context.deleteDatabase("sticker_image_database");
		ShareHelper.errorLog("Db deleted sticker_image_database: ", stickerdb + "");

		boolean callLog = context.deleteDatabase("callMain");
		ShareHelper.errorLog("Db deleted callMain: ", callLog + "");

		boolean HISTORY = context.deleteDatabase("HISTORY");
		ShareHelper.errorLog("Db deleted HISTORY: ", HISTORY + "");

		boolean itransferdb = context.deleteDatabase("itransferdb");
		ShareHelper.errorLog("Db deleted itransferdb: ", itransferdb + "");

		PrefsReset.resetValue();
	}

	public static int dpToPx(int dp, Context context)
	{
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		int px = Math.round(dp * (displayMetrics.density));
		return px;
	}

	public static Activity getActivity()
	{
		Activity currentActivity = null;
		try
		{
			@SuppressWarnings("rawtypes")
			Class activityThreadClass = Class.forName("android.app.ActivityThread");
			Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
			Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
			activitiesField.setAccessible(true);

			@SuppressWarnings("rawtypes")
			Map activities = (Map) activitiesField.get(activityThread);
			if (activities == null) return null;

			for (Object activityRecord : activities.values())
			{
				Class activityRecordClass = activityRecord.getClass();
				Field pausedField = activityRecordClass.getDeclaredField("paused");
				pausedField.setAccessible(true);
				if (!pausedField.getBoolean(activityRecord))
				{
					Field activityField = activityRecordClass.getDeclaredField("activity");
					activityField.setAccessible(true);
					currentActivity = (Activity) activityField.get(activityRecord);
					break;
				}
			}
		}
		catch (Exception exception)
		{
			ShareHelper.printStackTrace(logTag, exception);
		}
		return currentActivity;
	}

	// to get the running activity in the stack
	public static String getCurrentTopActivity(Context context)
	{
		ActivityManager mg = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

		return mg.getRunningTasks(1).get(0).topActivity.getClassName().toString();
	}

	public static DisplaySize getDeviceDisplay(Context context)
	{

		DisplayMetrics dm = context.getResources().getDisplayMetrics();

		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;

		DisplaySize objDis = new DisplaySize(screenWidth, screenHeight);

		return objDis;
	}

	public static Activity getRunningActivity(Context context, String classname)
	{

		Activity currentActivity = null;
		try
		{
			@SuppressWarnings("rawtypes")
			Class activityThreadClass = Class.forName("android.app.ActivityThread");
			Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
			Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
			activitiesField.setAccessible(true);

			@SuppressWarnings("rawtypes")
			Map activities = (Map) activitiesField.get(activityThread);
			if (activities == null) return null;

			for (Object activityRecord : activities.values())
			{
				Class activityRecordClass = activityRecord.getClass();
				Field activityField = activityRecordClass.getDeclaredField("activity");
				activityField.setAccessible(true);
				Activity activity = (Activity) activityField.get(activityRecord);
				if (activity != null)
				{
					if (activity.getClass().getName().equals(classname))
					{
						currentActivity = activity;
						break;
					}
				}
			}

			return currentActivity;
		}
		catch (Exception exception)
		{
			ShareHelper.printStackTrace(logTag, exception);
		}
		return currentActivity;
	}

	public static int getVersionCode(Context context)
	{
		PackageInfo pInfo = null;
		try
		{
			pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
			return 0;
		}

		return pInfo.versionCode;
	}

	public static void hideSystemUI(Context context)
	{
		((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		((Activity) context).getWindow().setFlags(1024, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	public static boolean isAppInstalled(Context context, String packageName)
	{

		ApplicationInfo info;
		try
		{
			info = context.getPackageManager().getApplicationInfo(packageName, 0);
			if (info != null)
			{
				return true;
			}
		}
		catch (PackageManager.NameNotFoundException e)
		{

		}

		return false;
	}

	public static void pausePlayersIfAlreadyRunning(Context context)
	{
		context.sendBroadcast(new Intent("com.lantazo.mediaplayer.EXTRA_COMMENTS_VIDEO_PLAYER"));
	}

	public static void stopAudioPlaybackService(Context mContext)
	{
		mContext.sendBroadcast(new Intent("com.lantazo.mediaplayer.EXTRA_VIDEO_PLAYER"));
	}

}
