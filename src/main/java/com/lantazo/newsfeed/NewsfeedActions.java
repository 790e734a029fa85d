/*
 * Static helpers that turn newsfeed data into styled, clickable text and run the actions behind a
 * feed's menus, dialogs and full-screen image viewer. The span builders wrap names, albums,
 * locations, counts and tagged friends in ClickableSpans. Their taps go through
 * basicProfileClickAction or open the matching screen, and the count helpers shorten numbers with
 * coolFormat. Menu and dialog helpers build a bottom sheet or AlertDialog, set item visibility
 * from the feed item and the viewer context, then send the chosen request through
 * FriendRequestSender or start another activity. Gallery saving runs on AsyncTask worker threads
 * and posts its toasts back to the UI thread, while FullImageAdapter pages through images and
 * shares one layersVisible flag across its pages.
 */
package com.lantazo.newsfeed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.facebook.CallbackManager;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.lantazo.baseclasses.BasicProfile;
import com.lantazo.messenger.firework.FireWorksView;
import com.lantazo.customview.utils.TextViewUtils;
import com.lantazo.downloader.DownloadManager;
import com.lantazo.messenger.bottomsheet.BottomSheet;
import com.lantazo.messenger.bottomsheet.BottomSheet.BottomSheetBuilder;
import com.lantazo.model.UserRoleDto;
import com.lantazo.newsfeed.album.AlbumMediaCallback;
import com.lantazo.newsfeed.edithistory.EditHistoryActivity;
import com.lantazo.newsfeed.helper.FeedAlbumInfo;
import com.lantazo.newsfeed.helper.FeedLocationInfo;
import com.lantazo.newsfeed.helper.FeedMultiAutoCompleteTextView;
import com.lantazo.newsfeed.helper.FeedMultiAutoCompleteTextView.FriendTagSpan;
import com.lantazo.newsfeed.helper.FeedUser;
import com.lantazo.newsfeed.helper.MediaDTO;
import com.lantazo.newsfeed.helper.NewsfeedViewerContext;
import com.lantazo.newsfeed.helper.TaggedFriendsDto;
import com.lantazo.newsfeed.likecomment.CommentFragmentHolder;
import com.lantazo.newsfeed.likecomment.LikeFragment;
import com.lantazo.newsfeed.media.view.MediaAudioItemListActivity;
import com.lantazo.photolab.CustomViews.TouchImageView;
import com.lantazo.ring.App;
import com.lantazo.ring.GalleryUtils;
import com.lantazo.ring.MyVideoListActivity;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ring.profile.ui.AlbumGridActivity;
import com.lantazo.ring.profile.ui.ProfileLauncher;
import com.lantazo.ring.ui.SettingsConstants;
import com.lantazo.ring.ui.group.GroupMainActivity;
import com.lantazo.ring.videoplayer.MediaAlbumRequester;
import com.lantazo.ringme.AlbumDTO;
import com.lantazo.ringme.ContactDbHelper;
import com.lantazo.utils.AnimUtils;
import com.lantazo.utils.AppUtils;
import app.core.user.session.AppPreferences;
import com.lantazo.utils.DialogUtils;
import com.lantazo.utils.FeedLinkMovementMethod;
import com.lantazo.utils.MediaHelper;
import com.lantazo.utils.MediaPlayerUtils;
import com.lantazo.utils.NetworkUtils;
import com.lantazo.utils.ServerUrls;
import com.lantazo.utils.StreamUtils;
import com.lantazo.vendor.R;
import com.lantazo.widgets.ProfileImageView;

import app.chat.info.ChatUtils;
import app.core.user.session.FriendRequestSender;
import app.core.user.session.UserSession;
import engine.data.text.HtmlUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;

public class NewsfeedActions {

	/**
	 * Indexed by coolFormat's iteration argument: index 0 is thousands, and each recursive call
	 * moves one step up, so the four entries cover the K to T ranges.
	 */
	private static char[] magnitudeSuffixes = {'K','M','B','T'};

	/**
	 * Shows the bookCopyOptions list. Only the first entry copies the text to the clipboard; any
	 * other choice just closes the dialog, since choosing an item from setItems dismisses it.
	 */
	private static void showCopyOptionsDialog(final String TAG, final String text, final Activity activity) {

		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(activity.getResources().getString(R.string.bookCopyTitle));

		builder.setItems(activity.getResources().getStringArray(R.array.bookCopyOptions), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				// Do something with the selection
				if (item == 0) {
					AppUtils.copyTextToClipboard(activity, "Copied Text", text + "");
				}

			}
		});
		AlertDialog dialog = builder.create();

		dialog.show();
	}

	/**
	 * Opens the profile behind a tapped name unless the viewer is already on that profile's own
	 * screen, so a tap never reopens the screen being shown. The branch depends on the profile
	 * type, and each branch compares against a different field of the viewer context.
	 */
	public static void basicProfileClickAction(String TAG, final Activity activity, final BasicProfile profile, NewsfeedViewerContext viewerContext, ProfileImageView profileImage) {

		// Types 5, 40, 6, 15, 25, 7 and 20, plus service-page types, go to the pageId check in the
		// else branch; every other type takes this branch.
		if (profile.getProfileType() != 5 && profile.getProfileType() != 40 && profile.getProfileType() != 6
				&& profile.getProfileType() != 15 && profile.getProfileType() != 25 && profile.getProfileType() != 7
				&& profile.getProfileType() != 20 && !BasicProfile.isServiceTypePage(profile.getProfileType())) {
			// Type 10 stops when the tapped profile is the viewer's current identity. With
			// userCurrentRole 1 that identity is roleId, otherwise profileUtid.
			if(profile.getProfileType() == 10){
				if (viewerContext.userCurrentRole == 1 ? viewerContext.roleId == profile.getUserTableId()
						: viewerContext.profileUtid == profile.getUserTableId()) {
					return;
				}
				ProfileLauncher.startMainProfile(activity, profile);
			}else if(profile.getProfileType() == 99){
				// Type 99 opens a group newsfeed through GroupMainActivity, unless that same group
				// is already being viewed.
				if (viewerContext.groupId == profile.getUserTableId()) {
					return;
				}
				GroupMainActivity.startActivityForGroupNewsfeed(activity, profile.getUserTableId());
			}else {
				// With userCurrentRole 1 only a roleId match stops navigation. Otherwise a
				// profileUtid match or a tap on the official account's utid does. Example: role 0,
				// profileUtid 7 and tapped utid 7 returns here without opening anything.
				if (viewerContext.userCurrentRole == 1 ? viewerContext.roleId == profile.getUserTableId()
						: viewerContext.profileUtid == profile.getUserTableId()
						|| profile.getUserTableId() == ServerUrls.getRingIdOfficialUtid()) {
					return;
				}
				ProfileLauncher.startMainProfile(activity, profile);
			}
		} else {
			// The excluded types and service pages are compared with pageId instead, so tapping
			// the page currently on screen does nothing.
			if (viewerContext.pageId == profile.getUserTableId()) {
				return;
			}
			ProfileLauncher.startMainProfile(activity, profile);
		}
	}
	
    /**
     * Shortens a count to at most one decimal plus a suffix, truncating rather than rounding. For
     * 1500, d = (1500/100)/10.0 = 1.5, which is not round, giving "1.5K". For 2000, d = 2.0 is
     * round and gives "2K". For 150000, d = 150.0 exceeds 99.9 and gives "150K". For 1234567, d =
     * 1234.5 is still at least 1000, so it recurses with iteration 1 and yields "1.2M".
     */
    public static String coolFormat( double n, int iteration) {
    	// Values under 1000 print as a plain integer with any fraction dropped, so 999.9 becomes
    	// "999" with no suffix.
    	if (n < 1000) {
    		return "" + (int) n;
    	}
        // Casting to long and dividing by 100 drops the last two digits, and dividing by 10.0 then
        // keeps exactly one decimal. So 1599 gives 15 and then 1.5, and shows as "1.5K", not
        // "1.6K".
        double d = ((long) n / 100) / 10.0;
        boolean isRound = (d * 10) % 10 == 0;//true if the decimal part is equal to 0 (then it's trimmed anyway)
        // At 100 or more of a unit the decimal is dropped to keep the label short. The branch
        // yields either an int or a String, and concatenation with the suffix turns both into
        // text.
        return (d < 1000?
             //this determines the class, i.e. 'k', 'm' etc
        	((d > 99.9 || isRound?
             //this decides whether to trim the decimals
        	 (int) d * 10 / 10 : d + "" // (int) d * 10 / 10 drops the decimal
             ) + "" + magnitudeSuffixes[iteration]) 
             : coolFormat(d, iteration+1));
    }
	
	/**
	 * Only counts above 1000 are shortened. 1000 itself and smaller values fall through to the
	 * double's string form, so 1000 yields "1000.0" and 12.5 yields "12.5".
	 */
	public static String coolFormatFroWallet(double count, int iteration){
		
		if(count > 1000){
			return coolFormat(count, iteration);
		}
		
		return count+"";
	}

	
	/**
	 * Builds the per-post overflow sheet. The listener maps each menu id to an edit, delete, save,
	 * report, hide, history or send action, and the code after build() decides which items are
	 * visible from the viewer's relation to the post and its wall. Edit and edit history cast the
	 * item to FeedItem2, so those entries need that subtype.
	 */
	public static void germaneBottomSheetPopup(final String TAG, final FeedItem feedItem, final Activity activity, final NewsfeedViewerContext viewerContext) {		
		BottomSheetBuilder builder = new BottomSheetBuilder(activity);
        builder.sheet(R.menu.menu_for_all_request);
        builder.listener(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case R.id.item_edit:

                        // The UserRoleDto built from the viewer context carries the role the
                        // viewer is acting as, so the edit is made under that identity.
                        MyBookActivity.startActivityForEditStatus(activity, (FeedItem2) feedItem, new UserRoleDto(viewerContext.userCurrentRole, viewerContext.roleId));
                        break;

                    case R.id.item_delete:
                        showDeleteStatusDialog(activity, feedItem, new UserRoleDto(viewerContext.userCurrentRole, viewerContext.roleId));
                        break;

                    // Save and unsave send the same request with action 1 and 2 respectively, each
                    // for a one-element array holding this post's id.
                    case R.id.item_save:                    	
                        FriendRequestSender.savedNewsPortal(new String[]{feedItem.getStatusId()}, 1, feedItem.getWallOwnerType());
                        break;

                    case R.id.item_unsave:
                    	FriendRequestSender.savedNewsPortal(new String[]{feedItem.getStatusId()}, 2, feedItem.getWallOwnerType());
                        break;

                    // item_del is the entry revealed to the owner of the wall holding someone
                    // else's post. It runs the same delete dialog as item_delete.
                    case R.id.item_del:
                        showDeleteStatusDialog(activity, feedItem, new UserRoleDto(viewerContext.userCurrentRole, viewerContext.roleId));
                        break;

                    case R.id.item_report:
                        ReportActivity.startActivityForReport(activity, 2, feedItem.getStatusId());
                        break;

                    // Hiding a single feed passes viewerContext.roleId as the acting user id.
                    case R.id.item_hide_thisfeed:
                        showHideFeedConfirmDialog(TAG, activity, feedItem.getStatusId(), true, viewerContext.roleId);
                        break;

                    // Hiding from a circle targets the wall owner's utid, while hiding from a user
                    // targets the post owner.
                    case R.id.item_hide_update_from_this_circle:
                        showHideCircleConfirmDialog(TAG, activity, feedItem.getWallOwner().getUserTableId(), feedItem.getWallOwner().getFullName());
                        break;

                    case R.id.item_hide_update_from_this_user:
                        showHideFeedUserConfirmDialog(TAG, activity, feedItem.getPostOwner().getFullName(), feedItem.getPostOwner().getUserTableId(), viewerContext.roleId);
                        break;
                    case R.id.item_edit_history:
                        EditHistoryActivity.startActivity(activity, (FeedItem2) feedItem, viewerContext.roleId);
                        break;
                    case R.id.item_send:
						// The share link depends on the local feed type. 21 uses the URL
						// metadata's main URL, 70 and 71 use the news page URL, and 83 or 84 build
						// a liveShare web link when live data exists. Any other type leaves link
						// empty and nothing is sent.
						ShareHelper.errorLog(TAG," type "+feedItem.getLocalFeedTypeMain()+" itemSend "+feedItem.getWallOwner().getProfileType());

						String link = "";
						if (feedItem.getLocalFeedTypeMain() == 21 || feedItem.getLocalFeedTypeMain() == 71 || feedItem.getLocalFeedTypeMain() == 70) {
							if(feedItem.getLocalFeedTypeMain() == 21) {
								link = feedItem.getUrlMetaDto().getMainUrl();
							}else if(feedItem.getLocalFeedTypeMain() == 71 || feedItem.getLocalFeedTypeMain() == 70) {
								// The cast expects types 70 and 71 to carry a NewsPageItem as
								// their pages parent.
								link = ((NewsPageItem)feedItem.getPagesParentDTO()).getNewsUrl();
							}
						}
						if(feedItem.getLocalFeedTypeMain() == 84 && feedItem.getLiveDto() !=null) {
							// Type 84 shares only the stream id. Type 83 also adds the stream URL,
							// duration and media type. Uri.encode escapes the stream URL so its
							// own slashes, ampersands and question marks stay inside the url
							// parameter instead of splitting the query.
							link = ServerUrls.getWebUrl() + "liveShare"+ "?streamId=" +feedItem.getLiveDto().getStreamId();
						}else if(feedItem.getLocalFeedTypeMain() == 83 && feedItem.getLiveDto() !=null){
							link = ServerUrls.getWebUrl() + "liveShare"+ "?streamId=" +feedItem.getLiveDto().getStreamId() + "&url=" + Uri.encode(feedItem.getLiveDto().getStreamUrl()) + "&drtn=" +
									feedItem.getLiveDto().getDuration()+ "&mType=" + feedItem.getLiveDto().getLiveMediaType();
						}
						ShareHelper.errorLog("Share link url:",link);
						// An empty link skips sending, for example a type 21 item whose main URL
						// is empty.
						if(!TextUtils.isEmpty(link)){
							ChatUtils.shareLinkFromPost(activity, link, UserSession.getInstance(App.getContext()).getUserTableId());
						}
                        
                        break;

					default:
						break;
                }
            }
        });
        BottomSheet sheet = builder.build();        
        
        // Exactly one of save and unsave is revealed, chosen by the item's saved flag.
        if(feedItem.isSaved()){
	        sheet.getMenu().findItem(R.id.item_unsave).setVisible(true);
        } else {
        	sheet.getMenu().findItem(R.id.item_save).setVisible(true);
        }

		if(feedItem.isEdited()){
			sheet.getMenu().findItem(R.id.item_edit_history).setVisible(true);
		}else {
			sheet.getMenu().findItem(R.id.item_edit_history).setVisible(false);
		}
        
        // Visibility follows three exclusive cases. First, the viewer, or a page they act for,
        // owns the post. Second, the viewer owns a wall of type 1 or 3. Third, any other post
        // whose category check is not 1. Each case reveals only its own items, and a post matching
        // none of them gets no change from this block.
        if (UserSession.getInstance(activity).isMySelfOrPage(feedItem.getPostOwner().getUserTableId())) {			
			// Types 83 and 84 can be deleted but not edited from this sheet.
			if (feedItem.getLocalFeedTypeMain() == 83 || feedItem.getLocalFeedTypeMain() == 84) {
				sheet.getMenu().findItem(R.id.item_edit).setVisible(false);
				sheet.getMenu().findItem(R.id.item_delete).setVisible(true);
			} else {
				// A single-media post of custom type 2 whose image type is 2 or 3 can be edited
				// but not deleted here. Other owned posts get both.
				if (feedItem.getCustomFeedType() == 2 && feedItem.getTotalMediaCount() == 1
						&& (feedItem.getAlbumDetail().getImageType() == 3 || feedItem.getAlbumDetail().getImageType() == 2)) {
					sheet.getMenu().findItem(R.id.item_edit).setVisible(true);
					sheet.getMenu().findItem(R.id.item_delete).setVisible(false);
				} else {
					sheet.getMenu().findItem(R.id.item_edit).setVisible(true);
					sheet.getMenu().findItem(R.id.item_delete).setVisible(true);
				}
			}
			sheet.getMenu().findItem(R.id.item_cancel).setVisible(true);
		} else if ((feedItem.getWallOwnerType() == 3 || feedItem.getWallOwnerType() == 1) && UserSession.getInstance(activity).isMySelf(feedItem.getWallOwner().getUserTableId())) {
			sheet.getMenu().findItem(R.id.item_del).setVisible(true);
			sheet.getMenu().findItem(R.id.item_report).setVisible(true);
			sheet.getMenu().findItem(R.id.item_cancel).setVisible(true);
		} else if (feedItem.getCustomFeedCatagoryWithRingIdOfficialCheck() != 1){
			// When the feed is shown inside a profile or group (profileUtid or groupId above 0),
			// only report and cancel are added, and a hidden post also loses save.
			if (viewerContext.profileUtid > 0 || viewerContext.groupId > 0) {
				sheet.getMenu().findItem(R.id.item_report).setVisible(true);
				sheet.getMenu().findItem(R.id.item_cancel).setVisible(true);

				if (feedItem.isHidden()) {
					sheet.getMenu().findItem(R.id.item_save).setVisible(false);
				}
			} else {
				// Wall owner type 99 gets hide-user, hide-circle, hide-this-feed and report
				// together.
				if(feedItem.getWallOwnerType() == 99){
					sheet.getMenu().findItem(R.id.item_hide_update_from_this_user).setVisible(true);
					sheet.getMenu().findItem(R.id.item_hide_update_from_this_circle).setVisible(true);

					sheet.getMenu().findItem(R.id.item_hide_thisfeed).setVisible(true);
					sheet.getMenu().findItem(R.id.item_report).setVisible(true);
					sheet.getMenu().findItem(R.id.item_cancel).setVisible(true);

				}else {
						// A post already hidden loses save instead of gaining hide-this-feed.
						if (feedItem.isHidden()) {
							sheet.getMenu().findItem(R.id.item_save).setVisible(false);
						} else {
							sheet.getMenu().findItem(R.id.item_hide_thisfeed).setVisible(true);
						}
						// For these wall owner types the hide-user title is formatted with the
						// post owner's name. Other types keep the menu's own title, though the
						// item is shown either way.
						if (feedItem.getWallOwnerType() == 15 || feedItem.getWallOwnerType() == 25 || feedItem.getWallOwnerType() == 7
								|| BasicProfile.isServiceTypePage(feedItem.getWallOwnerType()) || feedItem.getWallOwnerType() == 10 || feedItem.getWallOwnerType() == 20 || feedItem.getWallOwnerType() == 35) {
							String hideUpdateFromThisUser = String.format(activity.getResources().getString(R.string.hide_update_from_user), feedItem.getPostOwner().getFullName());

							sheet.getMenu().findItem(R.id.item_hide_update_from_this_user).setTitle(hideUpdateFromThisUser);
							sheet.getMenu().findItem(R.id.item_hide_update_from_this_user).setVisible(true);

						} else {

							sheet.getMenu().findItem(R.id.item_hide_update_from_this_user).setVisible(true);

						}

						// Inside a page context hide-this-feed is withdrawn again, overriding the
						// choice just made above.
						if(viewerContext.pageId > 0) {
							sheet.getMenu().findItem(R.id.item_hide_thisfeed).setVisible(false);
						}

						sheet.getMenu().findItem(R.id.item_report).setVisible(true);
						sheet.getMenu().findItem(R.id.item_cancel).setVisible(true);
				}
			}
		}
        
        // The send item appears only when the item_send handler would produce a non-empty link.
        // This mirrors that handler's rule, so the two must change together.
        if(feedItem.getLocalFeedTypeMain() == 21 || feedItem.getLocalFeedTypeMain() == 71 || feedItem.getLocalFeedTypeMain() == 70){
        	String link = "";
        	if(feedItem.getLocalFeedTypeMain() == 21){
        		link = feedItem.getUrlMetaDto().getMainUrl();
        	}else if(feedItem.getLocalFeedTypeMain() == 71 || feedItem.getLocalFeedTypeMain() == 70){
        		link = ((NewsPageItem)feedItem.getPagesParentDTO()).getNewsUrl(); 
        	}
        	if(!TextUtils.isEmpty(link)){
        		sheet.getMenu().findItem(R.id.item_send).setVisible(true);
        	}
        }

		// Live items reveal send only when live data exists and its live time is nonzero.
		if(feedItem.getLocalFeedTypeMain() == 84 || feedItem.getLocalFeedTypeMain() == 83){
        	if(feedItem.getLiveDto() != null && feedItem.getLiveDto().getLiveTime() != 0 ){
				sheet.getMenu().findItem(R.id.item_send).setVisible(true);
			}
		}

        sheet.show();
	}
	
	/**
	 * Counts below 2 use the singular label with the raw number, so 0 reads "0" plus the comment
	 * label. Larger counts use the plural label with coolFormat, so 1500 reads "1.5K" plus the
	 * plural label.
	 */
	public static String getCommentCountString(int count, Context context) {
		if (count < 2) {
			return count + " " + context.getResources().getString(R.string.comment_feed_txt);
		} else {
			return coolFormat(count, 0) + " " + context.getResources().getString(R.string.comments_feed_txt);
		}
	}

	/**
	 * Returns a span that shows a transparent placeholder right away and swaps in the downloaded
	 * image once Glide has cached it. The LevelListDrawable holds both images: level 0 is the
	 * placeholder, and level 1 is added from the cached file before the level is switched to 1.
	 */
	public static SpannableString getFeelingImageSpanwithGlide(final String TAG, String imgUrl, final int imageSize, final TextView textview) {

		final LevelListDrawable levels = new LevelListDrawable();
		Drawable placeholderDrawable = App.getContext().getResources().getDrawable(R.drawable.stk_transparent);
		levels.addLevel(0, 0, placeholderDrawable);

		// ImageSpan sizes itself from the drawable's bounds, so the bounds are set to imageSize
		// here and again after each change.
		levels.setBounds(0, 0, imageSize, imageSize);

		Glide.with(App.getContext())
				.load(imgUrl)
				.downloadOnly(new SimpleTarget<File>() {

					@Override
					public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
						File cacheFile = resource;
						if (cacheFile != null && cacheFile.exists()) {
							try {
								Drawable drawable = Drawable.createFromPath(cacheFile.getAbsolutePath());

								levels.addLevel(1, 1, drawable);
								levels.setBounds(0, 0, imageSize, imageSize);
								levels.setLevel(1);

								// Setting the text again makes the TextView lay out and redraw,
								// which is what shows the span's new level. The autocomplete field
								// uses its own refresh method instead.
								if (textview instanceof FeedMultiAutoCompleteTextView) {
									((FeedMultiAutoCompleteTextView) textview).setTextWithGetText();
								} else {
									textview.setText(textview.getText());
								}
							} catch (Exception e) {
								ShareHelper.printStackTrace(TAG, e);
							} catch (Error e) {
								ShareHelper.printStackTrace(TAG, e);
							}
						}
					}
				});

		levels.setBounds(0, 0, imageSize, imageSize);

		ImageSpan span = new ImageSpan(levels, ImageSpan.ALIGN_BOTTOM);
		// The span covers only the "i" at index 1. The leading space separates the icon from
		// preceding text, and the icon's size comes from the bounds set above.
		SpannableString str = new SpannableString(" i");
		str.setSpan(span, 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		return str;
	}

	/**
	 * Same split at 2 as the comment count: singular label with the raw number below 2, plural
	 * label with coolFormat from 2 up.
	 */
	public static String getLikeCountString(int count, Context context) {
		if (count < 2) {
			return count + " " + context.getResources().getString(R.string.like_feed_txt);
		} else {
			return coolFormat(count, 0) + " " + context.getResources().getString(R.string.likes_feed_txt);
		}
	}


	/**
	 * Returns an empty SpannableString when the check-in drawable cannot be loaded, so callers can
	 * append the result without a null check. Otherwise the icon covers both characters of a
	 * two-space string.
	 */
	public static SpannableString  getLocationImageSpan(final String TAG, Resources resources, int imageSize){

		Drawable drawable = null;
		try {
			drawable = resources.getDrawable(R.drawable.check_in_icon);
		}catch (final Error e2) {
			ShareHelper.printStackTrace(TAG, e2);
		} catch (final Exception e2) {
			ShareHelper.printStackTrace(TAG, e2);
		}

		if(drawable == null){
			return new SpannableString("");
		}else{
			drawable.setBounds(0, 0, imageSize, imageSize);
			ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
			SpannableString str = new SpannableString("  ");
			str.setSpan(span, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			return str;
		}
	}
	
	/**
	 * Uses the same split at 2 as the other count strings, but the label is the same in both
	 * branches; only the number formatting changes.
	 */
	public static String getShareCountString(int count, Context context) {
		if (count < 2) {
			return count + " " + context.getResources().getString(R.string.shared_feed_text);
		} else {
			return coolFormat(count, 0) + " " + context.getResources().getString(R.string.shared_feed_text);
		}
	}

	/**
	 * The viewed label is the same in both branches; counts of 2 and up are shortened through
	 * coolFormat.
	 */
	public static String getViewCountString(int count, Context context) {
		if (count < 2) {
			return count + " " + context.getResources().getString(R.string.viewed);
		} else {
			return coolFormat(count, 0) + " " + context.getResources().getString(R.string.viewed);
		}
	}
	
	/**
	 * Shows the album name in bold without an underline. A tap builds an AlbumDTO from the info
	 * and opens the screen chosen by media type: 3 opens the album grid, 1 opens
	 * MediaAudioItemListActivity and 2 opens MyVideoListActivity. Any other media type ignores the
	 * tap.
	 */
	public static SpannableString makeAlbumLinkSpan(final String TAG, final Activity activity, final FeedAlbumInfo albumInfo, final UserRoleDto userRole) {
		final SpannableString str = new SpannableString(albumInfo.getAlbumName());

		ClickableSpan clickToAlbumSpan = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				AlbumDTO album = new AlbumDTO();
				album.setAlbId(albumInfo.getAlbumId());
				album.setAlbn(albumInfo.getAlbumName());
				album.setAlbumType(albumInfo.getAlbumType());
				album.setAlbumOwnerId(albumInfo.getAlbumOwnerUtid());
				album.setMediaType(albumInfo.getMediaType());
				if (albumInfo.getMediaType() == 3) {
					AlbumGridActivity.startAlbumGridActivity(activity, "", albumInfo.getAlbumOwnerUtid(), album, userRole);
				} else if (albumInfo.getMediaType() == 1) {
					Intent intent = new Intent(activity, MediaAudioItemListActivity.class);
					intent.putExtra("ALBUM_DTO", (java.io.Serializable) album);
					AnimUtils.startAnim(activity, intent, 0, AnimUtils.TransitionType.ZOOM_IN);

				} else if (albumInfo.getMediaType() == 2) {
					Intent intent = new Intent(activity, MyVideoListActivity.class);
					intent.putExtra("ALBUM_DTO", (java.io.Serializable) album);
					AnimUtils.startAnim(activity, intent, 0, AnimUtils.TransitionType.ZOOM_IN);
				}
			}

			// Calling super keeps the paint's link color, then the underline is turned off. The
			// other link spans in this class do the same.
			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setUnderlineText(false);
			}
		};
		StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
		str.setSpan(clickToAlbumSpan, 0, albumInfo.getAlbumName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		str.setSpan(boldSpan, 0, albumInfo.getAlbumName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return str;
	}
	
	/**
	 * Shows the location name in bold. A tap tries a geo: URI first and, when no app handles it,
	 * an http maps query with the name and coordinates. If neither resolves, or the info has no
	 * valid location, the tap does nothing.
	 */
	public static SpannableString makeLocationSpan(final String TAG, final Activity activity, final FeedLocationInfo locationInfo) {		
		final SpannableString str = new SpannableString(locationInfo.getLocationName());
		
		ClickableSpan nameLocationSpan = new ClickableSpan() {
		     @Override
		     public void onClick(View widget) {

				 if(locationInfo.hasValidLocation()) {
					 // Locale.ENGLISH forces a dot as the decimal separator. A locale using commas
					 // would otherwise mix decimal commas with the comma between latitude and
					 // longitude.
					 String loc = String.format(Locale.ENGLISH, "geo:%f,%f", locationInfo.getLocation().latitude,
							 locationInfo.getLocation().longitude);
					 Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(loc));
					 // resolveActivity guards startActivity, which throws
					 // ActivityNotFoundException when nothing handles the intent.
					 if (intent.resolveActivity(activity.getPackageManager()) != null) {
						 activity.startActivity(intent);
					 } else {
						 loc = "http://maps.google.com/maps?q=" + locationInfo.getLocationName() + "@" + locationInfo.getLocation().latitude + "," + locationInfo.getLocation().longitude;
						 intent = new Intent(Intent.ACTION_VIEW, Uri.parse(loc));
						 if (intent.resolveActivity(activity.getPackageManager()) != null) {
							 activity.startActivity(intent);
						 }
					 }
				 }
		     }
		     
		     @Override
		     public void updateDrawState(TextPaint ds) {
		         super.updateDrawState(ds);
		         ds.setUnderlineText(false);
		     }
		};
		StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
		str.setSpan(nameLocationSpan, 0, locationInfo.getLocationName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		str.setSpan(boldSpan, 0, locationInfo.getLocationName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return str;
	}

	/**
	 * Bold full-name span whose tap goes through basicProfileClickAction, so the rules against
	 * reopening the current profile apply here too.
	 */
	public static SpannableString makeNameLinkSpan(final String TAG, final NewsfeedViewerContext viewerContext,
			final Activity activity, final BasicProfile profile) {
		final SpannableString str = new SpannableString(profile.getFullName());

		ClickableSpan nameClickSpan = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				basicProfileClickAction(TAG, activity, profile, viewerContext, null);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setUnderlineText(false);
			}
		};
		StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
		str.setSpan(nameClickSpan, 0, profile.getFullName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		str.setSpan(boldSpan, 0, profile.getFullName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		return str;
	}

	/**
	 * Displays the post owner's ellipsized name but still links to the full profile.
	 */
	public static SpannableString makeNameLinkSpanForSharedFeed(final String TAG, NewsfeedViewerContext viewerContext,
			final Activity activity, final FeedItem feedItem) {
		final BasicProfile profile = feedItem.getPostOwner();
		String buffer = profile.getEllipsizedName();
		return makeNameLinkSpanWithBasicProfile(TAG, viewerContext, activity, buffer, profile);
	}

	/**
	 * General form of the name span: any message text, covered entirely by the click and bold
	 * spans, pointing at the given profile. The text need not be the profile's name;
	 * setActivitySpecialInfo passes "You".
	 */
	public static SpannableString makeNameLinkSpanWithBasicProfile(final String TAG, final NewsfeedViewerContext viewerContext,
			final Activity activity, final String message, final BasicProfile profile) {
		final SpannableString str = new SpannableString(message);
		ClickableSpan nameClickSpan = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				basicProfileClickAction(TAG, activity, profile, viewerContext, null);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setUnderlineText(false);
			}
		};

		StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
		str.setSpan(nameClickSpan, 0, message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		str.setSpan(boldSpan, 0, message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return str;
	}	
	
	/**
	 * Links a name by utid alone. The tap is resolved by handleNameClick, which checks the
	 * logged-in user and local contacts first.
	 */
	public static SpannableString makeNameWithUtidLinkSpan(final String TAG, final long targetUtid, final long utid,
			final Activity activity, final String name) {
		final SpannableString str = new SpannableString(name);
		ClickableSpan nameClickSpan = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				handleNameClick(TAG, targetUtid, utid, activity, name);
			}
			
			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setUnderlineText(false);
			}
		};
		StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
		str.setSpan(nameClickSpan, 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		str.setSpan(boldSpan, 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return str;
	}
	
	/**
	 * Share-count text with a NORMAL style span so it stays regular weight. The tap opens the
	 * share list, which returns early for some posts.
	 */
	public static SpannableString makeShareCountSpan(final String TAG, final Activity activity, String shareCountString,
			final FeedItem feedItem, final UserRoleDto userRole) {
		final SpannableString str = new SpannableString(shareCountString);

		ClickableSpan shareCountSpan = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				startProperShareListActivityForStatus(activity, feedItem, userRole);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setUnderlineText(false);
			}
		};
		StyleSpan normalSpan = new StyleSpan(Typeface.NORMAL);
		str.setSpan(shareCountSpan, 0, shareCountString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		str.setSpan(normalSpan, 0, shareCountString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		return str;
	}
	
	
	/**
	 * The whole message becomes one link to the post's comment screen, without bold. The item is
	 * cast to FeedItem2.
	 */
	public static SpannableString makeStatusWithStatusIdLinkSpan(final String TAG, final FeedItem feedItem,
			final Activity activity, final String message, final UserRoleDto userRole) {
		final SpannableString str = new SpannableString(message);
		ClickableSpan nameClickSpan = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				CommentFragmentHolder.showCommentFragmentWithShowStatus(activity, (FeedItem2) feedItem, userRole);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setUnderlineText(false);
			}
		};
		str.setSpan(nameClickSpan, 0, message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return str;
	}

	/**
	 * The whole message links to the tagged-friend list screen, passing the target name, the
	 * friends list and the total tagged count.
	 */
	public static SpannableString makeTaggedOtherSpan(final String TAG, final Activity activity, final String message, final String targetName,
			final ArrayList<FeedUser> taggedFriends, final int taggedCount) {

		final SpannableString str = new SpannableString(message);
		ClickableSpan nameClickSpan = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				BookTaggedFriendListActivity.startActivity(activity, targetName, taggedFriends, taggedCount);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setUnderlineText(false);
			}
		};

		StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
		str.setSpan(nameClickSpan, 0, message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		str.setSpan(boldSpan, 0, message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return str;
	}
	
    /**
     * Opens the profile when no current utid is given (0) or when the target differs from it. For
     * example, utid 5 with target 5 stays put, while utid 5 with target 9 opens 9 through
     * openProfileIfValid.
     */
    public static void nameClickAction(final String TAG, final long utid, final Activity activity, final String name, final long targetUtid){
    	if(utid == 0 || targetUtid != utid){
    		openProfileIfValid(TAG, activity, name, targetUtid);
    	}
	}
	
	/**
	 * Builds the status with emoticons turned into images and clickable friend tags inserted at
	 * their recorded start indexes. Tags whose index lies past the original status length are
	 * skipped. An empty status, or any exception, falls back to an Editable of the full status
	 * text without emoticons or tag links.
	 */
	public static Editable prepareStatus(final String TAG, final Activity activity, TaggedFriendsDto taggedStatus, NewsfeedViewerContext viewerContext) {
		try {
			if (!taggedStatus.isEmpty()) {
				Editable value = TextViewUtils.convertStringToEditableWithEmoticon(activity.getApplicationContext(), taggedStatus.getStatus(),
						(int) activity.getResources().getDimension(R.dimen.emoticon_size));
				if (taggedStatus.getStatusFriendTagInfoDTOs() != null) {
					// The length is taken from the raw status before any insertion, so the check
					// only filters out indexes beyond the original text.
					int length = taggedStatus.getStatus().length();
					for (FeedUser friend : taggedStatus.getStatusFriendTagInfoDTOs()) {
						if (friend.getStartIndex() <= length) {
							value.insert(friend.getStartIndex(), makeFriendTagSpan(TAG, viewerContext, activity, friend, true));
						}
					}
				}
				
				return value;
			}
		} catch (Exception e) {
			ShareHelper.printStackTrace(TAG, e);
		}
		return Editable.Factory.getInstance().newEditable(taggedStatus.getFullStatus());
	}

	/**
	 * Same tag insertion without emoticon conversion. Tags here are non-clickable FriendTagSpans
	 * built from the friend's name and the friend, with the same fallback to the full status.
	 */
	public static Editable prepareStatusWithOutEmoticon(final String TAG, TaggedFriendsDto taggedStatus) {

		try {
			if (!taggedStatus.isEmpty()) {

				Editable value = TextViewUtils.getEditableFromString(taggedStatus.getStatus());

				if (taggedStatus.getStatusFriendTagInfoDTOs() != null) {
					int length = taggedStatus.getStatus().length();
					for (FeedUser friend : taggedStatus.getStatusFriendTagInfoDTOs()) {
						if (friend.getStartIndex() <= length) {
							value.insert(friend.getStartIndex(), new FriendTagSpan(friend.getFullName(), friend));
						}
					}
				}

				return value;
			}
		} catch (Exception e) {
			ShareHelper.printStackTrace(TAG, e);
		}
		return Editable.Factory.getInstance().newEditable(taggedStatus.getFullStatus());
	}
	
	/**
	 * Variant with emoticons sized by textSize and non-clickable tags, falling back to the full
	 * status on an empty status or an exception.
	 */
	public static Editable prepareTaggedTextWithEmoticon(final String TAG, Context context, TaggedFriendsDto taggedStatus, int textSize){
		try {
			if (!taggedStatus.isEmpty()) {
				Editable value = TextViewUtils.convertStringToEditableWithEmoticon(context, taggedStatus.getStatus(), textSize);
				if (taggedStatus.getStatusFriendTagInfoDTOs() != null) {
					int statusLength = taggedStatus.getStatus().length();
					for (FeedUser friend : taggedStatus.getStatusFriendTagInfoDTOs()) {
						if (friend.getStartIndex() <= statusLength) {
							value.insert(friend.getStartIndex(), new FriendTagSpan(friend.getFullName(), friend));
						}
					}
				}
				return value;
			}
		} catch (Exception e) {
			ShareHelper.printStackTrace(TAG, e);
		}
		return Editable.Factory.getInstance().newEditable(taggedStatus.getFullStatus());
		
	}
	
	/**
	 * Posts the toast to the UI thread, so it can be called from a worker thread.
	 */
	public static void runOnUiToast(final Activity activity, final String text) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
			}
		});
	}
	
	/**
	 * Compresses the bitmap to a quality-100 JPEG on an AsyncTask thread, named by the current
	 * time in milliseconds. It then registers the file with the gallery and posts a success toast
	 * back to the UI thread. Failures are only logged, and the user gets no toast.
	 */
	public static void saveImageInGallaryFromBitmap(final String TAG, final Activity activity, final Bitmap bitmap) {
		
		new AsyncTask<Void, Void, Void>() {
			
			protected Void doInBackground(Void... arg0) {
				// Gives the worker thread a Looper if it lacks one, since Android requires a
				// Looper on any thread that creates a Handler.
				if (Looper.myLooper() == null) {
					Looper.prepare();
				}
				try {
					File file =new File(SettingsConstants.getGalleryDirectory(), System.currentTimeMillis() + ".jpg");
					OutputStream out= new FileOutputStream(file);
					
					try {
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
						GalleryUtils.addPictureToGallery(activity, file.getAbsolutePath());
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								toast(activity, activity.getResources().getString(R.string.image_saved));
							}
						});
					} finally {
						// Closing in finally releases the file even when compression or the
						// gallery call throws.
						out.close();
					}
				} catch (Exception e) {
					ShareHelper.printStackTrace(TAG, e);
				}
				return null;
			}
		}.execute();
		
		
	}
	
	/**
	 * Copies an image from Glide's cache into the gallery directory off the UI thread. The full
	 * URL is tried first, then the thumbnail URL. If the thumbnail also fails or tnUrl is empty, a
	 * wait toast is posted and nothing is saved. On success the gallery is updated and a saved
	 * toast is posted.
	 */
	public static void saveImageInGallaryFromUrl(final String TAG, final Activity activity, final String ImageUrl, final String tnUrl) {		
		new AsyncTask<Void, Void, Void>() {
			protected Void doInBackground(Void... Void) {
				try {
					if (Looper.myLooper() == null) {
						Looper.prepare();
					}
					File imageFile = new File(SettingsConstants.getGalleryDirectory(), System.currentTimeMillis() + ".jpg");
					InputStream is = null;
					try {
						File file = null;
						try {
							// Glide's blocking get() waits for the download and must not run on
							// the main thread, which is why it sits in doInBackground. A failure
							// is logged and leaves file null, so the thumbnail path runs.
							file = Glide
									.with(activity)
									.load(ImageUrl)
									.downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
									.get();
						} catch (Exception e) {
							ShareHelper.printStackTrace(TAG, e);
						}
						if(file != null && file.exists()){
							is = new FileInputStream(file);
						}

						if(is == null){	
							File file1 = null;
							try {
								file1 = Glide
										.with(activity)
										.load(tnUrl)
										.downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
										.get();
							} catch (Exception e) {
								ShareHelper.printStackTrace(TAG, e);
							}
							// The thumbnail is used only when tnUrl is non-empty and its cached
							// file exists. Any other outcome ends the task after the wait toast.
							if(tnUrl != null && tnUrl.length() > 0 && file1 != null && file1.exists()) {
								is = new FileInputStream(file1);
							} else{
								activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										toast(activity, activity.getResources().getString(R.string.img_save_wait));
									}
								});						
								return null;
							}							
						}	
						
						if(is != null){
							// The gallery file is created only once a source stream exists, so a
							// failed download leaves no empty file behind.
							OutputStream out = new FileOutputStream(imageFile);
							try {
								StreamUtils.copyStream(is, out);
								GalleryUtils.addPictureToGallery(activity, imageFile.getAbsolutePath());
								ShareHelper.debugLog(TAG, "file " + imageFile.getAbsolutePath());
								activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {

										toast(activity, activity.getResources().getString(R.string.image_saved));
									}
								});
							} finally {
								out.close();
							}
						}
					} finally {
						// The input stream is closed in its own finally on every path, and a
						// failure to close is only logged.
						try {
							if (is != null) {
								is.close();
							}
						} catch (final Exception e) {
							ShareHelper.printStackTrace(TAG, e);
						}
					}
				} catch (Exception e) {
					ShareHelper.printStackTrace(TAG, e);
				}
				return null;
			}
		}.execute();
	}
	
	/**
	 * Sends a like (action 1) for the post, with the wall owner type, the feed type and the
	 * content or album id chosen by the item.
	 */
	public static void sendProperLikeRequest(String TAG,FeedItem feedItem, NewsfeedViewerContext viewerContext) {

		FriendRequestSender.sendLikeUnlikeStatusUpdate(TAG, feedItem.getStatusId(), 1, feedItem.getWallOwnerType(), feedItem.getType(), feedItem.getProperContentIdOrAlbumId(), viewerContext);
	}
	
	/**
	 * Same request as the like, with action 0.
	 */
	public static void sendProperUnlikeRequest(final String TAG, final FeedItem feedItem, final NewsfeedViewerContext viewerContext) {

		FriendRequestSender.sendLikeUnlikeStatusUpdate(TAG, feedItem.getStatusId(), 0, feedItem.getWallOwnerType(), feedItem.getType(), feedItem.getProperContentIdOrAlbumId(), viewerContext);
	}
	
	/**
	 * Writes a line naming who acted on the post, followed by a phrase for the activity type: 1, 2
	 * and 3 pick the like, comment and share phrases, and other types add nothing. The activist's
	 * name becomes "You" when they are the viewer's current identity. That identity is roleId for
	 * role 1 and the session user otherwise.
	 */
	public static void setActivitySpecialInfo(final String TAG, final Activity activity, final TextView textView, final FeedItem feedItem, final NewsfeedViewerContext viewerContext) {
		// Starts the view with the hudai_text string, replacing what it held; the name and phrase
		// are then appended after it.
		textView.setText(activity.getResources().getString(R.string.hudai_text));
		int activityType = feedItem.getActivity();
		BasicProfile activist = feedItem.getActivist();
		String buffer = activist.getEllipsizedName();
		String name = buffer;
		if (viewerContext.userCurrentRole == 1 ? activist.getUserTableId() == viewerContext.roleId
				: UserSession.getInstance(activity).isMySelf(activist.getUserTableId())) {
			name = "You";
		}		
		SpannableString str = makeNameLinkSpanWithBasicProfile(TAG, viewerContext, activity, name, activist);		
		textView.append(str);
		if (activityType == 1) {
			// Html.fromHtml lets the phrase resources carry markup.
			textView.append(Html.fromHtml(activity.getResources().getString(R.string.feed_like_post_partial)));
		} else if (activityType == 2) {
			textView.append(Html.fromHtml(activity.getResources().getString(R.string.feed_comment_post_partial)));
		} else if (activityType == 3) {
			textView.append(Html.fromHtml(activity.getResources().getString(R.string.feed_share_post_partial)));
		} else {
			textView.append("");
		}		
		// LinkMovementMethod is needed for the ClickableSpan on the name to receive taps.
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * Converts the message to HTML and renders img tags through FileImageGetter from local file
	 * paths. It then linkifies URLs, emails, phone numbers and map addresses, strips link
	 * underlines and adds a long-press copy dialog. A Linkify failure is ignored so the text still
	 * shows.
	 */
	public static void setMessage(final String TAG, final TextView textView, final String text, final Activity activity) {
		textView.setText(Html.fromHtml(buildHtmlMessage(TAG, text), new FileImageGetter(TAG, activity), null));
		try {
			Linkify.addLinks(textView, Linkify.ALL);
		} catch (Exception e) {
		}
		TextViewUtils.removeUnderlinesFromUrl(textView);		
		textView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// An empty or null message has nothing to copy, so the dialog is skipped.
				if (text != null && text.length() > 0) {
					showCopyOptionsDialog(TAG, text, activity);
				}
				// Returning false leaves the long press unconsumed, so other handling of the event
				// can still run.
				return false;
			}
		});
	}
	

	/**
	 * Same rendering for a tagged status: clickable friend tags, Linkify, no underlines and
	 * FeedLinkMovementMethod for taps. Here the long press copies the full status and consumes the
	 * event. Any exception is swallowed, which can leave the view only partly set.
	 */
	public static void setTaggedStatus(final String TAG, final TextView textView, final TaggedFriendsDto taggedStatus, final Activity activity,
			final NewsfeedViewerContext viewerContext) {

		try {
			textView.setText(prepareStatus(TAG, activity, taggedStatus, viewerContext));
			Linkify.addLinks(textView, Linkify.ALL);
			TextViewUtils.removeUnderlinesFromUrl(textView);
			textView.setMovementMethod(FeedLinkMovementMethod.getInstance());
			textView.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					if (taggedStatus != null && !taggedStatus.isEmpty()) {
						showCopyOptionsDialog(TAG, taggedStatus.getFullStatus(), activity);

					}
					return true;
				}
			});
		} catch (Exception e) {
		}



	}
	
	/**
	 * Refuses with a toast when the viewer has already shared the post (iShare 1) or owns it under
	 * the current role. Otherwise it opens the share composer with the item cast to FeedItem2.
	 */
	public static void shareStatus(final Activity activity, final FeedItem feedItem, UserRoleDto userRole) {

		if(feedItem.getiShare() == 1){
			toast(activity,activity.getResources().getString(R.string.alreadyShared)); 
		}else if(UserSession.getInstance(activity).isMySelf(userRole.getUserCurrentRole(), feedItem.getPostOwner().getUserTableId())){
			toast(activity, activity.getResources().getString(R.string.cantShareOwnPost));	
		}else{
			MyBookActivity.startActivityForShareStatus(activity, (FeedItem2) feedItem, userRole);
		}
 
    }
	
	/**
	 * Non-cancelable dialog asking for a new album name; mediaDownload only changes the title and
	 * OK label. On OK with a non-blank trimmed name, it sends an album update request when online
	 * and reports to the callback. The callback gets the download id for downloads and is asked to
	 * refresh the album list otherwise. Offline shows a network toast. Either way the dialog
	 * closes, while a blank name shows a toast and keeps it open.
	 */
	public static void showAddAlbumDialog(String TAG, final Activity activity, final MediaDTO mediaDto, final AlbumMediaCallback albumMediaCallback, final boolean mediaDownload, final UserRoleDto userRole){

		final LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService("layout_inflater");
		final View dialogView = layoutInflater.inflate(R.layout.add_to_new_album_dialog, null);

		final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);

		// With setCancelable(false), back and outside taps cannot close the dialog; only the two
		// buttons dismiss it.
		alertDialogBuilder.setCancelable(false);
		
    	alertDialogBuilder.setView(dialogView);
       
		final EditText userInput = (EditText) dialogView.findViewById(R.id.editTextDialogUserInput);
		Button btnOk = (Button) dialogView.findViewById(R.id.dialogOkBtn);
		Button btnCancel = (Button) dialogView.findViewById(R.id.dialogCancelBtn);
		TextView titleText = (TextView) dialogView.findViewById(R.id.addAlbumTitle);
		if(mediaDownload){
			titleText.setText(activity.getResources().getString(R.string.download_to_new_album));
			btnOk.setText(activity.getResources().getString(R.string.download));
		}


		// The dialog is created before the button listeners so they can capture and dismiss it.
		final AlertDialog dialog = alertDialogBuilder.create();

		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// get user input and set it to result
				// edit text
				String ALName = userInput.getText().toString().trim();
				if (!TextUtils.isEmpty(ALName)) {

					// The name is stored on the media DTO first, and the request then reads it
					// back through getAlbumName.
					mediaDto.setAlbumName(ALName);

					if (NetworkUtils.isConnectedToInternet(App.getContext())) {
						String downloadId =  MediaAlbumRequester.sendUpdateMediaAlbumRequest(TAG, mediaDto, "", mediaDto.getAlbumName(), userRole.getRoleId());
						if (mediaDownload && albumMediaCallback != null) {
							albumMediaCallback.requestedDownloadMedia(downloadId, mediaDto);
						} else if (albumMediaCallback != null){
							albumMediaCallback.requestServerForAlbumList(mediaDto);
						}
					} else {
						AppUtils.checkNetworkToast(App.getContext());
					}
					dialog.dismiss();

				} else {
					Toast.makeText(activity, activity.getString(R.string.enter_album_name), Toast.LENGTH_SHORT).show();
				}
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});

		// show it
		dialog.show();
	}
	
	/**
	 * Download sheet whose two items change meaning with downloadState. At 2 they pause and cancel
	 * the download keyed by the stream URL. Otherwise they ask the callback to refresh albums and
	 * then pick an existing album or create a new one. The sheet is shown only for media whose
	 * privacy is 25.
	 */
	public static void showDownloadMenu(final Activity activity, View v, final MediaDTO mediaDto,final AlbumMediaCallback albumMediaCallback, int downloadState, final UserRoleDto userRole){
		BottomSheetBuilder builder = new BottomSheetBuilder(activity);
		builder.sheet(R.menu.menu_media_download_popup);

		builder.listener(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
					case R.id.menu_media_download_to_album:
						if (downloadState == 2) {
							DownloadManager.getInstance().pauseDownload(mediaDto.getStreamUrl());
						} else {
							if(albumMediaCallback != null){
								albumMediaCallback.requestServerForAlbumList(mediaDto);
							}
							AlbumPicker.show(activity, mediaDto.getMediaType(), true, userRole);
						}
						break;
					case R.id.menu_media_download_to_new_album:
						if (downloadState == 2) {
							DownloadManager.getInstance().cancelDownload(mediaDto.getStreamUrl());
						} else {
							if(albumMediaCallback != null){
								albumMediaCallback.requestServerForAlbumList(mediaDto);
							}
							NewsfeedActions.showAddAlbumDialog("", activity, mediaDto, albumMediaCallback, true, userRole);
						}
						break;
					default:
						break;
				}
			}
		});
		BottomSheet sheet = builder.build();
		Menu menus = sheet.getMenu();

		MenuItem menuItemAddToAlbum = menus.findItem(R.id.menu_media_download_to_album);
		MenuItem menuItemAddToNewAlbum = menus.findItem(R.id.menu_media_download_to_new_album);

		// Titles are switched to match what the listener does in the same state.
		if (downloadState == 2) {
			menuItemAddToAlbum.setTitle(activity.getResources().getString(R.string.pause_download));
			menuItemAddToNewAlbum.setTitle(activity.getResources().getString(R.string.cancel_download));
		} else {
			menuItemAddToAlbum.setTitle(activity.getResources().getString(R.string.download_to_existing_album));
			menuItemAddToNewAlbum.setTitle(activity.getResources().getString(R.string.download_to_new_album));
		}
		if (mediaDto != null && mediaDto.getMediaPrivacy() == 25) {
			sheet.show();
		}
	}

	/**
	 * Converts the text to HTML through HtmlUtils before Html.fromHtml parses it.
	 */
	private static String buildHtmlMessage(final String TAG, final String text) {
		return HtmlUtils.replaceToHtml(text);
	}
	
	/**
	 * Confirmation dialog. On yes, the delete request names the post owner when the viewer owns
	 * the post or page, and the viewer's role id otherwise, as when a wall owner deletes a
	 * visitor's post. JSON errors are printed, and the dialog gives no other feedback.
	 */
	private static void showDeleteStatusDialog(final Activity activity, final FeedItem feedItem, final UserRoleDto userRole) {

		final Resources resource = activity.getResources();
		final View.OnClickListener positiveOnClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					 if(UserSession.getInstance(activity).isMySelfOrPage(feedItem.getPostOwner().getUserTableId())){
						FriendRequestSender.sendDeleteStatusUpdate(feedItem.getStatusId(), feedItem.getPostOwner().getUserTableId());
					}else{
					 	FriendRequestSender.sendDeleteStatusUpdate(feedItem.getStatusId(), userRole.getRoleId());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};

		final String positiveText = resource.getString(R.string.yes);
		final String negativeText = resource.getString(R.string.cancel);
		String title = resource.getString(R.string.delete_feed_txt);
		String message = resource.getString(R.string.deletedialog);

		DialogUtils.showDialogWithDoubleBtn(activity, title, message, positiveText, negativeText, positiveOnClick, null, true);
	}


    /**
     * Confirmation before hiding all updates from one user. The message is formatted with their
     * name, and the positive button sends hide with the user's utid and the acting user id.
     */
    public static void showHideFeedUserConfirmDialog(final String TAG, final Activity activity,
													  final String fullName, final long utid, final long loggedInUserId) {
        final Resources resource = activity.getResources();
        final View.OnClickListener positiveOnClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FriendRequestSender.sendHideUnhideUserFeedRequest(TAG, true, utid, loggedInUserId);
			}
		};

        final String positiveText = resource.getString(R.string.ok);
        final String negativeText = resource.getString(R.string.cancel);
        StringBuilder titleBuilder = new StringBuilder(resource.getString(R.string.hide_user_feed_conf_dlog_ttl));
        StringBuilder messageBuilder = new StringBuilder(resource.getString(R.string.hide_user_feed_conf_dlog_des, fullName));
        DialogUtils.showDialogWithDoubleBtn(activity, titleBuilder.toString(), messageBuilder.toString(), positiveText, negativeText, positiveOnClick, null, true);
    }

	/**
	 * Hides updates from a circle by sending a one-element list holding its utid. It reuses the
	 * title and message strings of the user dialog.
	 */
	private static void showHideCircleConfirmDialog(final String TAG, final Activity activity,
													  final long utid, final String fullName) {
		final Resources resource = activity.getResources();
		final View.OnClickListener positiveOnClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<Long> list = new ArrayList<Long>();
				list.add(utid);
				FriendRequestSender.sendHideUnhideUpdateFromCircleRequest(TAG, true, list);
			}
		};

		final String positiveText = resource.getString(R.string.ok);
		final String negativeText = resource.getString(R.string.cancel);
		StringBuilder titleBuilder = new StringBuilder(resource.getString(R.string.hide_user_feed_conf_dlog_ttl));
		StringBuilder messageBuilder = new StringBuilder(resource.getString(R.string.hide_user_feed_conf_dlog_des, fullName));
		DialogUtils.showDialogWithDoubleBtn(activity, titleBuilder.toString(), messageBuilder.toString(), positiveText, negativeText, positiveOnClick, null, true);
	}

    /**
     * The message switches between the hide and unhide texts on the hide flag, and the same flag
     * goes into the request.
     */
    private static void showHideFeedConfirmDialog(final String TAG, final Activity activity,
                                                  final String statusId, final boolean hide, final long loggedInUserId) {
        final Resources resource = activity.getResources();
        final View.OnClickListener positiveOnClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FriendRequestSender.sendHideUnhideFeedRequest(TAG, hide, statusId, loggedInUserId);
			}
		};

        final String positiveText = resource.getString(R.string.ok);
        final String negativeText = resource.getString(R.string.cancel);
        String title = resource.getString(R.string.hide_feed_conf_dlog_ttl);
        String message;
        if (hide) {
            message = resource.getString(R.string.hide_feed_conf_dlog_des);
        } else {
            message = resource.getString(R.string.unhide_feed_conf_dlog_des);
        }
        DialogUtils.showDialogWithDoubleBtn(activity, title, message, positiveText, negativeText, positiveOnClick, null, true);
    }

	/**
	 * The options list is built at runtime, so positions shift with isAlbum. With an album they
	 * are Save 0, Delete 1 and Cancel 2; without, Save 0 and Cancel 1. The isAlbum check on item 1
	 * keeps Cancel in the second case from deleting the photo.
	 */
	public static void showImageOptionsDialog(final String TAG, final Activity activity, final boolean isAlbum, final FeedImage image) {

		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		List<String> list = new ArrayList<String>();
		list.add("Save Photo");
		if (isAlbum) {
			list.add("Delete Photo");
		}
		list.add("Cancel");

		builder.setItems(list.toArray(new CharSequence[list.size()]), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				// Do something with the selection
				if (item == 0) {

					// The thumbnail URL is passed as a fallback source in case the full image
					// cannot be fetched.
					saveImageInGallaryFromUrl(TAG, activity, image.getImageUrl(),image.getImageThumbUrl());
				} else if (item == 1 && isAlbum) {
					FriendRequestSender.deletePicture(image.getImageId(), image.getAlbumId());
				}
			}
		});
		AlertDialog dialog = builder.create();

		dialog.show();
	}
	
	/**
	 * Ignores non-positive utids and the official account's utid; any other positive utid opens
	 * its main profile.
	 */
	private static void openProfileIfValid(final String TAG, final Activity activity, final String name, final long utid) {
		if (utid > 0 && utid == ServerUrls.getRingIdOfficialUtid()) {
			return;
		} else if (utid > 0) {
			ProfileLauncher.startMainProfile(activity, utid, null);
		}
	}

	/**
	 * Wraps a friend tag. When clickable, a span over the name's length opens the friend's profile
	 * through basicProfileClickAction. updateDrawState skips super, so the tag draws in
	 * rng_black_feed instead of the link color, without underline.
	 */
	private static SpannableString makeFriendTagSpan(final String TAG, final NewsfeedViewerContext viewerContext,
			final Activity activity, final FeedUser friend, boolean clickable) {
		SpannableString str = new FriendTagSpan(friend);
		if (clickable) {
			str.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					basicProfileClickAction(TAG, activity, friend, viewerContext, null);
				}

				@Override
				public void updateDrawState(TextPaint ds) {
					ds.setColor(activity.getResources().getColor(R.color.rng_black_feed));
					ds.setUnderlineText(false);
				}
			}, 0, friend.getFullName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return str;
	}

	private static void handleNameClick(final String TAG, final long targetUtid, final long utid,
			final Activity activity, final String name) {
		// When the target is the logged-in user, the name-click rules apply without a contact
		// lookup.
		if (targetUtid == UserSession.getInstance(activity).getUserTableId()) {
			nameClickAction(TAG, utid, activity, name, targetUtid);
		} else {
			// users known locally go through the normal name click, others open the profile directly
			String userId = new ContactDbHelper(activity).getUserIdFromUserTableId(UserSession.getInstance(activity).getUserIdentity(), targetUtid);
			if (userId != null && userId.length() != 0) {
				nameClickAction(TAG, utid, activity, name, targetUtid);
			} else {
				ProfileLauncher.startMainProfile(activity, targetUtid, null);
			}
		}
	}

    /**
     * Media overflow sheet: copy link, add to album, add to new album, report, send to friend,
     * share on Facebook or send through another app. Every share link uses the media's utid, or
     * the session user's when that is 0. After building, share, delete, rename and
     * add-to-new-album are hidden, and report appears for other people's media.
     */
    public static void showMenu(final Activity activity, View v, final MediaDTO mediaDto, final AlbumMediaCallback albumMediaCallback, final UserRoleDto userRole){
		BottomSheetBuilder builder = new BottomSheetBuilder(activity);
		builder.sheet(R.menu.menu_media_popup);

        builder.listener(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case R.id.menu_copy_link:
                        // A media utid of 0 is replaced by the logged-in user's utid so the link
                        // always names an owner.
                        long utid = mediaDto.getUtid() == 0 ? UserSession.getInstance(activity).getUserTableId() : mediaDto.getUtid();
                        String url = mediaDto.getFbShareLinkWithPrefix(utid, mediaDto.getMediaId());
                        AppUtils.copyTextToClipboard(activity, activity.getResources().getString(R.string.link_copied), url + "");
                        break;
                    case R.id.menu_media_add_to_album:
						if(albumMediaCallback != null){
							albumMediaCallback.requestServerForAlbumList(mediaDto);
						}
						AlbumPicker.show(activity, mediaDto.getMediaType(), false, userRole);
                        break;
                    case R.id.menu_media_add_to_new_album:
						if(albumMediaCallback != null){
							albumMediaCallback.requestServerForAlbumList(mediaDto);	
						}
                        NewsfeedActions.showAddAlbumDialog("", activity, mediaDto, albumMediaCallback, false, userRole);
                        break;
                    case R.id.menu_media_report:
                        ReportActivity.startActivityForReport(activity, 4,mediaDto.getMediaId());
                        break;
                    case R.id.menu_media_send_to_friend:
                        ChatUtils.startFriendOrGroupInformationPickerForAudioVideo(activity,mediaDto, UserSession.getInstance(App.getContext()).getUserTableId());
                        break;
                    case R.id.menu_media_share_on_facebook:
                        ShareHelper.debugLog("BookHomeFeedUI", "MEDIA BODY " + mediaDto.getStreamUrl() + " -----------   " + mediaDto.getStreamUrlWithPrefix());
						ShareLinkContent shareLinkContent = new ShareLinkContent
                                .Builder()
                                .setContentTitle(mediaDto.getTitle()+"")
								.setContentUrl(Uri.parse(mediaDto.getFbShareLinkWithPrefix(mediaDto.getUtid() == 0 ? UserSession.getInstance(activity).getUserTableId() : mediaDto.getUtid(), mediaDto.getMediaId())+""))
                                .build();
						// AppUtils.callbackManager is a shared static. It is created on first use
						// and reused afterwards, and a share dialog is built against it on each
						// share.
						if (AppUtils.callbackManager != null) {
							ShareDialog shareDialog = AppUtils.initFacebookSDK(activity, AppUtils.callbackManager, mediaDto.getfbShareLinkCntntIdHs(), mediaDto.getMediaType());
							shareDialog.show(shareLinkContent);
						} else {
							AppUtils.callbackManager = CallbackManager.Factory.create();
							ShareDialog shareDialog = AppUtils.initFacebookSDK(activity, AppUtils.callbackManager, mediaDto.getfbShareLinkCntntIdHs(), mediaDto.getMediaType());
							shareDialog.show(shareLinkContent);
						}
                        break;

                    case R.id.menu_send_to:
                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.setType("text/plain");
                        // This flag marks the point from which activities are cleared when the
                        // task is reset, so the chosen app's screen does not stay in this task.
                        sendIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, mediaDto.getTitle());
                        sendIntent.putExtra(Intent.EXTRA_TEXT, mediaDto.getFbShareLinkWithPrefix(mediaDto.getUtid() == 0 ? UserSession.getInstance(activity).getUserTableId() : mediaDto.getUtid(), mediaDto.getMediaId()));
                        activity.startActivity(Intent.createChooser(sendIntent, activity.getResources().getString(R.string.send_link_via)));
                        break;
					default:
						break;
                }
            }
        });
    	BottomSheet sheet = builder.build();
    	Menu menus = sheet.getMenu();
		MenuItem menuItemDelete = menus.findItem(R.id.menu_media_delete);
    	MenuItem menuItemAddtoAlbum = menus.findItem(R.id.menu_media_add_to_album);

		MenuItem menuItemAddToNewAlbum = menus.findItem(R.id.menu_media_add_to_new_album);
		MenuItem menuItemRename = menus.findItem(R.id.menu_media_rename);
    	MenuItem menuItemReport = menus.findItem(R.id.menu_media_report);

		menus.findItem(R.id.menu_media_share).setVisible(false);
		menuItemDelete.setVisible(false);
		menuItemRename.setVisible(false);
		menuItemAddToNewAlbum.setVisible(false);

		// Report appears only for media owned by someone other than the logged-in user.
		if (mediaDto != null && !UserSession.getInstance(activity).isMySelf(mediaDto.getUtid())) {
			menuItemReport.setVisible(true);
		}

		if (mediaDto != null && mediaDto.getDownloadState() == 2) {
			menuItemAddtoAlbum.setVisible(false);
		}

		// This if/else sets add-to-album visibility in both branches, so the final state depends
		// only on privacy being 25.
		if (mediaDto != null && mediaDto.getMediaPrivacy() == 25) {
			menuItemAddtoAlbum.setVisible(true);
		} else {
			menuItemAddtoAlbum.setVisible(false);
		}
    	
    	sheet.show();
	}

	/**
	 * This and the next three methods hand their arguments straight to the matching LikeFragment
	 * method.
	 */
	public static void startLikeActivity(final Activity activity, String sId, final String albumId, final String imageId,
			final int totalLikes, int wallOwnerType, int type, final UserRoleDto userRole) {

		LikeFragment.showLikeFragment(activity, sId, albumId, imageId, totalLikes, wallOwnerType, type, userRole);
	}

	public static void startLikeActivityForMedia(final Activity activity, String sId, final String albumId, final String mediaId,
			final int totalLikes, final UserRoleDto userRole) {

		LikeFragment.showLikeFragmentForMedia(activity, sId, albumId, mediaId, totalLikes, userRole);
	}

	public static void startLikeActivityFullScreen(final Activity activity, String sId, final String albumId, final String imageId,
			final int totalLikes, int wallOwnerType, boolean isGoTofullLike, final UserRoleDto userRole) {
		LikeFragment.showLikeFragmentFullScreen(activity, sId, albumId, imageId, totalLikes, wallOwnerType, isGoTofullLike, userRole);
	}
	
	public static void startProperLikeActivityForStatus(Activity activity, FeedItem feedItem, final UserRoleDto userRole) {
		LikeFragment.showLikeFragmentForStatus(activity, feedItem, userRole);
	}

	/**
	 * Returns without opening anything for posts whose category check is 1 or that have a guest
	 * writer. Other posts open the share list with the stored share count.
	 */
	public static void startProperShareListActivityForStatus(Activity activity, FeedItem feedItem, final UserRoleDto userRole) {

		if(feedItem.getCustomFeedCatagoryWithRingIdOfficialCheck() == 1 || feedItem.getGuestWriter() != null){
			return;

		}

		BookShareListActivity.startActivityForStatusShareList(activity, feedItem.getStatusId(), feedItem.getNumberOfShare(), userRole);

	}
	
	/**
	 * Exceptions from showing the toast are swallowed, so a failing toast does not reach the
	 * caller.
	 */
	public static void toast(final Activity activity,String text) {

		try {
			Toast.makeText(activity, text, Toast.LENGTH_LONG).show();

		} catch (Exception e) {
		}

	}


	/**
	 * Pager adapter for full-screen images. Pages come from the first of three sources that is
	 * set. feedItems gives one page per feed item using its album's first image, feedItem gives
	 * every image in its album, and imageItems gives the list directly. Each page shows a zoomable
	 * image with caption, like and comment counts and a bottom bar. The bar's visibility follows
	 * the shared layersVisible flag.
	 */
	public static class FullImageAdapter extends PagerAdapter {

		ArrayList<FeedItem> feedItems;
		ArrayList<FeedImage> imageItems;
		FeedItem feedItem;
		private FeedColors feedColors;
		/**
		 * Shared across pages. A tap on any image toggles it, and the change is pushed to the
		 * neighbouring pages so they match when swiped into view.
		 */
		boolean layersVisible = true;
		LayoutInflater layoutInflater;
		/**
		 * Fallback owner utid, used for images whose owner utid is below 1 and for post owners
		 * whose utid is 0 or -1.
		 */
		private long defaultOwnerUtid;
		/**
		 * The last container passed to instantiateItem, kept so findViewWithTag can reach existing
		 * pages.
		 */
		ViewGroup container;
		private int screenHeight;
		private int touchStartOffset ;
		/**
		 * False while the page is dragged below its starting point; true once the drag returns to
		 * or above it.
		 */
		public boolean atTop;
		/**
		 * Activity background view that is set to black while pages are shown; it is looked up
		 * again on each page creation.
		 */
		private View topLevelView;
		/**
		 * When 1, the like and comment row is hidden and the download button does nothing.
		 */
		private int viewMode = 0;
		private UserRoleDto userRole = new UserRoleDto();
		String logTag;
		Activity activity;

		/**
		 * Keeps the inflater, role and color set for every page. No image source is set here, so
		 * getCount stays 0 until one of the source fields is assigned.
		 */
		public FullImageAdapter(String TAG, Activity activity, UserRoleDto userRoleDto) {
			this.logTag = TAG;
			this.activity = activity;
			this.layoutInflater = activity.getLayoutInflater();
			this.layersVisible = true;
			this.userRole = userRoleDto;
			this.feedColors = new FeedColors(activity);
		}

		/**
		 * Returns 0 when no source is set or when reading the source throws, for example when
		 * feedItem has no album details.
		 */
		@Override
		public int getCount() {
			try {

				if (feedItems == null && feedItem == null && imageItems == null) {
					return 0;
				}

				if (feedItems != null) {
					return feedItems.size();
				}

				if (feedItem != null) {
					return feedItem.getAlbumDetail().getImageList().size();
				}
				if (imageItems != null) {
					return imageItems.size();
				}

				return 0;

			} catch (Exception e) {
			}

			return 0;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page is keyed by its own root view, which instantiateItem returns.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view that instantiateItem added for this position.
			container.removeView((View) object);
		}
		
		/**
		 * Follows the same source order as instantiateItem. Any failure, including an out-of-range
		 * index or no source at all, returns null, so callers check for null.
		 */
		public FeedImage getImageDTOAtPosition(int position){			
			try {
				if (feedItems != null) {
					return feedItems.get(position).getAlbumDetail().getImageList().get(0);
				}else if (feedItem != null) {
					return feedItem.getAlbumDetail().getImageList().get(position);
				}
				return imageItems.get(position);
			} catch (Exception e) {
				ShareHelper.printStackTrace("FullImageAdapter", e);
			}
			return null;
		}	
		
		/**
		 * ViewPager keeps the pages next to the current one alive, so after a tap only positions
		 * -1 and +1 need the new layersVisible state; the tapped page has already updated itself.
		 * With one page there are no neighbours and the method returns early.
		 */
		public void changeTopBottomLayerVisibility(int position) {
			if (getCount() == 1) {
				return;
			}

			if (position - 1 >= 0 && getImageDTOAtPosition(position - 1)!= null) {
				changeTopBottomLayerVisibility(getImageDTOAtPosition(position-1));
			}

			if (position + 1 < getCount() && getImageDTOAtPosition(position+1)!= null) {
				changeTopBottomLayerVisibility(getImageDTOAtPosition(position+1));

			}

		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {

			// Inflated without a parent; PagerAdapter requires instantiateItem to add the page
			// itself, which happens at the end.
			View rowView = layoutInflater.inflate(R.layout.book_album_full_item, null, false);

			rowView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			final AlbumImageViewHolder holder = new AlbumImageViewHolder();			
			final FeedImage image;
			// The screen height from preferences sets the close threshold and fade rate used by
			// the touch listener.
			screenHeight = AppPreferences.getInstance(activity).screenHeight;
			// Same source order as getCount: the feed list gives each item's first image, the
			// single item indexes its album, and the plain list is used last.
			if (feedItems != null){
				image = feedItems.get(position).getAlbumDetail().getImageList().get(0);
			} else if (feedItem != null) {
				image = feedItem.getAlbumDetail().getImageList().get(position);
			} else {
				image = imageItems.get(position);
			}

			// An image without an owner (utid below 1) takes defaultOwnerUtid, and this writes
			// into the shared FeedImage itself.
			if(image.getOwnerUtID() < 1){
				image.setOwnerUtID(defaultOwnerUtid);
			}

			final FeedImage clickImage = image;

			holder.rootLayout = (RelativeLayout)rowView.findViewById(R.id.full_image_LL);
			holder.image = (TouchImageView) rowView.findViewById(R.id.bookAlbumFullImage);
			holder.text = (TextView) rowView.findViewById(R.id.bookAlbumFulltext);
			holder.fireWorksView = (FireWorksView) rowView.findViewById(R.id.bookAlbumFullLikeFireWorksView);
			holder.likeButton = (ImageView) rowView.findViewById(R.id.bookAlbumFullLikeBtnImageView);
			holder.likeCommentHolder = (LinearLayout) rowView.findViewById(R.id.bookAlbumFullLikeCommentHolderLL);
			holder.likeText = (TextView) rowView.findViewById(R.id.bookAlbumFullLikeText);
			holder.commentText = (TextView) rowView.findViewById(R.id.bookAlbumFullCommentText);
			holder.commentImage = (ImageView) rowView.findViewById(R.id.bookMultipleImageListCommentImage);
			holder.downloadButton = (ImageButton) rowView.findViewById(R.id.newDownloadbtn);
			holder.progressView = (ImageView) rowView.findViewById(R.id.progress);
			holder.textDividerLayout = (LinearLayout) rowView.findViewById(R.id.bookAlbumFulltextDividerLL);
			holder.likeCommentLayout = (RelativeLayout) rowView.findViewById(R.id.bookAlbumFullImageLikeCommentRL);
			// Both ids are looked up, and the result of the second lookup is kept, null included.
			try {
				topLevelView = activity.findViewById(R.id.topLevelLayout);
			} catch (Exception e) {
				ShareHelper.errorLog(logTag,e.getMessage());
			}
			try {
				topLevelView = activity.findViewById(R.id.startActivityRelativeLayout);
			} catch (Exception e) {
				ShareHelper.errorLog(logTag,e.getMessage());
			}
			holder.bottomLayout = (LinearLayout) rowView.findViewById(R.id.bookAlbumFullImageBottomLL);

			// Both modes hide the divider; only viewMode 1 also hides the like and comment row.
			if (viewMode == 1) {
				holder.textDividerLayout.setVisibility(View.GONE);
				holder.likeCommentLayout.setVisibility(View.GONE);
			} else {
				holder.textDividerLayout.setVisibility(View.GONE);
				holder.likeCommentLayout.setVisibility(View.VISIBLE);
			}

			if (layersVisible) {
				holder.bottomLayout.setVisibility(View.VISIBLE);
			} else {
				holder.bottomLayout.setVisibility(View.GONE);
			}

			if (topLevelView != null) {
				try {
					topLevelView.setBackgroundColor(Color.BLACK);
				} catch (Exception e) {
					ShareHelper.errorLog(logTag,e.getMessage());
				}
			}

			holder.progressView.setVisibility(View.VISIBLE);
			// The progress view is made visible before loading, and the helper shows the thumbnail
			// while the full image loads.
			MediaHelper.setImageWithThumbPreview(logTag, activity, holder.image, image, holder.progressView);

			holder.image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					layersVisible = !layersVisible;
					if (layersVisible) {
						holder.bottomLayout.setVisibility(View.VISIBLE);
					} else {
						holder.bottomLayout.setVisibility(View.GONE);
					}
					// After this page updates itself, the new flag is applied to the pages on
					// either side.
					changeTopBottomLayerVisibility(position);
				}
			});
			// dragging the image down at minimum zoom fades it out and closes the viewer
			holder.image.setOnTouchListener(new View.OnTouchListener() {
				// Moves the image only while it is at minimum zoom. The drag origin and the
				// current margins live in the holder and the layout params between events.
				public boolean onTouch(View v, MotionEvent event) {
					final View view = holder.image;

					int y =(int) event.getRawY() * 2;
					switch (event.getAction() & MotionEvent.ACTION_MASK) {

						// On release the zoom limits return to 1..3. At minimum zoom, a top margin
						// over 100 px and at least half the screen height finishes the activity;
						// with a 2000 px screen the margin must reach 1000 px. A shorter drag
						// restores full opacity, shows the bottom bar and snaps both margins back
						// to 0.
						case MotionEvent.ACTION_UP :
							try {
								holder.image.setMaxZoom(3);
								holder.image.setMinZoom(1);

								RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) view.getLayoutParams();

								if (holder.image.getCurrentZoom() == holder.image.getMinZoom()) {

									if (param.topMargin > 100 && param.topMargin >= screenHeight / 2) {                               
										activity.finish();
									} else {
										View parentLayout = (View) holder.rootLayout.getParent().getParent();
										if (parentLayout != null) {
											parentLayout.setAlpha(1);
										}
										holder.bottomLayout.setVisibility(View.VISIBLE);
										param.topMargin = 0;
										param.bottomMargin = 0;

										view.setLayoutParams(param);
									}
								} else{
									// When zoomed, a top margin left above 100 is reset the same
									// way, without closing.
									if (param.topMargin > 100){
										holder.bottomLayout.setVisibility(View.VISIBLE);
										try {
											if (topLevelView != null) {
												topLevelView.setBackgroundColor(Color.BLACK);
											}
										} catch (Exception e) {
											ShareHelper.errorLog(logTag,e.getMessage());
										}
										param.topMargin = 0;
										param.bottomMargin = 0;
										view.setLayoutParams(param);
									}
							}
						} catch (Exception e) {
							ShareHelper.printStackTrace(logTag, e);
						}

						break;
					// On press at minimum zoom, the raw Y is stored in holder.position as the drag
					// origin, and later moves measure from it.
					case MotionEvent.ACTION_DOWN:

						try {
							holder.image.setMaxZoom(3);
							holder.image.setMinZoom(1);
							if (holder.image.getCurrentZoom() == holder.image.getMinZoom()) {
								RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) view.getLayoutParams();
								try {
									if (topLevelView != null) {
										topLevelView.setBackgroundColor(Color.BLACK);
									}
								} catch (Exception e) {
									ShareHelper.errorLog(logTag,e.getMessage());
								}
								holder.image.setBackgroundColor(Color.TRANSPARENT);
								touchStartOffset = y - param.topMargin;
								holder.position = (int) event.getRawY();

								ShareHelper.errorLog("ERROR", param.bottomMargin + " bottomMargin ");
							}


						} catch (Exception e) {
							ShareHelper.printStackTrace(logTag, e);
						}

						break;
					// While moving at minimum zoom, the top margin follows the finger's distance
					// from the origin.
					case MotionEvent.ACTION_MOVE:
						try {
							RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) view.getLayoutParams();
							if (holder.image.getCurrentZoom() == holder.image.getMinZoom()) {
								param.bottomMargin = 0;
								param.topMargin = (int) event.getRawY() - holder.position;
								if (param.topMargin > 0) {
									atTop = false;
									// The bottom margin is set to the negative of the top margin,
									// so both edges shift down by the same amount.
									param.bottomMargin = -param.topMargin;
									if (param.topMargin > 0) {
										// The fade grows with the drag: alpha = 1 - 2 * top /
										// screenHeight. With 2000 px, a 500 px drag gives 0.5 and
										// 1000 px gives 0, the same point at which release closes
										// the viewer.
										float alpha = -2 * ((float) param.topMargin) / screenHeight + 1;
										View parentLayout = (View) holder.rootLayout.getParent().getParent();
										if (parentLayout != null) {
											parentLayout.setAlpha(alpha);
										}
										view.setLayoutParams(param);
										holder.bottomLayout.setVisibility(View.GONE);

									} else {
										view.setAlpha(1);
										view.setLayoutParams(param);
									}
								} else {
									// A drag back above the origin pins the image at the top and
									// restores the bottom bar.
									atTop = true;
									param.topMargin = 0;
									param.bottomMargin = 0;
									holder.bottomLayout.setVisibility(View.VISIBLE);

									try {
										if (topLevelView != null) {
											topLevelView.setBackgroundColor(Color.BLACK);
										}
									} catch (Exception e) {
										ShareHelper.errorLog(logTag,e.getMessage());
									}
									view.setLayoutParams(param);
								}
							} else {
								// While zoomed, a top margin above 50 locks zoom at 1 until
								// release restores the 1..3 range.
								if (param.topMargin > 50) {
									holder.image.setMaxZoom(1);
									holder.image.setMinZoom(1);
								}

							}
						} catch (Exception e) {
							ShareHelper.printStackTrace(logTag, e);
						}
						break;
					}
					// Returning false leaves the event to the view's own touch handling, so
					// TouchImageView still pans and zooms.
					return false;
				}
			});

			final FeedImage the_image = image;
			holder.downloadButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(viewMode == 1){
						return;
					}
					// Opens the options with isAlbum false, so only Save and Cancel are offered.
					showImageOptionsDialog(logTag,activity, false, the_image);
				}
			});

			holder.text.setVisibility(View.VISIBLE);
			// The caption gets the same HTML, link and long-press copy handling as feed messages.
			// The ScrollingMovementMethod set afterwards replaces any earlier movement method so
			// long captions can scroll.
			setMessage("FullImageAdapter", holder.text, image.getCaption(), activity);
			holder.text.setMovementMethod(new ScrollingMovementMethod());
			// Counts go through coolFormat, so 1500 likes show as "1.5K".
			holder.likeText.setText("" + coolFormat(image.getNumberOfLikes(), 0));
			holder.commentText.setText("" + coolFormat(image.getNumberOfComments(), 0));

			// With no likes, a tap on the count acts as a tap on the like button; otherwise it
			// opens the list of likers for this image.
			holder.likeText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (clickImage.getNumberOfLikes() <= 0) {
						holder.likeButton.performClick();
					} else {
						startLikeActivity(activity, null, null, clickImage.getImageId(), clickImage.getNumberOfLikes(),
								0, 2, userRole);
					}
				}
			});
			// Opens comments for the image with context from whichever source backs the pager. A
			// post owner utid of 0 or -1 falls back to defaultOwnerUtid, and the plain image-list
			// case passes no status id.
			holder.likeCommentHolder.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (feedItems != null) {
						long utid = 0;
						FeedItem feedItem = feedItems.get(position);
						utid = feedItem.getPostOwner().getUserTableId();
						if (utid == 0 || utid == -1) {
							utid = defaultOwnerUtid;
						}

						CommentFragmentHolder.showCommentFragmentFromImage(activity, utid, feedItem.getStatusId(), clickImage.getAlbumId(), clickImage, feedItem.getWallOwnerType(), feedItem.getType(), 1001, feedItem.getFeedPrivacy(), userRole, "BookHomeFeedUI 1");
					} else if (feedItem != null) {
						long utid = 0;
						utid = feedItem.getPostOwner().getUserTableId();
						if (utid == 0 || utid == -1) {
							utid = defaultOwnerUtid;
						}

						CommentFragmentHolder.showCommentFragmentFromImage(activity, utid, feedItem.getStatusId(), clickImage.getAlbumId(), clickImage, feedItem.getWallOwnerType(), feedItem.getType(), 1001, feedItem.getFeedPrivacy(), userRole, "BookHomeFeedUI 2");
					} else {
						CommentFragmentHolder.showCommentFragmentFromImage(activity, defaultOwnerUtid, null, clickImage.getAlbumId(), clickImage, 0, 0, 1002, 25, userRole, "BookHomeFeedUI 3");
					}
				}
			});
			// The like and comment icons and colors reflect the image's flags at the moment the
			// page is created.
			if (image.getiLike()) {
				holder.likeButton.setImageResource(R.drawable.book_like_white_selector);
				holder.likeText.setTextColor(feedColors.getBookLikeColorEnable());
			} else {
				holder.likeButton.setImageResource(R.drawable.book_like_inactive_white);
				holder.likeText.setTextColor(feedColors.getBookNoOfLikeCommentdisableColorWhite());
			}
			if (image.getiComment()) {
				holder.commentText.setTextColor(feedColors.getBookNoOfLikeCommentenableColor());
				holder.commentImage.setImageResource(R.drawable.book_comment_white_selector);
			} else {
				holder.commentText.setTextColor(feedColors.getBookNoOfLikeCommentdisableColorWhite());
				holder.commentImage.setImageResource(R.drawable.book_comment_inactive_white);
			}
			// Needs a connection; without one it shows a toast and sends nothing. A liked image
			// sends an unlike (0) and switches to the inactive icon, and any other image sends a
			// like (1) and shows fireworks. With no feed source the request uses the album and
			// image ids. With a feed source it uses the post's status id, wall owner type and
			// type.
			holder.likeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!NetworkUtils.isConnectedToInternet(activity.getApplicationContext())) {
						toast(activity, activity.getResources().getString(R.string.no_internet));
						return;
					}
					MediaPlayerUtils.playSound(activity, R.raw.love_tone);
					if (clickImage.getiLike()) {
						if (feedItems == null && feedItem == null) {
							FriendRequestSender.sendLikeUnlikeImageUpdate(clickImage.getAlbumId(), clickImage.getImageId(),
									0, userRole.getRoleId());
						} else {
							FeedItem feedItem;
							if (feedItems == null) {
								feedItem = FullImageAdapter.this.feedItem;
							} else {
								feedItem = feedItems.get(position);
							}
							FriendRequestSender.sendLikeUnlikeImageUpdate(feedItem.getStatusId(), clickImage.getImageId(),
									feedItem.getWallOwnerType(), feedItem.getType(), 0, userRole.getRoleId());
						}
						holder.likeButton.setImageResource(R.drawable.book_like_inactive_white);
					} else {
						if (feedItems == null && feedItem == null) {
							FriendRequestSender.sendLikeUnlikeImageUpdate(clickImage.getAlbumId(), clickImage.getImageId(),
									1, userRole.getRoleId());
						} else {
							FeedItem feedItem;
							if (feedItems == null) {
								feedItem = FullImageAdapter.this.feedItem;
							} else {
								feedItem = feedItems.get(position);
							}
							FriendRequestSender.sendLikeUnlikeImageUpdate(feedItem.getStatusId(), clickImage.getImageId(),
									feedItem.getWallOwnerType(), feedItem.getType(), 1, userRole.getRoleId());
						}
						holder.fireWorksView.showFireWorks();
					}
				}
			});
			// The image id tag lets changeTopBottomLayerVisibility find this page with
			// findViewWithTag.
			rowView.setTag(image.getImageId());
			// The container is remembered so later visibility updates can search the pages it
			// holds.
			container.addView(rowView, 0);
			this.container = container;
			return rowView;
		}

		/**
		 * Finds the page that shows the given image in the last known container and applies
		 * layersVisible to its bottom bar. Nothing happens when the container, the image or the
		 * page is missing, as with a page already destroyed.
		 */
		public void changeTopBottomLayerVisibility(FeedImage finalImage) {
			if (container != null && finalImage != null) {
				View rowView = container.findViewWithTag(finalImage.getImageId());
				if (rowView != null) {
					AlbumImageViewHolder holder = new AlbumImageViewHolder();
					holder.bottomLayout = (LinearLayout) rowView.findViewById(R.id.bookAlbumFullImageBottomLL);
					if (layersVisible) {
						holder.bottomLayout.setVisibility(View.VISIBLE);
					} else {
						holder.bottomLayout.setVisibility(View.GONE);
					}
				}
			}
		}
	}

	/**
	 * Html.ImageGetter that treats each img source as a local file path. It returns null for
	 * missing files and undecodable images, and otherwise a drawable sized to the emoticon
	 * dimension.
	 */
	private static class FileImageGetter implements Html.ImageGetter {
 
        private Resources resources;
        
        public FileImageGetter(String TAG, Activity activity) {
            resources = activity.getResources();
        }
 
        @Override
        public Drawable getDrawable(String source) {
            Drawable d = null;
			try {
				File cacheFile = new File(source);

				if(cacheFile != null && cacheFile.exists()) {
					d = Drawable.createFromPath(cacheFile.getAbsolutePath());
				}else{
					return null;
				}
				if (d == null) {
					return null;
				}
				// The emoticon dimension makes inline images the same size as emoticons in the
				// text.
				int imageSize = (int) resources.getDimension(R.dimen.emoticon_size);

				d.setBounds(0, 0, imageSize, imageSize);

			} catch (Exception e) {
				ShareHelper.printStackTrace("ImageGetter", e);

			}
            return d;
        }
    }

	/**
	 * Resolves the feed's like and comment colors once per construction. The like-enabled list is
	 * the same object as the like-comment-enabled list, so those getters return identical values.
	 * The white color is read from resources on every call.
	 */
	public static class FeedColors {

		private ColorStateList bookLikeColorEnable;
		private ColorStateList bookLikeColorDisable;
		private ColorStateList bookTextColorEnable;
		private ColorStateList bookLikeColorTint;
		private ColorStateList bookNoOfLikeCommentEnableColor;

		private Context context;

		public FeedColors(Context context) {
			this.context = context;
			Resources res = context.getResources();
			int bookCommentColorDisable = res.getColor(R.color.rng_gray_dark);
			bookLikeColorDisable = res.getColorStateList(R.color.book_text_selector);
			bookTextColorEnable = res.getColorStateList(R.color.book_text_selector);
			bookNoOfLikeCommentEnableColor = res.getColorStateList(R.color.book_num_of_like_comment_text_color);
			bookLikeColorEnable = bookNoOfLikeCommentEnableColor;
			bookLikeColorTint = bookLikeColorEnable;
		}

		public ColorStateList getBookNoOfLikeCommentenableColor() {
			return bookNoOfLikeCommentEnableColor;
		}

		/**
		 * Returns a plain color int rather than a ColorStateList; TextView.setTextColor accepts
		 * either.
		 */
		public int getBookNoOfLikeCommentdisableColorWhite() {
			return context.getResources().getColor(R.color.white);
		}

		public ColorStateList getBookLikeColorDisable() {
			return bookLikeColorDisable;
		}

		public ColorStateList getBookLikeColorEnable() {
			return bookLikeColorEnable;
		}

	}

	/**
	 * Holds one page's views. position stores the raw Y at the start of a drag, not the page
	 * index.
	 */
	private static class AlbumImageViewHolder {
		TouchImageView image;
		TextView text;
		ImageView likeButton, commentImage;
		TextView likeText, commentText;
		FireWorksView fireWorksView;
		LinearLayout likeCommentHolder, textDividerLayout, bottomLayout;
		ImageView progressView;
		RelativeLayout likeCommentLayout, rootLayout;
		ImageButton downloadButton;
		int position;
	}
}
