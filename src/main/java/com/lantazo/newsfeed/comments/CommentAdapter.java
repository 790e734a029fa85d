/*
 * Turns a list of feed entries into RecyclerView rows for one status's comment thread: posted
 * comments (view type 200), comments still uploading (201), and any other type handed to
 * FeedItemBinder as feed cards. Posted rows show either a "load previous" row or a full comment
 * whose layout is chosen by uType (sticker, image, two thumbnail-with-play-icon kinds, or text
 * only), with media loaded through Glide behind a placeholder. Like, like-list and delete clicks
 * go through a CommentActionCallback that is set after construction. Image rows are scaled by
 * fitImageSize against the static maxImageWidth/maxImageHeight bounds, and the fitted size is
 * cached back on the CommentItem. Ad holders bound here are collected so dispose() can release
 * them.
 */
package com.lantazo.newsfeed.comments;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.lantazo.baseclasses.Profile;
import com.lantazo.messenger.firework.FireWorksView;
import com.lantazo.mediaplayer.FullScreenVideoCommentPlayActivity;
import com.lantazo.model.UserRoleDto;
import com.lantazo.newsfeed.CommentItem;
import com.lantazo.newsfeed.ConnectivityHelper;
import com.lantazo.newsfeed.FeedImage;
import com.lantazo.newsfeed.FeedItem2;
import com.lantazo.newsfeed.FeedItemBinder;
import com.lantazo.newsfeed.NewsPortalFullImageActivity;
import com.lantazo.newsfeed.NewsfeedActions;
import com.lantazo.newsfeed.album.AlbumListFragment;
import com.lantazo.newsfeed.helper.CommentFragmentHost;
import com.lantazo.newsfeed.helper.FeedItem;
import com.lantazo.newsfeed.helper.MediaDTO;
import com.lantazo.newsfeed.helper.NewsfeedViewerContext;
import com.lantazo.newsfeed.FeedItemBinder.BaseAdHolder;
import com.lantazo.newsfeed.FeedItemBinder.BaseRecyclerHolder;
import com.lantazo.newsfeed.FeedItemBinder.FeedBaseHolder;
import com.lantazo.newsfeed.likecomment.CommentEditDeleteFragment;
import com.lantazo.newsfeed.likecomment.CommentFragmentHolder;
import com.lantazo.newsfeed.likecomment.LikeCommentsUtility;
import com.lantazo.newsfeed.likecomment.listener.CommentActionCallback;
import com.lantazo.newsfeed.likecomment.mediaitem.MediaItem;
import com.lantazo.newsfeed.media.view.ProgressButton;
import com.lantazo.ring.App;
import com.lantazo.ring.DateUtils;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ring.profile.ui.ProfileLauncher;
import com.lantazo.utils.AppUtils;
import com.lantazo.utils.MediaPlayerUtils;
import com.lantazo.utils.PreferenceUtils;
import com.lantazo.utils.ProfileUtils;
import com.lantazo.utils.ServerUrls;
import com.lantazo.vendor.R;
import com.lantazo.widgets.ProfileImageView;

import app.chat.info.ChatUtils;
import core.app.market.prefs.PrefsReset;
import app.core.user.session.FriendRequestSender;
import app.core.user.session.UserSession;

import java.io.File;
import java.util.ArrayList;

/**
 * Binding relies on the entry at each position matching its view type: a CommentItem for 200, a
 * MediaItem for 201 and a FeedItem2 otherwise, because onBindViewHolder casts without checking.
 */
public class CommentAdapter extends RecyclerView.Adapter<BaseRecyclerHolder> {

	/**
	 * Used as the log tag and also passed to NewsfeedActions and FeedItemBinder as the caller's
	 * tag.
	 */
	private static String TAG = "CommentAdapter";

	private FeedItem2 statusInfo;
	private UserRoleDto userRole;
	private Activity activity;
	private LayoutInflater layoutInflater;
	/**
	 * The caller's list is stored by reference, so items the owner adds or removes here appear
	 * after the owner calls a notify method.
	 */
	private ArrayList<FeedItem> comments;
	private CommentActionCallback commentsEditOrDeleteCallback;
	private String statusId;
	/**
	 * When true, the delete button is shown on other users' comments as well as the viewer's own.
	 */
	private boolean anyCommentDeleteFlag;
	/**
	 * Zero means "not set yet"; getStatusStartLimit then falls back to the value in statusInfo.
	 */
	private long statusStartLimit;
	private NewsfeedViewerContext commentContext;
	private ConnectivityHelper connectivityChecker;
	/**
	 * Only the "load previous" row uses this; when it is null that row's click just rebinds the
	 * list.
	 */
	private com.lantazo.newsfeed.likecomment.CommentAdapter commentsController;
	private ColorStateList textColorDefault, likedTextColor;
	private int grayColor;
	private AlbumListFragment commentActionListener;
	private boolean isPageMode;
	/**
	 * Both bounds are static, so every adapter instance shares them; they are applied directly to
	 * layout params, so they are in pixels, and each CommentHolder overwrites maxImageWidth once
	 * its holder has a width.
	 */
	public static int maxImageHeight = 300;
	public static int maxImageWidth = 350;

	/**
	 * Read once in the constructor; when true, every comment row shows the delete button
	 * regardless of who wrote it.
	 */
	private boolean canReportComment = false;

	/**
	 * Filled during binding with ad holders so dispose() can release each one once.
	 */
	ArrayList<BaseAdHolder> disposableHolders = new ArrayList<>();

	/**
	 * userRole must not be null because its role values are copied into commentContext here;
	 * colors and the inflater are resolved once so binding does not look them up for every row.
	 */
	public CommentAdapter(Activity activity, ArrayList<FeedItem> comments, FeedItem2 statusInfo, String statusId, boolean isAnyCommentHaveDelete,
			CommentFragmentHost commentFragmentHost, AlbumListFragment commentActionListener, UserRoleDto userRole, boolean isPageMode) {
		this.activity = activity;
		this.userRole = userRole;
		this.statusInfo = statusInfo;
		this.comments = comments;
		this.statusId = statusId;
		this.anyCommentDeleteFlag = isAnyCommentHaveDelete;
		connectivityChecker = new ConnectivityHelper(activity);
		Resources resources = activity.getResources();
		textColorDefault = resources.getColorStateList(R.color.book_text_selector);
		likedTextColor = resources.getColorStateList(R.color.book_num_of_like_comment_text_color);
		grayColor = resources.getColor(R.color.rng_gray_dark);
		layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		commentContext = new NewsfeedViewerContext();
		// commentContext carries the viewer's role, role id and fragment host into tagged-text
		// rendering and into FeedItemBinder.
		commentContext.userRole = this.userRole.getUserCurrentRole();
		commentContext.roleId = this.userRole.getRoleId();
		this.commentActionListener = commentActionListener;
		commentContext.fragmentHost = commentFragmentHost;
		// A change to this preference after construction has no effect until a new adapter is
		// built.
		this.canReportComment = PreferenceUtils.getBoolean("pref_usr_prmssn_rprt_cmmnt", false);
		this.isPageMode = isPageMode;

	}

	public void toast(String message) {
		Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
	}

	@Override
	public BaseRecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		BaseRecyclerHolder viewHolder;
		switch (viewType) {
			case 200:
				View view = layoutInflater.inflate(R.layout.book_comment_list_item, parent, false);
				viewHolder = new CommentHolder(view);
				break;
			case 201:
				view = layoutInflater.inflate(R.layout.book_comment_uploading_list_item, parent, false);
				viewHolder = new UploadingCommentHolder(view);
				break;
			default:
				viewHolder = FeedItemBinder.initProperViewHolder(TAG, parent, viewType, layoutInflater);
				break;
		}
		return viewHolder;
	}


	@Override
	public void onBindViewHolder(final BaseRecyclerHolder holder, int position) {
		ShareHelper.debugLog(TAG, "NEW LOg for holdertype " + holder.getHolderType());
		switch (holder.getHolderType()) {
			case 200:

				final CommentHolder commentHolder = (CommentHolder) holder;
				final CommentItem commentItem = (CommentItem) comments.get(position);

				// uType 9 marks a placeholder entry: the row turns into a "load previous comments"
				// button and the comment body is hidden.
				if (commentItem.getuType() == 9) {
					commentHolder.loadPreviousLayout.setVisibility(View.VISIBLE);
					commentHolder.mainCommentLayout.setVisibility(View.GONE);
					commentHolder.loadPreviousLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (commentsController != null) {
								// The placeholder is removed before older comments are requested;
								// the rebind runs even when there is no controller.
								commentsController.deleteLoadMoreComment();
								commentsController.loadPreviousComment();
							}
							CommentAdapter.this.notifyDataSetChanged();
						}
					});

				} else {

					// Holders are recycled, so both layouts' visibility has to be reset on every
					// bind, not only when the row is a placeholder.
					commentHolder.loadPreviousLayout.setVisibility(View.GONE);
					commentHolder.mainCommentLayout.setVisibility(View.VISIBLE);

					commentHolder.holderLayout.setVisibility(View.VISIBLE);
					commentHolder.userName.setText(commentItem.getFullName());

					// Sticker comment: a fixed 95dp square stretched with FIT_XY, with no play
					// icon or duration.
					if (commentItem.getuType() == 8) {

						commentHolder.playIcon.setVisibility(View.GONE);
						commentHolder.durationText.setVisibility(View.GONE);
						commentHolder.stickerImage.setVisibility(View.VISIBLE);

						int imageSize = AppUtils.dpToPx(95);

						setViewSize(commentHolder.stickerImage, imageSize, imageSize);
						commentHolder.stickerImage.setScaleType(ImageView.ScaleType.FIT_XY);

						// Looks for the sticker in local storage first and falls back to the
						// sticker server.
						loadStickerOrUrl(commentItem.getUrl(), commentHolder.stickerImage, commentItem.isImageWidthHeightCalculated(), commentItem);

					} else if (commentItem.getuType() == 1) {

						commentHolder.playIcon.setVisibility(View.GONE);
						commentHolder.durationText.setVisibility(View.GONE);

						commentHolder.stickerImage.setVisibility(View.VISIBLE);

						commentHolder.stickerImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

						// When a size was fitted on an earlier bind, the view is sized before
						// loading so it doesn't start at 95dp and then jump; otherwise
						// onResourceReady fits it once the image arrives.
						if (commentItem.isImageWidthHeightCalculated()) {

							fitImageSize(commentItem.getImageWidth(), commentItem.getImageHeight(), commentHolder.stickerImage, null, commentItem);
						}

						loadImageWithPlaceholder(ServerUrls.getImageServerUploadBaseUrl() + commentItem.getUrl(), commentHolder.stickerImage, commentItem.getuType(), commentItem
								.isImageWidthHeightCalculated(), commentItem);

					} else if (commentItem.getuType() == 6) {

						commentHolder.playIcon.setVisibility(View.VISIBLE);
						commentHolder.durationText.setVisibility(View.VISIBLE);
						commentHolder.stickerImage.setVisibility(View.VISIBLE);
						commentHolder.durationText.setText(DateUtils.getShowableDurationString(commentItem.getMediaDuration()));

						int imageSize = AppUtils.dpToPx(95);

						commentHolder.stickerImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

						setViewSize(commentHolder.stickerImage, imageSize, imageSize);

						loadImageWithPlaceholder(ServerUrls.getImageServerUploadBaseUrl() + commentItem.getVideoThumb(), commentHolder.stickerImage, commentItem.getuType(), commentItem
								.isImageWidthHeightCalculated(), commentItem);

					} else if (commentItem.getuType() == 5) {

						commentHolder.playIcon.setVisibility(View.VISIBLE);
						commentHolder.durationText.setVisibility(View.VISIBLE);
						commentHolder.stickerImage.setVisibility(View.VISIBLE);
						commentHolder.durationText.setText(DateUtils.getShowableDurationString(commentItem.getMediaDuration()));

						int imageSize = AppUtils.dpToPx(95);

						commentHolder.stickerImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

						setViewSize(commentHolder.stickerImage, imageSize, imageSize);

						loadImageWithPlaceholder(ServerUrls.getImageServerUploadBaseUrl() + commentItem.getVideoThumb(), commentHolder.stickerImage, commentItem.getuType(), commentItem
								.isImageWidthHeightCalculated(), commentItem);

					} else {

						// Any other uType is treated as text only, so the media views are hidden.
						commentHolder.playIcon.setVisibility(View.GONE);
						commentHolder.stickerImage.setVisibility(View.GONE);
						commentHolder.userComment.setVisibility(View.VISIBLE);
						commentHolder.durationText.setVisibility(View.GONE);
					}

					// Renders the comment text with its tags; the visibility check below then
					// overrides the earlier visibility calls, so a media comment with no caption
					// hides the text view.
					NewsfeedActions.setTaggedStatus(TAG, commentHolder.userComment, commentItem.getComment(), activity, commentContext);

					// hide the comment text view when the comment has no text
					if (commentHolder.userComment.getText().length() > 0) {
						commentHolder.userComment.setVisibility(View.VISIBLE);
					} else {
						commentHolder.userComment.setVisibility(View.GONE);
					}
					commentHolder.stickerImage.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Image comments open a one-image full-screen viewer at index 0; other
							// types forward to thumbLayout's listener, which only acts for uType 6
							// and 5, so a sticker tap does nothing.
							if (commentItem.getuType() == 1) {
								FeedImage feedImage = new FeedImage();
								feedImage.setIurl(commentItem.getUrl());
								ArrayList<FeedImage> imageList = new ArrayList<FeedImage>();
								imageList.add(feedImage);
								NewsPortalFullImageActivity.startActivity(activity, imageList, 0);

							} else {
								commentHolder.thumbLayout.performClick();
							}
						}
					});
					commentHolder.thumbLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Both media kinds start the player with one MediaDTO (media type 2
							// for uType 6, 1 for uType 5) and then close the comment fragment.
							if (commentItem.getuType() == 6) {
								ArrayList<MediaDTO> mediaList = new ArrayList<>();
								MediaDTO mediaDTO = new MediaDTO();
								mediaDTO.setUtid(commentItem.getUserTableId());
								mediaDTO.setStreamUrl(commentItem.getUrl());
								mediaDTO.setThumbImageUrl(commentItem.getVideoThumb());
								mediaDTO.setMediaType(2);
								mediaList.add(mediaDTO);
								FullScreenVideoCommentPlayActivity.startFullScreenVideoCommentPlayer(activity, mediaList);
								CommentFragmentHolder.finishFragment();
							} else if (commentItem.getuType() == 5) {
								ArrayList<MediaDTO> mediaList = new ArrayList<>();
								MediaDTO mediaDTO = new MediaDTO();
								mediaDTO.setUtid(commentItem.getUserTableId());
								mediaDTO.setStreamUrl(commentItem.getUrl());
								mediaDTO.setThumbImageUrl(commentItem.getVideoThumb());
								mediaDTO.setMediaType(1);
								mediaList.add(mediaDTO);
								FullScreenVideoCommentPlayActivity.startFullScreenVideoCommentPlayer(activity, mediaList);
								CommentFragmentHolder.finishFragment();
							}
						}
					});
					commentHolder.userTime.setText(DateUtils.getProperShowableTime(commentItem.getTm(), activity));

					// Delete button and avatar: when the comment is not the viewer's and reporting
					// is not allowed, the button depends on anyCommentDeleteFlag, and INVISIBLE
					// keeps its space so the row layout doesn't shift.
					if (!UserSession.getInstance(activity).isMySelf(userRole.getUserCurrentRole(), commentItem.getUserTableId()) && !canReportComment) {
						if (anyCommentDeleteFlag) {
							commentHolder.deleteButton.setVisibility(View.VISIBLE);
						} else {
							commentHolder.deleteButton.setVisibility(View.INVISIBLE);
						}
						// A friend's avatar comes from the session's stored profile; anyone else's
						// uses the name and image carried on the comment, with a color derived
						// from the user id.
						if (UserSession.getInstance(activity).isFriend(commentItem.getUserTableId())) {
							Profile profile = UserSession.getInstance(activity).getFriendProfile(commentItem.getUserTableId());
							ProfileUtils.setImageFromProfile(Glide.with(App.getContext()), commentHolder.userPic, profile.getProfileImagePathCrop(), profile.getFullName(), profile.getProfileColor());
						} else {
							ProfileUtils.setImageFromProfile(Glide.with(App.getContext()), commentHolder.userPic, commentItem.getProfileImagePathCrop(), commentItem.getFullName(), Profile.getProperProfileColor
									(commentItem.getUserTableId(), ""));

						}
					} else {
						// Own comments, or any comment when reporting is allowed, always show the
						// button; the viewer's own avatar comes from their profile or page
						// profile.
						commentHolder.deleteButton.setVisibility(View.VISIBLE);
						if (UserSession.getInstance(activity).isMySelf(userRole.getUserCurrentRole(), commentItem.getUserTableId())) {
							Profile profile = UserSession.getInstance(activity).getMyProfileOrPageProfile(commentItem.getUserTableId());
							ProfileUtils.setImageFromProfile(Glide.with(App.getContext()), commentHolder.userPic, profile.getProfileImagePathCrop(), profile.getFullName(), profile.getProfileColor());
						} else if (UserSession.getInstance(activity).isFriend(commentItem.getUserTableId())) {
							Profile profile = UserSession.getInstance(activity).getFriendProfile(commentItem.getUserTableId());
							ProfileUtils.setImageFromProfile(Glide.with(App.getContext()), commentHolder.userPic, profile.getProfileImagePathCrop(), profile.getFullName(), profile.getProfileColor());
						} else {
							ProfileUtils.setImageFromProfile(Glide.with(App.getContext()), commentHolder.userPic, commentItem.getProfileImagePathCrop(), commentItem.getFullName(), Profile.getProperProfileColor
									(commentItem.getUserTableId(), ""));
						}
					}

					// A count of zero or less shows no number, and the plural label is used only
					// above one, so 0 gives a blank number with "like", 1 gives "1 like" and 3
					// gives "3 likes".
					if (commentItem.getTotalLikes() <= 0) {
						commentHolder.likeNumber.setText("");
					} else {
						commentHolder.likeNumber.setText("" + commentItem.getTotalLikes());
					}

					if (commentItem.getTotalLikes() > 1) {
						commentHolder.likeText.setText("likes");
					} else {
						commentHolder.likeText.setText("like");
					}

					commentHolder.userPic.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							ProfileLauncher.startMainProfile(activity, commentItem.getUserTableId(), "");
						}
					});
					// Liked rows show both labels in the liked color; unliked rows show the number
					// in the dark gray color.
					if (commentItem.getiLike()) {
						commentHolder.likeText.setTextColor(likedTextColor);
						commentHolder.likeNumber.setTextColor(likedTextColor);
						commentHolder.likeImage.setImageResource(R.drawable.book_like);
					} else {
						commentHolder.likeText.setTextColor(textColorDefault);
						commentHolder.likeNumber.setTextColor(grayColor);
						commentHolder.likeImage.setImageResource(R.drawable.like_inactive);
					}
					// Toggles the like: it checks connectivity, sends action 5 to the callback,
					// plays a sound and updates the row at once from the item's current count and
					// iLike values instead of waiting for a rebind.
					commentHolder.likeNumberLayout.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							if (!connectivityChecker.isConnectedToInternet()) {
								toast(activity.getResources().getString(R.string.no_internet));
								return;
							}
							if (commentsEditOrDeleteCallback != null) {
								commentsEditOrDeleteCallback.performAction(5, statusId, commentItem, false);
							}

							MediaPlayerUtils.playSound(activity, R.raw.love_tone);

							if (commentItem.getiLike()) {

								commentHolder.likeText.setTextColor(textColorDefault);
								commentHolder.likeImage.setImageResource(R.drawable.like_inactive);

								// Unliking with 2 likes shows "1 like"; with 1 like it shows a
								// blank number, because 1 - 1 is 0.
								if (commentItem.getTotalLikes() - 1 <= 0) {
									commentHolder.likeNumber.setText("");
								} else {
									commentHolder.likeNumber.setText("" + (commentItem.getTotalLikes() - 1));
								}

								commentHolder.likeNumber.setTextColor(textColorDefault);

								if (commentItem.getTotalLikes() - 1 > 1) {
									commentHolder.likeText.setText("likes");
								} else {
									commentHolder.likeText.setText("like");
								}

							} else {

								commentHolder.likeText.setTextColor(likedTextColor);
								commentHolder.likeImage.setImageResource(R.drawable.book_like);

								// Liking with 0 likes shows "1 like" and plays the fireworks; a
								// negative stored count is shown as 1 rather than count + 1.
								if (commentItem.getTotalLikes() < 0) {
									commentHolder.likeNumber.setText("1");
								} else {
									commentHolder.likeNumber.setText("" + (commentItem.getTotalLikes() + 1));
								}

								commentHolder.likeNumber.setTextColor(likedTextColor);

								if (commentItem.getTotalLikes() + 1 > 1) {
									commentHolder.likeText.setText("likes");
								} else {
									commentHolder.likeText.setText("like");
								}
								commentHolder.fireWorksView.showFireWorks();
							}
						}
					});
					// Sends action 8; the row is made clickable only when there is at least one
					// like, so this fires only then.
					commentHolder.likeLayout.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (commentsEditOrDeleteCallback != null) {
								commentsEditOrDeleteCallback.performAction(8, statusId, commentItem, false);
							}
						}
					});

					commentHolder.deleteButton.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							// isItMyComment is true only when the comment has no likes, was
							// written by the viewer or their page, and is either text-only or has
							// non-blank text; for example, an own captioned image with 0 likes is
							// true, an own sticker with no text is false, and any comment with one
							// like is false.
							boolean isItMyComment = false;

							if (commentItem.getTotalLikes() == 0 && UserSession.getInstance(activity).isMySelfOrPage(commentItem.getUserTableId()) && ((commentItem.getuType() != 8 && commentItem.getuType() !=
									1 && commentItem.getuType() != 6 && commentItem.getuType() != 5) || (commentItem.getComment().getStatus() != null && commentItem.getComment().getStatus().trim().length() > 0))) {
								isItMyComment = true;
							}
							// The edit/delete fragment opens only when a callback has been set.
							if (commentsEditOrDeleteCallback != null) {
								CommentEditDeleteFragment.showCommentEditDeleteFragment(activity, isItMyComment, commentItem, commentsEditOrDeleteCallback);
							}
						}
					});

					// This must come after the listeners are set, because View.setOnClickListener
					// makes a view clickable again and would undo a false set earlier.
					if (commentItem.getTotalLikes() > 0) {
						commentHolder.likeLayout.setClickable(true);
					} else {
						commentHolder.likeLayout.setClickable(false);
					}
				}

				break;
			case 201:
				// Upload rows always show the current user's avatar, since only that user's
				// comments are uploading.
				UploadingCommentHolder uploadingCommentHolder = (UploadingCommentHolder) holder;
				final Profile uProfile = UserSession.getInstance(activity).getUserProfile();
				final MediaItem mediaItem = (MediaItem) comments.get(position);

				ProfileUtils.setImageFromProfile(Glide.with(App.getContext()), uploadingCommentHolder.userPic, uProfile.getProfileImagePathCrop(), uProfile.getFullName(), uProfile.getProfileColor());

				uploadingCommentHolder.holderLayout.setVisibility(View.VISIBLE);
				uploadingCommentHolder.userName.setText(mediaItem.getName());

				uploadingCommentHolder.uploadProgress.setVisibility(View.VISIBLE);
				uploadingCommentHolder.postingText.setVisibility(View.VISIBLE);

				// The caption is shown only when the tagged-text object has a non-empty status.
				if (mediaItem.getAndTaggedFriendsDto() != null && mediaItem.getAndTaggedFriendsDto().getStatus() != null && mediaItem.getAndTaggedFriendsDto().getStatus().length() != 0) {
					uploadingCommentHolder.userComment.setVisibility(View.VISIBLE);
					NewsfeedActions.setTaggedStatus(TAG, uploadingCommentHolder.userComment, mediaItem.getAndTaggedFriendsDto(), activity, commentContext);
				} else {
					uploadingCommentHolder.userComment.setVisibility(View.GONE);
				}
				if (mediaItem.getuType() == 1) {

					uploadingCommentHolder.playIcon.setVisibility(View.GONE);
					uploadingCommentHolder.stickerImage.setVisibility(View.VISIBLE);

					// The progress button is passed in so it gets the same fitted size as the
					// local preview; no CommentItem is passed, so nothing is cached.
					fitImageSize(mediaItem.getImageWidth(), mediaItem.getImageHeight(), uploadingCommentHolder.stickerImage, uploadingCommentHolder.uploadProgress, null);

					LikeCommentsUtility.loadPreviewImage(uploadingCommentHolder.stickerImage, mediaItem.getMediaLocalUrl(), R.color.transparent);

				} else if (mediaItem.getuType() == 6) {

					uploadingCommentHolder.playIcon.setVisibility(View.VISIBLE);
					uploadingCommentHolder.stickerImage.setVisibility(View.VISIBLE);
					// uType 6 shows the thumbnail bitmap held on the item rather than loading one.
					uploadingCommentHolder.stickerImage.setImageBitmap(mediaItem.getThumbBitmap());

					int imageSize = AppUtils.dpToPx(95);

					setViewSize(uploadingCommentHolder.stickerImage, imageSize, imageSize);

				} else if (mediaItem.getuType() == 5) {

					uploadingCommentHolder.playIcon.setVisibility(View.VISIBLE);
					uploadingCommentHolder.stickerImage.setVisibility(View.VISIBLE);

					int imageSize = AppUtils.dpToPx(95);

					setViewSize(uploadingCommentHolder.stickerImage, imageSize, imageSize);

					LikeCommentsUtility.loadPreviewImage(uploadingCommentHolder.stickerImage, mediaItem.getMediaImageThumbUrl(), R.drawable.media_music_default_icon);
				}

				// A failed upload resets its percent to 0, shows the failure text, hides progress,
				// and its delete button opens the edit/delete fragment as the viewer's own
				// comment.
				if (mediaItem.getUploadingState() == MediaItem.STATE_FAILED) {
					uploadingCommentHolder.deleteButton.setVisibility(View.VISIBLE);
					uploadingCommentHolder.playIcon.setVisibility(View.GONE);
					mediaItem.setUploadPercent(0);
					uploadingCommentHolder.postingText.setText(activity.getString(R.string.failed_to_post));
					uploadingCommentHolder.uploadPercentText.setText("");
					uploadingCommentHolder.uploadProgress.setVisibility(View.GONE);
					uploadingCommentHolder.deleteButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							CommentEditDeleteFragment.showCommentEditDeleteFragment(activity, true, mediaItem, commentsEditOrDeleteCallback);
						}
					});

				} else {
					// Percent text and progress are written only while uploading; the delete
					// button stays INVISIBLE so it keeps its place.
					if (mediaItem.getUploadingState() == MediaItem.STATE_UPLOADING) {
						uploadingCommentHolder.uploadPercentText.setText(mediaItem.getUploadPercent() + "%");
						uploadingCommentHolder.uploadProgress.setProgress(mediaItem.getUploadPercent());
					}
					uploadingCommentHolder.postingText.setVisibility(View.VISIBLE);
					uploadingCommentHolder.postingText.setText(activity.getString(R.string.media_posting));
					uploadingCommentHolder.uploadProgress.setVisibility(View.VISIBLE);
					uploadingCommentHolder.deleteButton.setVisibility(View.INVISIBLE);

				}
				break;
			default:
				// Any other holder is a feed card filled by FeedItemBinder from the FeedItem2 at
				// this position.
				FeedBaseHolder feedHolder = (FeedBaseHolder) holder;

				FeedItemBinder.setDataToViewHolder(feedHolder, (FeedItem2) comments.get(position), TAG, activity, commentContext, commentActionListener, 2, 0, isPageMode);
				feedHolder.header.continueText.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The "continue" link asks for more of the status using the current start
						// limit; nothing is sent when statusInfo is null, and any exception from
						// the request is ignored.
						try {
							if (statusInfo != null) {
								FriendRequestSender.sendMoreFeedStatusRequest(statusInfo.getStatusId(), getStatusStartLimit());
							}
						} catch (Exception e) {

						}
					}
				});
				// The contains check keeps a recycled ad holder from being added twice, so
				// dispose() releases each one once.
				if (feedHolder instanceof BaseAdHolder && !disposableHolders.contains(feedHolder)) {
					disposableHolders.add((BaseAdHolder) feedHolder);
				}
				break;
		}
	}

	@Override
	public void onViewRecycled(BaseRecyclerHolder holder) {

		super.onViewRecycled(holder);

	}

	/**
	 * Disposes every collected ad holder and empties the list, so a second call does nothing.
	 */
	public void dispose() {
		for (BaseAdHolder baseHolder : disposableHolders) {
			baseHolder.dispose();
		}
		disposableHolders.clear();
	}

	@Override
	public int getItemViewType(int position) {

		return comments.get(position).getItemViewType();
	}

	@Override
	public int getItemCount() {

		return comments.size();
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	/**
	 * Takes effect on the next bind; the rows already shown are not refreshed here.
	 */
	public void setAnyCommentDeleteFlag(boolean anyCommentDeleteFlag) {
		this.anyCommentDeleteFlag = anyCommentDeleteFlag;
	}

	/**
	 * Without a callback, like, like-list and comment delete clicks do nothing, and the
	 * load-previous row is unaffected.
	 */
	public void setCommentsEditOrDeleteCallback(CommentActionCallback callback) {
		commentsEditOrDeleteCallback = callback;
	}

	/**
	 * Passes 200 to its superclass so onBindViewHolder takes the comment branch for it.
	 */
	public static class CommentHolder extends BaseRecyclerHolder {

		public LinearLayout holderLayout;

		public ProfileImageView userPic;
		public TextView userName;
		public TextView userComment;
		public TextView userTime;
		public ImageView deleteButton;
		public TextView likeText;
		public TextView likeNumber;
		public FireWorksView fireWorksView;
		public ImageView likeImage;
		public RelativeLayout likeLayout;
		public LinearLayout likeNumberLayout;
		public ImageView stickerImage;
		public RelativeLayout thumbLayout;
		public ImageView playIcon;
		public TextView durationText;
		private LinearLayout stickerHolder, loadPreviousLayout, mainCommentLayout;

		public CommentHolder(View view) {
			super(view, 200);
			holderLayout = (LinearLayout) view.findViewById(R.id.book_comment_holder);
			userPic = (ProfileImageView) view.findViewById(R.id.book_comment_userPic);
			userName = (TextView) view.findViewById(R.id.book_comment_userName);
			userComment = (TextView) view.findViewById(R.id.book_comment_userComment);
			userTime = (TextView) view.findViewById(R.id.book_comment_userTime);
			deleteButton = (ImageView) view.findViewById(R.id.book_comment_btn_delete);
			likeText = (TextView) view.findViewById(R.id.bookCommentLikeText);
			likeNumber = (TextView) view.findViewById(R.id.bookCommentLikeNumber);
			likeImage = (ImageView) view.findViewById(R.id.bookCommentLikeImage);
			fireWorksView = (FireWorksView) view.findViewById(R.id.bookCommentLikeFireWorksView);
			// Sets the size and duration of the fireworks played when a comment is liked.
			fireWorksView.setExplosionSizeAndDuration(20, 200);
			likeLayout = (RelativeLayout) view.findViewById(R.id.bookCommentLikeLL);
			likeNumberLayout = (LinearLayout) view.findViewById(R.id.bookCommentLikeNumberLL);

			loadPreviousLayout = (LinearLayout) view.findViewById(R.id.load_previous_comment);
			mainCommentLayout = (LinearLayout) view.findViewById(R.id.main_comment_holder);

			stickerImage = (ImageView) view.findViewById(R.id.book_comment_userComment_Sticker);
			thumbLayout = (RelativeLayout) view.findViewById(R.id.relative_audio_video_thumb);
			playIcon = (ImageView) view.findViewById(R.id.thumb_play_icon);
			durationText = (TextView) view.findViewById(R.id.media_comment_duration);
			stickerHolder = (LinearLayout) view.findViewById(R.id.comment_sticker_image_holder);
			// use the laid-out holder width as the maximum image width
			stickerHolder.post(new Runnable() {
				@Override
				public void run() {
					// A width of zero means the holder isn't laid out yet, so the previous bound
					// is kept; because the field is static, the last holder laid out sets the
					// bound for every adapter.
					if (stickerHolder.getWidth() != 0) {
						maxImageWidth = stickerHolder.getWidth();
					}
				}
			});

		}
	}

	/**
	 * Passes 201 to its superclass so onBindViewHolder takes the uploading branch for it.
	 */
	public static class UploadingCommentHolder extends BaseRecyclerHolder {

		public LinearLayout holderLayout;

		public ProfileImageView userPic;
		public TextView userName;
		public TextView userComment;
		private ProgressButton uploadProgress;
		private TextView postingText, uploadPercentText;
		public ImageView stickerImage;
		private ImageView deleteButton;
		public ImageView playIcon;
		public RelativeLayout audioVideoThumbLayout;

		public UploadingCommentHolder(View view) {
			super(view, 201);
			holderLayout = (LinearLayout) view.findViewById(R.id.book_comment_holder);
			userPic = (ProfileImageView) view.findViewById(R.id.book_comment_userPic);
			userName = (TextView) view.findViewById(R.id.book_comment_userName);
			userComment = (TextView) view.findViewById(R.id.book_comment_userComment);
			uploadProgress = (ProgressButton) view.findViewById(R.id.comment_uploading_progress);
			postingText = (TextView) view.findViewById(R.id.comment_posting_text);
			stickerImage = (ImageView) view.findViewById(R.id.book_comment_userComment_Sticker);
			audioVideoThumbLayout = (RelativeLayout) view.findViewById(R.id.relative_audio_video_thumb);
			playIcon = (ImageView) view.findViewById(R.id.thumb_play_icon);
			deleteButton = (ImageView) view.findViewById(R.id.book_comment_btn_delete);
			uploadPercentText = (TextView) view.findViewById(R.id.comment_uploading_percent_text);

		}
	}

	/**
	 * Builds a path under the local sticker root and loads it when the file exists; otherwise it
	 * loads the trimmed name from the sticker server's base URL, always as type 8, and any
	 * exception is only printed, leaving the view unchanged.
	 */
	private void loadStickerOrUrl(final String url, final ImageView imageView, final boolean imageWidthHeightCalculated, CommentItem commentItem) {

		final String destUrl = ChatUtils.getStickerRootPath(App.getContext()) + "/" + url;
		try {
			final File file = new File(destUrl);
			if (file.exists()) {
				loadImageWithPlaceholder(destUrl, imageView, 8, imageWidthHeightCalculated, commentItem);
			} else {
				loadImageWithPlaceholder(PrefsReset.getRingMarketStickersURL(App.getContext()) + url.trim(), imageView, 8, imageWidthHeightCalculated, commentItem);
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Chooses a placeholder by type, then loads into a custom target so size can be adjusted
	 * around the load: only type 1 is resized on start and ready, while types 1 and 8 both fall
	 * back to 95dp on failure when no size was known.
	 */
	private void loadImageWithPlaceholder(final String url, final ImageView imageView, final int type, final boolean imageWidthHeightCalculated, final CommentItem commentItem) {

		int placeholder = R.color.rng_gray_lite;
		switch (type) {
			case 8:
			case 1:
				// Sticker and image share the light gray placeholder; any type not listed also
				// keeps it from the initial value.
				placeholder = R.color.rng_gray_lite;
				break;
			case 5:
				placeholder = R.drawable.media_music_default_icon;
				break;
			case 6:
				placeholder = R.color.dark_gray;
				break;

		}

		final int placeholderColor = placeholder;

		// A ViewTarget is used instead of into(imageView) so the size can be set from the loaded
		// drawable before it is shown.
		final ViewTarget<ImageView, GlideDrawable> draweableTarget = new ViewTarget<ImageView, GlideDrawable>(imageView) {

			@Override
			public void onLoadStarted(Drawable placeholder) {
				// An image with no size yet is given a 95dp square while it loads, so the row
				// doesn't collapse.
				if (type == 1) {
					if (!imageWidthHeightCalculated) {
						int imageSize = AppUtils.dpToPx(95);
						setViewSize(imageView, imageSize, imageSize);
					}
				}
				// A color resource id works here because Android accepts color resources as
				// drawables.
				imageView.setImageResource(placeholderColor);
			}

			@Override
			public void onLoadFailed(Exception e, Drawable errorDrawable) {
				imageView.setImageResource(placeholderColor);
				if ((type == 1) || (type == 8)) {
					if (!imageWidthHeightCalculated) {
						int imageSize = AppUtils.dpToPx(95);
						setViewSize(imageView, imageSize, imageSize);
					}
				}
			}

			@Override
			public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
				// For an image with no cached size, the intrinsic size is fitted and saved on the
				// item; a zero dimension falls back to 95dp, so a 0x400 result is fitted as 95dp
				// by 400.
				if (type == 1) {
					if (!imageWidthHeightCalculated) {
						int imageWidth = resource.getIntrinsicWidth();
						if (imageWidth == 0) {
							imageWidth = AppUtils.dpToPx(95);
						}
						int imageHeight = resource.getIntrinsicHeight();
						if (imageHeight == 0) {
							imageHeight = AppUtils.dpToPx(95);
						}

						fitImageSize(imageWidth, imageHeight, imageView, null, commentItem);

					}
				}
				imageView.setImageDrawable(resource.getCurrent());

			}
		};

		// Only spaces are percent-encoded; the rest of the URL is passed to Glide as given.
		final DrawableTypeRequest<String> request = Glide.with(App.getContext()).load(url.replaceAll(" ", "%20"));

		request.placeholder(placeholderColor);
		// SOURCE keeps the original downloaded data in Glide's disk cache rather than the resized
		// result.
		request.diskCacheStrategy(DiskCacheStrategy.SOURCE);
		request.into(draweableTarget);
	}

	/**
	 * @param view
	 * @param width
	 * @param height
	 *
	 *            generic method for setting up a view's size
	 *
	 */
	private void setViewSize(View view, int width, int height) {
		// A null view is ignored; a non-null view must already have layout params, as views
		// inflated into a parent do.
		if (view != null) {
			ViewGroup.LayoutParams viewLayoutParam = view.getLayoutParams();
			viewLayoutParam.height = height;
			viewLayoutParam.width = width;
			view.setLayoutParams(viewLayoutParam);
		}
	}

	public void setCommentsController(com.lantazo.newsfeed.likecomment.CommentAdapter commentsController) {
		this.commentsController = commentsController;

	}

	/**
	 * Lazily copies the start limit from statusInfo; because 0 means unset, a real limit of 0 is
	 * re-read on each call, and statusInfo must not be null at that point.
	 */
	public long getStatusStartLimit() {
		if (statusStartLimit == 0) {
			statusStartLimit = statusInfo.getStartLimit();
		}
		return statusStartLimit;
	}

	/**
	 * Setting 0 makes the next getStatusStartLimit call read from statusInfo again.
	 */
	public void setStatusStartLimit(long statusStartLimit) {
		this.statusStartLimit = statusStartLimit;
	}

	/**
	 * Scales an image to fit inside the static bounds while keeping its aspect ratio; with a zero
	 * dimension nothing changes, and an image already within both bounds is used at its own size
	 * without being cached on the item.
	 */
	private void fitImageSize(int imageWidth, int imageHeight, ImageView imageView, ProgressButton progress, CommentItem commentItem) {
		int maxHeight = maxImageHeight;
		int maxWidth = maxImageWidth;

		if ((imageHeight != 0 && imageWidth != 0)) {
			// With the default 350x300 bounds: 700x300 has aspect 2.33, below 350/300 = 1.17 is
			// false, so width is fixed giving 350x150; 300x600 has aspect 0.5, so height is fixed
			// giving 150x300; 200x100 fits and is used as is.
			if (maxWidth < imageWidth || maxHeight < imageHeight) {
				double maxAspectRation = maxWidth / (double) maxHeight;
				double imageAspectRatio = imageWidth / (double) imageHeight;

				if (maxAspectRation > imageAspectRatio) {
					setImageFixedHeight(imageView, maxHeight, maxWidth, imageWidth, imageHeight, progress, commentItem);
				} else {
					setImageFixedWidth(imageView, maxHeight, maxWidth, imageWidth, imageHeight, progress, commentItem);
				}
			} else {

				// The progress button gets the same layout params so its overlay covers exactly
				// the image.
				ViewGroup.LayoutParams imageViewLayoutParam = imageView.getLayoutParams();
				imageViewLayoutParam.height = imageHeight;
				imageViewLayoutParam.width = imageWidth;
				imageView.setLayoutParams(imageViewLayoutParam);
				if (progress != null) {
					progress.setLayoutParams(imageViewLayoutParam);
				}
			}
		}
	}

	/**
	 * Pins the width to the bound and scales the height by the same factor, truncated to an int,
	 * then caches the fitted size on the item so later binds can size the view before loading.
	 */
	private void setImageFixedWidth(ImageView imageView, int maxHeight, int maxWidth, int imageWidth, int imageHeight, ProgressButton progress, CommentItem commentItem) {
		ViewGroup.LayoutParams imageViewLayoutParam = imageView.getLayoutParams();
		imageViewLayoutParam.width = maxWidth;
		int imageViewHeightTemp = (int) ((maxWidth / (double) imageWidth) * imageHeight);
		imageViewLayoutParam.height = imageViewHeightTemp;
		if (commentItem != null) {
			commentItem.setImageHeight(imageViewHeightTemp);
			commentItem.setImageWidth(maxWidth);
		}
		imageView.setLayoutParams(imageViewLayoutParam);
		if (progress != null) {
			progress.setLayoutParams(imageViewLayoutParam);
		}
	}

	/**
	 * Pins the height to the bound and scales the width by the same factor, truncated to an int,
	 * then caches the fitted size on the item like setImageFixedWidth.
	 */
	private void setImageFixedHeight(ImageView imageView, int maxHeight, int maxWidth, int imageWidth, int imageHeight, ProgressButton progress, CommentItem commentItem) {
		ViewGroup.LayoutParams imageViewLayoutParam = imageView.getLayoutParams();
		imageViewLayoutParam.height = maxHeight;

		int imageViewWidthTemp = (int) ((maxHeight / (double) imageHeight) * imageWidth);
		imageViewLayoutParam.width = imageViewWidthTemp;

		if (commentItem != null) {
			commentItem.setImageHeight(maxHeight);
			commentItem.setImageWidth(imageViewWidthTemp);
		}
		imageView.setLayoutParams(imageViewLayoutParam);
		if (progress != null) {
			progress.setLayoutParams(imageViewLayoutParam);
		}
	}

}
