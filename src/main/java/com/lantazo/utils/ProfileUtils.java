/*
 * Helpers for showing user profiles: initials from a name, a formatted count, a daily contact-sync
 * timer kept in preferences, Glide loads into profile image views, and unfollow confirmation
 * dialogs. While an image loads, and if it fails, the view shows a colored placeholder built from
 * initials or given text; on success it shows the loaded drawable. The dialog helpers build their
 * strings from resources and pass two click listeners to DialogUtils.showDialogWithDoubleBtn. The
 * positive listener sends the unfollow request and the negative one does nothing.
 */
package com.lantazo.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.lantazo.baseclasses.BasicProfile;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ring.profile.ui.NumberFormatter;
import com.lantazo.vendor.R;
import com.lantazo.widgets.ProfileImageView;
import com.lantazo.widgets.RectProfileImageView;

import app.core.user.session.FriendRequestSender;
import app.core.live.api.request.LiveApiRequests;

public class ProfileUtils
{
	/**
	 * Returns up to two uppercase initials from the first two space-separated pieces, and an empty
	 * string for null. Empty pieces from repeated spaces still count toward the two, so "alpha
	 * beta gamma" gives "AB" but "alpha  beta" gives only "A".
	 */
	public static String getFirstChOfAllFullName(String fName)
	{
		String f = "";
		String[] arrSplit;

		if (fName != null)
		{
			arrSplit = fName.split(" ");
			
			int n = (arrSplit.length > 2) ? 2 : arrSplit.length;

			for (int i = 0; i < n; i++)
			{
				if (arrSplit[i].length() > 0)
				{
					f = f + Character.toUpperCase(arrSplit[i].charAt(0));
				}
			}
		}

		return f;
	}
	
	public static String getFormatedCount(long count)
	{
		return NumberFormatter.formatNumber(count);
	}

	/**
	 * True when more than 86,400,000 ms (24 hours) have passed since the time saved by
	 * storeSyncTime. With nothing saved, the default of 0 makes it true. A clock set back before
	 * the saved time gives a negative gap and false.
	 */
	public static boolean isOffsetExpired(Context context)
	{
		long syncTimeMs = PreferenceUtils.getLong("phone_contact_sync_time", 0);
		return (System.currentTimeMillis() - syncTimeMs) > 24 * 60 * 60 * 1000;
	}

	/**
	 * Saves the current time under the key that isOffsetExpired reads, which restarts its 24-hour
	 * window.
	 */
	public static void storeSyncTime(Context context)
	{
		PreferenceUtils.putLong("phone_contact_sync_time", System.currentTimeMillis());
	}
	
	/**
	 * Shows initials of fullName as a colored placeholder when loading starts and again on
	 * failure, and the current frame of the loaded drawable on success.
	 */
	public static void setImageFromProfile(final com.bumptech.glide.RequestManager glide, final ProfileImageView profileImage, String url, final String fullName, final int profileType, final long uId){
		
		com.bumptech.glide.request.target.ViewTarget imageViewTarget = new com.bumptech.glide.request.target.ViewTarget<ProfileImageView,com.bumptech.glide.load.resource.drawable.GlideDrawable>(profileImage) {

			@Override
			public void onLoadStarted(Drawable placeholder) {
				profileImage.setColorWithName(getFirstChOfAllFullName(fullName),profileType);
			}

			@Override
			public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource,com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> animation) {
				profileImage.setImage(resource.getCurrent());
			}

			@Override
			public void onLoadFailed(Exception e, Drawable errorDrawable) {
				profileImage.setColorWithName(getFirstChOfAllFullName(fullName),profileType);
			}
		};
		
		// A null or empty url becomes an empty string, so a request is still made and the target's
		// callbacks decide what is shown.
		com.bumptech.glide.DrawableTypeRequest<String> request = glide.load(TextUtils.isEmpty(url) ? "" : url);
		// The user id becomes part of the cache key, so the same url under a different uId is
		// cached as a separate entry.
		request.signature(new com.bumptech.glide.signature.StringSignature("" + uId));
		// ALL keeps both the original download and the transformed result on disk.
		request.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);
		
		request.into(imageViewTarget);
	}
	
	/**
	 * Same callbacks as the overload above, but without a uId signature the cache key depends on
	 * the url alone.
	 */
	public static void setImageFromProfile(final com.bumptech.glide.RequestManager glide, final ProfileImageView profileImage, String url, final String fullName, final int profileType){
		
		com.bumptech.glide.request.target.ViewTarget imageViewTarget = new com.bumptech.glide.request.target.ViewTarget<ProfileImageView,com.bumptech.glide.load.resource.drawable.GlideDrawable>(profileImage) {

			@Override
			public void onLoadStarted(Drawable placeholder) {
				profileImage.setColorWithName(getFirstChOfAllFullName(fullName),profileType);
			}

			@Override
			public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource,com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> animation) {
				profileImage.setImage(resource.getCurrent());
			}

			@Override
			public void onLoadFailed(Exception e, Drawable errorDrawable) {
				profileImage.setColorWithName(getFirstChOfAllFullName(fullName),profileType);
			}
		};
		
		com.bumptech.glide.DrawableTypeRequest<String> request = glide.load(TextUtils.isEmpty(url) ? "" : url);
		// RESULT keeps only the transformed image on disk, not the original download.
		request.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESULT);
		request.crossFade();
		
		request.into(imageViewTarget);
	}
	
	/**
	 * Same load and cache rules as the first setImageFromProfile, applied to the rectangular image
	 * view.
	 */
	public static void setRectImageFromProfile(final com.bumptech.glide.RequestManager glide, final RectProfileImageView profileImage, String url, final String fullName, final int profileType, final long uId){
		
		com.bumptech.glide.request.target.ViewTarget imageViewTarget = new com.bumptech.glide.request.target.ViewTarget<RectProfileImageView,com.bumptech.glide.load.resource.drawable.GlideDrawable>(profileImage) {

			@Override
			public void onLoadStarted(Drawable placeholder) {
				profileImage.setColorWithName(getFirstChOfAllFullName(fullName),profileType);
			}

			@Override
			public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource,com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> animation) {
				profileImage.setImage(resource.getCurrent());
			}

			@Override
			public void onLoadFailed(Exception e, Drawable errorDrawable) {
				profileImage.setColorWithName(getFirstChOfAllFullName(fullName),profileType);
			}
		};
		
		com.bumptech.glide.DrawableTypeRequest<String> request = glide.load(TextUtils.isEmpty(url) ? "" : url);
		request.signature(new com.bumptech.glide.signature.StringSignature("" + uId));
		request.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);
		
		request.into(imageViewTarget);
	}
	
	
	/**
	 * The given text is shown in the placeholder as it is, not reduced to initials, so a count or
	 * label can appear while loading or after a failure.
	 */
	public static void showCountWithProfileImage(final com.bumptech.glide.RequestManager glide, final ProfileImageView profileImage, String url, final String text, final int profileType, final long uId){
		
		com.bumptech.glide.request.target.ViewTarget imageViewTarget = new com.bumptech.glide.request.target.ViewTarget<ProfileImageView,com.bumptech.glide.load.resource.drawable.GlideDrawable>(profileImage) {

			@Override
			public void onLoadStarted(Drawable placeholder) {
				profileImage.setColorWithName(text,profileType);
			}

			@Override
			public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource,com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> animation) {
				profileImage.setImage(resource.getCurrent());
			}

			@Override
			public void onLoadFailed(Exception e, Drawable errorDrawable) {
				profileImage.setColorWithName(text,profileType);
			}
		};
		
		com.bumptech.glide.DrawableTypeRequest<String> request = glide.load(TextUtils.isEmpty(url) ? "" : url);
		request.signature(new com.bumptech.glide.signature.StringSignature("" + uId));
		request.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);

		
		request.into(imageViewTarget);
	}

	
	/**
	 * Passes 0 as eventId.
	 */
	public static void showUnfollowDialogForCelebrity(final Activity activity,final long uId, final String fullName) {
		showUnfollowDialogForCelebrity(activity, uId, fullName, 0L);
	}
	/**
	 * Any exception while building or showing the dialog is printed and swallowed, so no dialog
	 * appears and the caller is not told.
	 */
	public static void showUnfollowDialogForCelebrity(final Activity activity,final long uId, final String fullName, final long eventId) {
		try {
			final String title = activity.getResources().getString(R.string.unfollow);
			// fullName fills the format placeholder in the unfollow_celebrity string.
			final String body = String.format(activity.getResources().getString(R.string.unfollow_celebrity), fullName);
			final String btnPositive = activity.getResources().getString(R.string.yes);
			final String btnNegetive = activity.getResources().getString(R.string.cancel);
			View.OnClickListener negetiveButtonListener = new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
				}
			};
			
			
			 View.OnClickListener positiveButtonListener= new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Sends the celebrity request with false as its first argument, for uId and
					// eventId.
					FriendRequestSender.FOLLOW_UNFOLLOW_CELEBRITY(false,uId,eventId);
				}
			};
			
			DialogUtils.showDialogWithDoubleBtn(activity, title, body, btnPositive, btnNegetive, positiveButtonListener, negetiveButtonListener, true);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Passes 0 as eventId.
	 */
	public static void showUnfollowDialogForGeneral(final Activity activity,final long uId, final String fullName, final int serviceType) {
		showUnfollowDialogForGeneral(activity, uId, fullName, serviceType, 0L);
	}

	public static void showUnfollowDialogForGeneral(final Activity activity,final long uId, final String fullName, final int serviceType,final long eventId) {
		
		try {
			final String title = activity.getString(R.string.unfollow);
			String body = activity.getString(R.string.unfollow_user, fullName);
			
			// serviceType 5 switches the body to the unfollow_donation_page text; every other type
			// keeps the unfollow_user text.
			if(serviceType == 5)
				body = activity.getString(R.string.unfollow_donation_page, fullName);
			
			
			
			 View.OnClickListener positiveButtonListener= new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The connection is checked when the button is tapped, not when the dialog
						// opens; offline, only a short toast appears and nothing is sent.
						if (NetworkUtils.isConnectedToInternet(activity)) {
							// Non-page service types go through LiveApiRequests, and page types go
							// through sendNewsportalFollowCatagoryIds with this serviceType and
							// eventId.
							if (!BasicProfile.isServiceTypePage(serviceType)) {
								LiveApiRequests.sendFollowUnFollowRequest(false,uId,eventId);
							} else {
								FriendRequestSender.sendNewsportalFollowCatagoryIds("ContactUtility", null, null, uId, 1, serviceType,eventId);
							}

						} else {
							ShareHelper.toastShort(activity, activity.getString(R.string.connect_internet));
						}
					}
				};
				
			
			View.OnClickListener negetiveButtonListener = new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
				}
			};

			
			// The negative button uses the no string here, and the last argument is false where
			// the celebrity dialog passes true.
			final String btnPositive = activity.getResources().getString(R.string.yes);
			final String btnNegetive = activity.getResources().getString(R.string.no);
			DialogUtils.showDialogWithDoubleBtn(activity, title, body, btnPositive, btnNegetive,positiveButtonListener ,negetiveButtonListener,false);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}

	/**
	 * Passes 0 as eventId.
	 */
	public static Dialog showUnfollowDialogForNewsAndMusicPage(final String tag,final Activity activity,final String fullName, final long uId,final int catagoryId){
		return showUnfollowDialogForNewsAndMusicPage(tag, activity, fullName, uId, catagoryId, 0L);
	}
	/**
	 * Unlike the other dialog helpers, nothing here is caught, so a resource or dialog failure
	 * reaches the caller. The dialog created by DialogUtils is returned.
	 */
	public static Dialog showUnfollowDialogForNewsAndMusicPage(final String tag,final Activity activity,final String fullName, final long uId, final int catagoryId, final long eventId){
		
		final String body = String.format(activity.getResources().getString(R.string.unfollow_portal), fullName);
		final String btnPositive = activity.getResources().getString(R.string.yes);
		final String btnNegetive = activity.getResources().getString(R.string.cancel);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setTitle(activity.getResources().getString(R.string.unfollow));
        View.OnClickListener negetiveButtonListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		};
        
        View.OnClickListener positiveButtonListener = new View.OnClickListener() {
        				
        				@Override
        				public void onClick(View v) {
        					// Passes the caller's tag, uId, categoryId and eventId to
        					// sendPageSubWithCategory, with false in the boolean position.
        					FriendRequestSender.sendPageSubWithCategory(tag,null,null,uId,1,catagoryId,false,eventId);
        					
        				}
        			};
        			
      return DialogUtils.showDialogWithDoubleBtn(activity, activity.getResources().getString(R.string.unfollow), body, btnPositive, btnNegetive, positiveButtonListener,negetiveButtonListener,true);
	
	}
}
