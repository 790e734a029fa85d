/*
 * Turns feed items into RecyclerView holders and fills them with data for a news feed.
 * initProperViewHolder maps an integer view type to a layout and a holder class, and
 * setDataToViewHolder switches on the same type to bind that holder. Most branches first run
 * bindFeedHeader, which rebuilds the name line, caption, time and privacy row and then wires the
 * like, comment and share bar through bindLikeCommentShareBar; a type-specific binder then fills
 * the body. Shared posts nest a second holder for the inner post, built by the same two dispatch
 * methods. Holders mostly keep view references; the portal holders also keep a lastLoadTime paging
 * throttle, MapHolder keeps its GoogleMap, and the overridden onViewRecycled methods clear
 * listeners, adapters or child views so a recycled holder can take another item.
 */
package com.lantazo.newsfeed;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.user.session.FriendRequestSender;
import app.core.user.session.UserSession;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.facebook.CallbackManager;
import com.facebook.share.model.ShareLinkContent;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.MarkerOptions;
import com.lantazo.baseclasses.BasicProfile;
import com.lantazo.baseclasses.Profile;
import com.lantazo.messenger.firework.FireWorksView;
import com.lantazo.downloader.DownloadManager;
import com.lantazo.live.services.model.LiveStreamingUserDTO;
import com.lantazo.live.services.model.StreamViewingParams;
import com.lantazo.live.ui.activity.LiveViewerActivity;
import com.lantazo.mediaplayer.RingExoPlayerActivity;
import com.lantazo.model.UserRoleDto;
import com.lantazo.newsfeed.ads.AdType;
import com.lantazo.newsfeed.album.AlbumMediaCallback;
import com.lantazo.newsfeed.comments.AlbumMediaAdapter;
import com.lantazo.newsfeed.helper.AdDisplayFactory;
import com.lantazo.newsfeed.helper.ArticleDisplay;
import com.lantazo.newsfeed.helper.BreakingNewsItem;
import com.lantazo.newsfeed.helper.FeedEventListener;
import com.lantazo.newsfeed.helper.FeedHeaderItem;
import com.lantazo.newsfeed.helper.FeedLocationInfo;
import com.lantazo.newsfeed.helper.FeedMood;
import com.lantazo.newsfeed.helper.FeedUser;
import com.lantazo.newsfeed.helper.MediaDTO;
import com.lantazo.newsfeed.helper.NewsfeedViewerContext;
import com.lantazo.newsfeed.helper.PagesParentDTO;
import com.lantazo.newsfeed.likecomment.CommentFragmentHolder;
import com.lantazo.photolab.CustomViews.RatioImageView;
import com.lantazo.photolab.CustomViews.UrlMetaPreview;
import com.lantazo.ring.App;
import com.lantazo.ring.DateUtils;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ring.profile.ui.ProfileLauncher;
import com.lantazo.utils.AppUtils;
import com.lantazo.utils.ListUtils;
import com.lantazo.utils.MediaPlayerUtils;
import com.lantazo.utils.NetworkUtils;
import com.lantazo.utils.PermissionUtils;
import com.lantazo.utils.ProfileUtils;
import com.lantazo.utils.ServerUrls;
import com.lantazo.vendor.R;
import com.lantazo.widgets.MultiDimentionCropImage.RingFeedImageView;
import com.lantazo.widgets.ProfileImageView;

import java.util.ArrayList;

public class FeedItemBinder {
    /**
     * Draws a location on a ready map: it centers the camera at zoom 16, turns off the map toolbar
     * and adds a marker titled with the location name whose info window opens at once. It is
     * reached from two places, setFeedLocationMapData when the map already exists and
     * MapHolder.onMapReady when the map arrives later, so whichever of the two happens second does
     * the drawing. A null map or an invalid location makes it do nothing.
     */
    private static void showLocationOnMap(GoogleMap googleMap, FeedLocationInfo feedLocationInfo) {
        if (googleMap != null && feedLocationInfo.hasValidLocation()) {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(feedLocationInfo.getLocationMapsModel(), 16.0F));
            googleMap.getUiSettings().setMapToolbarEnabled(false);
            MarkerOptions marker = new MarkerOptions();
            marker.position(feedLocationInfo.getLocationMapsModel());
            marker.title(feedLocationInfo.getLocationName());
            // Anchors the info window at the center of the marker image, as fractions 0.5 and 0.5
            // of its width and height, instead of the default top-center point.
            marker.infoWindowAnchor(0.5F, 0.5F);
            googleMap.addMarker(marker).showInfoWindow();
            // Puts the normal map type back, because recycleMapView switches a recycled holder's
            // map to MAP_TYPE_NONE.
            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        }
    }

    /**
     * Builds and binds a standalone card for one feed item outside the list, then strips its
     * chrome: like bar hidden, transparent background, zero padding and no delete icon. It binds
     * with a fresh NewsfeedViewerContext, no album callback, status text type 1 and fromWhereShown
     * 1, so the caption goes to captionNormal and the special info line stays hidden. parentLayout
     * only supplies layout params during inflation; the inflated view is not attached, and
     * attaching holder.itemView is left to the caller.
     */
    public static FeedBaseHolder getFeedDataHolderWhileSharing(String tag, Activity activity, FeedItem2 feedItem, RelativeLayout parentLayout) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // The main local feed type picks both the layout and the holder class; a type that
        // initProperViewHolder does not list yields a null holder.
        FeedBaseHolder holder = initProperViewHolder(tag, parentLayout, feedItem.getLocalFeedTypeMain(), inflater);
        FeedItemBinder.setDataToViewHolder(holder, feedItem, tag, activity, new NewsfeedViewerContext(), null, 1, 1, false);

        // These hides must follow the bind, because bindFeedHeader turns the like bar and the
        // delete icon visible for most items.
        holder.likeBar.setlayoutVisibility(View.GONE);
        holder.header.feedParentLayout.setBackgroundResource(R.drawable.stk_transparent);
        holder.header.feedParentLayout.setPadding(0, 0, 0, 0);
        holder.header.deleteStatusIcon.setVisibility(View.GONE);

        return holder;
    }

    /**
     * Maps a view type to its layout and holder class. Types 12 to 15 share MultipleImageHolder,
     * but each one inflates its own layout and passes its type into the holder. 70 and 80 share
     * the portal_main layout with different holders, as do 71 and 81 with portal_l1. 83 and 84
     * both give a WasLiveHolder. Any other type leaves holder null and the method returns null.
     * The view is inflated with attachToRoot false, so parent only supplies layout params.
     */
    public static FeedBaseHolder initProperViewHolder(String tag, ViewGroup parent, int viewType, LayoutInflater inflater) {
        View view;
        FeedBaseHolder holder = null;
        // st and sp bracket the inflation so that its duration in milliseconds can be written to
        // the debug log below.
        long st = System.currentTimeMillis();
        switch (viewType) {
            case 10:
                view = inflater.inflate(R.layout.book_home_list_item_single_image, parent, false);
                holder = new SingleImageHolder(view);
                break;
            case 11:
                view = inflater.inflate(R.layout.book_home_list_item_two_image, parent, false);
                holder = new TwoImageHolder(view);
                break;
            case 12:
                view = inflater.inflate(R.layout.book_home_list_item_multiple_image_zero, parent, false);
                holder = new MultipleImageHolder(view, 12);
                break;
            case 13:
                view = inflater.inflate(R.layout.book_home_list_item_multiple_image_one, parent, false);
                holder = new MultipleImageHolder(view, 13);
                break;
            case 14:
                view = inflater.inflate(R.layout.book_home_list_item_multiple_image_two, parent, false);
                holder = new MultipleImageHolder(view, 14);
                break;
            case 15:
                view = inflater.inflate(R.layout.book_home_list_item_multiple_image_three, parent, false);
                holder = new MultipleImageHolder(view, 15);
                break;
            case 60:
                view = inflater.inflate(R.layout.book_home_list_item_single_video, parent, false);
                holder = new SingleVideoHolder(view);
                break;
            case 63:
                view = inflater.inflate(R.layout.book_home_list_item_multiple_video, parent, false);
                holder = new MultipleVideoHolder(view);
                break;
            case 50:
                view = inflater.inflate(R.layout.book_home_list_item_audio, parent, false);
                holder = new AudioHolder(view);
                break;
            case 23:
                view = inflater.inflate(R.layout.book_home_list_item_shared_feed, parent, false);
                holder = new SharedSingleHolder(view);
                break;
            case 24:
                view = inflater.inflate(R.layout.book_home_list_item_shared_feed_multiple, parent, false);
                holder = new SharedMultipleHolder(view);
                break;
            case 20:
                view = inflater.inflate(R.layout.book_home_list_item_text_status, parent, false);
                holder = new TextStatusHolder(view);
                break;
            case 21:
                view = inflater.inflate(R.layout.book_home_list_item_url_preview, parent, false);
                holder = new UrlPreviewHolder(view);
                break;
            case 22:
                view = inflater.inflate(R.layout.book_home_list_item_location_map, parent, false);
                holder = new MapHolder(view);
                break;
            case 80:
                view = inflater.inflate(R.layout.book_home_list_item_portal_main, parent, false);
                holder = new NewsPortalMainHolder(view);
                break;
            case 81:
                view = inflater.inflate(R.layout.book_home_list_item_portal_l1, parent, false);
                holder = new NewsPortalHolder(view);
                break;
            case 70:
                view = inflater.inflate(R.layout.book_home_list_item_portal_main, parent, false);
                holder = new NewsPortalAdHolder(view);
                break;
            case 71:
                view = inflater.inflate(R.layout.book_home_list_item_portal_l1, parent, false);
                holder = new NewsPortalLinkHolder(view);
                break;
            case 83:
            // Both values share one layout and one holder; the holder records 83 as its type in
            // either case, and setDataToViewHolder binds the two the same way.
            case 84:
                view = inflater.inflate(R.layout.book_home_list_item_was_live, parent, false);
                holder = new WasLiveHolder(view);
                break;
            case 82:
                view = inflater.inflate(R.layout.book_home_list_item_live_upcomming, parent, false);
                holder = new UpcomingLiveHolder(view);
                break;
        }

        long sp = System.currentTimeMillis();
        // Logged under the tag as onCreateViewHolder1 followed by the elapsed milliseconds, e.g. a
        // 12 ms inflate prints a duration of 12.
        ShareHelper.debugLog(tag, "onCreateViewHolder1 dur " + (sp - st));
        return holder;
    }

    /**
     * Binds feedItem into a holder built by initProperViewHolder and returns true, or returns
     * false for a view type it does not handle, leaving the holder untouched. stausTextType
     * chooses between caption and captionNormal in bindFeedHeader, and the value 2 sends comment
     * taps to the feedEventListener instead of opening the comment screen. fromWhereShown 0 is the
     * only value that allows the special info line. showsubCat is used only by type 70, where it
     * decides whether the description is rendered.
     */
    public static boolean setDataToViewHolder(FeedBaseHolder holder, FeedItem2 feedItem, String tag, Activity activity, NewsfeedViewerContext viewerContext, AlbumMediaCallback albumMediaCallback, int stausTextType, int fromWhereShown, boolean showsubCat) {
        @SuppressWarnings("unused")
        long st = System.currentTimeMillis();
        // RecyclerView reports -1 as the item view type for a holder that no adapter has bound
        // yet, as with the cards made by getFeedDataHolderWhileSharing, so the type stored at
        // construction is used instead.
        int viewType = holder.getItemViewType();
        if (viewType == -1 && FeedBaseHolder.class.isInstance(holder)) {
            viewType = holder.getHolderType();
        }

        switch (viewType) {
            case 10:
                SingleImageHolder singleImageHolder = (SingleImageHolder) holder;
                bindFeedHeader(tag, feedItem, singleImageHolder, activity, viewerContext, stausTextType, fromWhereShown);
                FeedItemBinder.bindSingleImageFeed(tag, feedItem, singleImageHolder, activity, viewerContext);
                break;
            case 11:
                TwoImageHolder twoImageHolder = (TwoImageHolder) holder;
                bindFeedHeader(tag, feedItem, twoImageHolder, activity, viewerContext, stausTextType, fromWhereShown);
                FeedItemBinder.setFeedTwoImageData(tag, feedItem, twoImageHolder, activity, viewerContext);
                break;
            case 12:
            case 13:
            case 14:
            case 15:
                MultipleImageHolder multipleImageHolder = (MultipleImageHolder) holder;
                bindFeedHeader(tag, feedItem, multipleImageHolder, activity, viewerContext, stausTextType, fromWhereShown);
                setFeedMultipleImage(tag, feedItem, multipleImageHolder, activity, viewerContext);
                break;
            case 60:
                SingleVideoHolder singleVideoHolder = (SingleVideoHolder) holder;
                bindFeedHeader(tag, feedItem, singleVideoHolder, activity, viewerContext, stausTextType, fromWhereShown);
                // A single-video card binds only media index 0 of the album into its one slot.
                setSingleVideoView(tag, activity, singleVideoHolder.videoItem, 0, feedItem, albumMediaCallback, viewerContext);
                break;
            case 63:
                MultipleVideoHolder muhi = (MultipleVideoHolder) holder;
                bindFeedHeader(tag, feedItem, muhi, activity, viewerContext, stausTextType, fromWhereShown);
                setFeedMultipleVideoData(tag, feedItem, muhi, activity, albumMediaCallback, viewerContext);
                break;
            case 50:
                AudioHolder audioHolder = (AudioHolder) holder;
                bindFeedHeader(tag, feedItem, audioHolder, activity, viewerContext, stausTextType, fromWhereShown);
                setFeedAudioData(tag, feedItem, audioHolder, activity, viewerContext, albumMediaCallback);
                break;
            // The two shared types skip the direct header bind, because their binders build the
            // header from the sharer entries in getWhoshared instead of from the post itself.
            case 23:
                setFeedSharedDataSingle(tag, feedItem, (SharedSingleHolder) holder, activity, viewerContext, albumMediaCallback, stausTextType);
                break;
            case 24:
                setFeedSharedDataMultiple(tag, feedItem, (SharedMultipleHolder) holder, activity, viewerContext, albumMediaCallback, stausTextType);
                break;

            // A plain text status has nothing beyond the header and caption that bindFeedHeader
            // fills.
            case 20:
                bindFeedHeader(tag, feedItem, (TextStatusHolder) holder, activity, viewerContext, stausTextType, fromWhereShown);
                break;
            case 21:
                UrlPreviewHolder urlHolder = (UrlPreviewHolder) holder;
                bindFeedHeader(tag, feedItem, urlHolder, activity, viewerContext, stausTextType, fromWhereShown);
                setFeedUrlPreviewData(tag, feedItem, urlHolder, activity, viewerContext);
                break;
            case 22:
                MapHolder mapHolder = (MapHolder) holder;
                bindFeedHeader(tag, feedItem, mapHolder, activity, viewerContext, stausTextType, fromWhereShown);
                setFeedLocationMapData(tag, feedItem, mapHolder, activity, viewerContext);
                break;
            case 70:
                NewsPortalAdHolder topHolder = (NewsPortalAdHolder) holder;
                FeedItemBinder.bindFeedHeader(tag, feedItem, topHolder, activity, viewerContext, stausTextType, fromWhereShown);
                FeedItemBinder.setFeedNewsPortalMainData(tag, feedItem, topHolder, activity, viewerContext, showsubCat);
                break;
            case 80:
                NewsPortalMainHolder mainHolder = (NewsPortalMainHolder) holder;
                FeedItemBinder.bindFeedHeader(tag, feedItem, mainHolder, activity, viewerContext, stausTextType, fromWhereShown);
                FeedItemBinder.setFeedPagesMainData(tag, feedItem, mainHolder, activity, viewerContext);
                break;
            case 81:
                NewsPortalHolder bottomHolder = (NewsPortalHolder) holder;
                FeedItemBinder.bindFeedHeader(tag, feedItem, bottomHolder, activity, viewerContext, stausTextType, fromWhereShown);
                FeedItemBinder.setFeedPagesData(tag, feedItem, bottomHolder, activity, viewerContext);
                break;

            case 71:
                NewsPortalLinkHolder linkHolder = (NewsPortalLinkHolder) holder;
                FeedItemBinder.bindFeedHeader(tag, feedItem, linkHolder, activity, viewerContext, stausTextType, fromWhereShown);
                FeedItemBinder.setFeedNewsPortalData(tag, feedItem, linkHolder, activity, viewerContext);

                break;
            case 83:
            case 84:
                WasLiveHolder liveHolder = (WasLiveHolder) holder;
                FeedItemBinder.bindFeedHeader(tag, feedItem, liveHolder, activity, viewerContext, stausTextType, fromWhereShown);
                // The 0 passed as fromWhere is not read anywhere inside setWasLiveData.
                FeedItemBinder.setWasLiveData(tag, feedItem, liveHolder, activity, 0, viewerContext);

                break;

            case 82:
                UpcomingLiveHolder youtubeHolder = (UpcomingLiveHolder) holder;
                FeedItemBinder.bindFeedHeader(tag, feedItem, youtubeHolder, activity, viewerContext, stausTextType, fromWhereShown);
                FeedItemBinder.setUpcomingLiveData(tag, feedItem, youtubeHolder, activity, viewerContext);
                break;

            default:
                return false;
        }

        return true;
    }

    /**
     * Audio cards keep their views in an AudioSectionViews group, so binding goes straight to
     * bindAudioSection.
     */
    public static void setFeedAudioData(String TAG, FeedItem2 feedItem, AudioHolder audioHolder, Activity activity, NewsfeedViewerContext viewerContext, AlbumMediaCallback albumMediaCallback) {
        FeedItemBinder.bindAudioSection(TAG, activity, audioHolder.audioSection, feedItem, albumMediaCallback, viewerContext);
    }

    /**
     * Sizes the dynamic row to the height the BreakingNewsItem reports and gives the horizontal
     * RecyclerView the item's own adapter. The adapter stays owned by the item: binding another
     * item swaps it, and FeedDynamicHolder.onViewRecycled detaches it.
     */
    public static void setFeedDynamicRecyclerHolderData(String tag, FeedDynamicHolder dyhi, BreakingNewsItem feedItem, final Activity activity) {
        FeedDynamicHolder fdh = dyhi;
        // The height is written into the existing layout params object and takes effect when the
        // row is next laid out.
        fdh.mainLayout.getLayoutParams().height = feedItem.getViewHeight();
        fdh.recyclerView.setAdapter(feedItem.getAdapter());
    }

    /**
     * Moves the item's prebuilt header view into this holder's frame. A view can have only one
     * parent, and addView throws IllegalStateException for a view that already has one, so every
     * child of the view's previous parent is removed first, which clears the frame of whichever
     * holder showed it before.
     */
    public static void setFeedHeaderHolderData(String tag, FeedHeaderHolder fhi, FeedHeaderItem feedHeaderItem, final Activity activity) {
        FeedHeaderHolder fdh = fhi;
        if (fdh.frame.getChildCount() > 0) {
            fdh.frame.removeAllViews();
        }
        if (feedHeaderItem.getHeaderView().getParent() != null) {
            ((ViewGroup) feedHeaderItem.getHeaderView().getParent()).removeAllViews();
        }
        fdh.frame.addView(feedHeaderItem.getHeaderView());
    }


    /**
     * Shows the map only when the item has a named location with a non-empty name and a valid
     * position; otherwise it hides the MapView. The location is stored as the MapView tag so that
     * MapHolder.onMapReady can draw it when the GoogleMap arrives after binding; when the map is
     * already ready it is drawn at once.
     */
    public static void setFeedLocationMapData(final String TAG, FeedItem2 feedItem, MapHolder mapHolder, Activity activity, NewsfeedViewerContext viewerContext) {
        if (feedItem.getNamedLocation() != null && !TextUtils.isEmpty(feedItem.getNamedLocation().getLocationName()) && feedItem.getNamedLocation().hasValidLocation()) {
            mapHolder.mapView.setTag(feedItem.getNamedLocation());
            if (mapHolder.googleMap != null) {
                FeedItemBinder.showLocationOnMap(mapHolder.googleMap, feedItem.getNamedLocation());
            }
        } else {
            // Clearing the tag stops a late onMapReady from drawing an earlier item's location
            // into this holder. The valid branch above never sets the view visible again;
            // recycleMapView does that, and only once a GoogleMap exists.
            mapHolder.mapView.setTag(null);
            mapHolder.mapView.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the three-thumbnail grid and a "+N" badge for the images beyond three, e.g. a total of
     * 7 shows "+4", while a total of 3 or fewer hides the badge. Any tap on the grid opens the
     * multiple-image detail screen with a UserRoleDto built from the viewer's table and role ids.
     */
    public static void setFeedMultipleImage(String TAG, final FeedItem2 feedItem, MultipleImageHolder imageHolder, final Activity activity, final NewsfeedViewerContext viewerContext) {
        int numberOfImage = feedItem.getTotalMediaCount();
        if ((numberOfImage <= 3)) {
            imageHolder.countText.setVisibility(View.GONE);
        } else {
            imageHolder.countText.setVisibility(View.VISIBLE);
            imageHolder.countText.setText("+" + (numberOfImage - 3));
        }

        // The test uses the total media count, not the list size, so when it passes the loaded
        // list is expected to hold at least three entries; a null list loads nothing and leaves
        // the previous images in place.
        if ((numberOfImage > 2)) {
            ArrayList<FeedImage> list = feedItem.getAlbumDetail().getImageList();
            if (list != null) {
                // DiskCacheStrategy.SOURCE keeps the original download on disk, so a later resize
                // reuses the cached file instead of fetching it again.
                Glide.with(activity).load(list.get(0).getImageThumbUrl()).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageHolder.image1);
                Glide.with(activity).load(list.get(1).getImageThumbUrl()).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageHolder.image2);
                Glide.with(activity).load(list.get(2).getImageThumbUrl()).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageHolder.image3);
            }

        }
        imageHolder.multipleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MultipleImagesDetailsFeedActivity.startActivityForImages(activity, feedItem, new UserRoleDto(viewerContext.tableId, viewerContext.roleId));
            }
        });
    }

    /**
     * Binds media positions 0 and 1 into the two video slots through setSingleVideoView, so
     * getMediaDTOs must hold at least two entries. Above two, a label such as "+3" followed by the
     * view_more string, for a total of 5, opens the media details screen.
     */
    public static void setFeedMultipleVideoData(String TAG, final FeedItem2 feedItem, MultipleVideoHolder multipleVideoHolder, final Activity activity, AlbumMediaCallback albumMediaCallback, final NewsfeedViewerContext viewerContext) {
        FeedItemBinder.setSingleVideoView(TAG, activity, multipleVideoHolder.item1, 0, feedItem, albumMediaCallback, viewerContext);
        FeedItemBinder.setSingleVideoView(TAG, activity, multipleVideoHolder.item2, 1, feedItem, albumMediaCallback, viewerContext);

        if (feedItem.getTotalMediaCount() > 2) {
            final int numberOfViewMore = feedItem.getTotalMediaCount() - 2;
            multipleVideoHolder.viewMoreText.setText("+" + numberOfViewMore + activity.getResources().getString(R.string.view_more));
            multipleVideoHolder.viewMoreText.setVisibility(View.VISIBLE);
            multipleVideoHolder.viewMoreText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    MediaDetailsActivity.startActivity(activity, feedItem, 1, 2, new UserRoleDto(viewerContext.tableId, viewerContext.roleId));
                }
            });
        } else {
            multipleVideoHolder.viewMoreText.setVisibility(View.GONE);
            // Clearing the listener stops a recycled holder from keeping the previous item's "view
            // more" action.
            multipleVideoHolder.viewMoreText.setOnClickListener(null);
        }
    }

    /**
     * Binds the compact portal link card, view type 71, from the NewsPageItem the item carries;
     * getPagesParentDTO must return a NewsPageItem or the cast throws ClassCastException. The
     * header caption rows are hidden because the card shows its own title and short description.
     * Custom feed type 2 previews the first image with no link icon, types 3 and 4 preview the
     * first media thumbnail with the icon, and any other type hides the preview. A tap on the card
     * opens the comment screen with the status shown.
     */
    public static void setFeedNewsPortalData(final String TAG, final FeedItem2 feedItem, NewsPortalLinkHolder newsPortalHolder, final Activity activity, final NewsfeedViewerContext viewerContext) {

        newsPortalHolder.header.caption.setVisibility(View.GONE);
        newsPortalHolder.header.captionNormal.setVisibility(View.GONE);
        newsPortalHolder.header.continueText.setVisibility(View.GONE);

        final NewsPageItem newsPageItem = (NewsPageItem) feedItem.getPagesParentDTO();

        if ((feedItem.getCustomFeedType() == 2)) {
            FeedImage feedImage = feedItem.getAlbumDetail().getImageList().get(0);
            newsPortalHolder.previewFrame.setVisibility(View.VISIBLE);
            Glide.with(activity).load(feedImage.getImageThumbUrl()).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(newsPortalHolder.previewImage);
            newsPortalHolder.linkTypeIcon.setVisibility(View.GONE);
        } else if ((feedItem.getCustomFeedType() == 3) || (feedItem.getCustomFeedType() == 4)) {
            newsPortalHolder.previewFrame.setVisibility(View.VISIBLE);
            Glide.with(activity).load(feedItem.getAlbumDetail().getMediaDTOs().get(0).getThumbImageUrl()).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(newsPortalHolder.previewImage);
            newsPortalHolder.linkTypeIcon.setVisibility(View.VISIBLE);
        } else {
            newsPortalHolder.previewFrame.setVisibility(View.GONE);
            // Loading the transparent drawable into the hidden image replaces any request still
            // running from an earlier bind, since Glide cancels the previous request on the same
            // target view; a late thumbnail for another item cannot land here.
            Glide.with(activity).load(R.drawable.stk_transparent).into(newsPortalHolder.previewImage);
        }

        newsPortalHolder.title.setText(newsPageItem.getNewsTitle());
        newsPortalHolder.description.setText(newsPageItem.getNewsShortDescription());

        // The label shows getCanonicalUrl, but a tap opens getNewsUrl, and the two fields may
        // differ.
        if (newsPageItem.isExternalUrlOption()) {
            newsPortalHolder.siteUrl.setVisibility(View.VISIBLE);
            newsPortalHolder.siteUrl.setText(newsPageItem.getCanonicalUrl());
            newsPortalHolder.siteUrl.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        String newUrl = newsPageItem.getNewsUrl();
                        if (!newUrl.startsWith("http://") && !newUrl.startsWith("https://"))
                            newUrl = "http://" + newUrl;
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                        browserIntent.setData(Uri.parse(newUrl));
                        activity.startActivity(browserIntent);
                    } catch (ActivityNotFoundException ex) {
                        // ActivityNotFoundException means no installed app handles ACTION_VIEW for
                        // the URL; a long toast reports it instead of letting the exception escape
                        // the click.
                        ShareHelper.toastLong(activity, activity.getResources().getString(R.string.browser_check_msg));
                    }
                }
            });
        } else {
            newsPortalHolder.siteUrl.setVisibility(View.GONE);
            // The old click listener is kept, but a GONE view receives no taps.
            newsPortalHolder.siteUrl.setText("");
        }
        newsPortalHolder.shortViewMain.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CommentFragmentHolder.showCommentFragmentWithShowStatus(activity, feedItem, new UserRoleDto(viewerContext.tableId, viewerContext.roleId));
            }
        });


    }

    /**
     * Binds the portal card that carries ads, view type 70, from a NewsPageItem. A single image
     * (custom type 2 with one image) goes into a RatioImageView at the same 0.737864
     * height-to-width ratio bindSingleImageFeed falls back to, and a tap opens it full screen.
     * Several images, or audio and video media (types 3 and 4), go into a horizontal
     * AlbumMediaAdapter that pages in more media as the user scrolls. Any other type hides both.
     * showDes decides whether the ArticleDisplay renders the description; the read-full-story
     * button shows only for items with the external URL option.
     */
    @SuppressWarnings("deprecation")
    public static void setFeedNewsPortalMainData(final String TAG, final FeedItem2 feedItem, final NewsPortalAdHolder holder, final Activity activity, final NewsfeedViewerContext viewerContext, boolean showDes) {
        holder.header.caption.setVisibility(View.GONE);
        holder.header.captionNormal.setVisibility(View.GONE);
        holder.header.continueText.setVisibility(View.GONE);

        final NewsPageItem pagesParentDTO = (NewsPageItem) feedItem.getPagesParentDTO();
        holder.title.setText(pagesParentDTO.getNewsTitle());

        if ((feedItem.getCustomFeedType() == 2)) {
            if ((feedItem.getAlbumDetail().getImageList().size() == 1)) {
                holder.image.setVisibility(View.VISIBLE);
                holder.recyclerView.setVisibility(View.GONE);
                holder.image.setRatio(0.737864f);
                Glide.with(activity).load(feedItem.getAlbumDetail().getImageList().get(0).getImageThumbUrl())
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.image);
                holder.image.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        NewsPortalFullImageActivity.startActivity(activity, feedItem.getAlbumDetail().getImageList(), 0);
                    }
                });
            } else {
                holder.image.setVisibility(View.GONE);
                holder.recyclerView.setVisibility(View.VISIBLE);

                // The adapter is compared by identity with this same feed object. On a match it is
                // only refreshed with the current album detail and no second scroll listener is
                // added; lastLoadTime is reset so the next scroll may ask for more media at once.
                if ((holder.recyclerView.getAdapter() instanceof AlbumMediaAdapter) && (((AlbumMediaAdapter) holder.recyclerView.getAdapter()).getHomeFeed() == feedItem)) {

                    holder.lastLoadTime = 0L;
                    ((AlbumMediaAdapter) holder.recyclerView.getAdapter()).setAlbumDetailWithNotify(feedItem.getAlbumDetail());

                } else {

                    // A fresh adapter is built for a different item; scroll listeners added here
                    // stay on the RecyclerView until onViewRecycled calls clearOnScrollListeners.
                    AlbumMediaAdapter adapter = new AlbumMediaAdapter(feedItem, activity, new UserRoleDto(viewerContext.tableId, viewerContext.roleId));
                    holder.recyclerView.setAdapter(adapter);

                    // The listener is attached only while fewer images are loaded than
                    // getTotalMediaCount reports, and the same test is repeated inside it because
                    // the list grows as pages arrive.
                    if (feedItem.getAlbumDetail().getImageList().size() < feedItem.getTotalMediaCount()) {
                        holder.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

                            @Override
                            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                super.onScrollStateChanged(recyclerView, newState);
                                if (feedItem.getAlbumDetail().getImageList().size() < feedItem.getTotalMediaCount()) {
                                    // Asks for more once the last visible position plus one passes
                                    // 70% of the loaded count and either no request was made yet
                                    // or more than 30 seconds have passed. It requests at most 10
                                    // items, starting after the last loaded index. Example: 10 of
                                    // 25 loaded with last visible position 7 gives 8 > 7.0, so
                                    // remaining = min(15, 10) = 10 and lastIndex = 9.
                                    if ((holder.layoutManager.findLastVisibleItemPosition() + 1) > (0.7 * feedItem.getAlbumDetail().getImageList().size())) {
                                        if ((holder.lastLoadTime == 0) || ((System.currentTimeMillis() - holder.lastLoadTime) > 30000L)) {
                                            int remaining = (feedItem.getTotalMediaCount() - feedItem.getAlbumDetail().getImageList().size());
                                            if (remaining > 10) {
                                                remaining = 10;
                                            }
                                            int lastIndex = feedItem.getAlbumDetail().getImageList().size() - 1;
                                            // lastLoadTime is stamped before the request is sent,
                                            // so further scroll events in the next 30 seconds send
                                            // no duplicate request even if no reply has arrived
                                            // yet.
                                            holder.lastLoadTime = System.currentTimeMillis();
                                            FriendRequestSender.sendMoreFeedImageRequest(feedItem.getStatusId(), viewerContext.roleId, lastIndex, 2, remaining);
                                        }
                                    }
                                }
                            }
                        });
                    }
                }
            }
        } else if ((feedItem.getCustomFeedType() == 3) || (feedItem.getCustomFeedType() == 4)) {
            holder.image.setVisibility(View.GONE);
            holder.recyclerView.setVisibility(View.VISIBLE);

            if ((holder.recyclerView.getAdapter() instanceof AlbumMediaAdapter) && (((AlbumMediaAdapter) holder.recyclerView.getAdapter()).getHomeFeed() == feedItem)) {

                holder.lastLoadTime = 0L;
                ((AlbumMediaAdapter) holder.recyclerView.getAdapter()).setAlbumDetailWithNotify(feedItem.getAlbumDetail());

            } else {

                AlbumMediaAdapter adapter = new AlbumMediaAdapter(feedItem, activity, new UserRoleDto(viewerContext.tableId, viewerContext.roleId));
                holder.recyclerView.setAdapter(adapter);
                if (feedItem.getAlbumDetail().getMediaDTOs().size() < feedItem.getTotalMediaCount()) {
                    holder.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

                        @Override
                        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                            super.onScrollStateChanged(recyclerView, newState);
                            if (feedItem.getAlbumDetail().getMediaDTOs().size() < feedItem.getTotalMediaCount()) {
                                if ((holder.layoutManager.findLastVisibleItemPosition() + 1) > (0.7 * feedItem.getAlbumDetail().getMediaDTOs().size())) {
                                    if ((holder.lastLoadTime == 0) || ((System.currentTimeMillis() - holder.lastLoadTime) > 30000L)) {
                                        int remaining = (feedItem.getTotalMediaCount() - feedItem.getAlbumDetail().getMediaDTOs().size());
                                        if (remaining > 10) {
                                            remaining = 10;
                                        }
                                        int lastIndex = feedItem.getAlbumDetail().getMediaDTOs().size() - 1;
                                        holder.lastLoadTime = System.currentTimeMillis();
                                        FriendRequestSender.sendMoreFeedMediaRequest(feedItem.getStatusId(), lastIndex, 2, remaining);
                                    }
                                }
                            }
                        }
                    });
                }
            }
        } else {
            // Types other than 2, 3 and 4 carry no media, so both media views are hidden.
            holder.image.setVisibility(View.GONE);
            holder.recyclerView.setVisibility(View.GONE);
        }

        // The description TextView itself is hidden in the holder constructor; the ArticleDisplay
        // renders the description into the imageHolder container instead.
        if (showDes) {
            holder.display.display(holder.imageHolder, pagesParentDTO.getNewsDescription());
        }

        // The listener below is set in both cases, but only a VISIBLE button can be tapped.
        if (pagesParentDTO.isExternalUrlOption()) {
            holder.linkButton.setVisibility(View.VISIBLE);
        } else {
            holder.linkButton.setVisibility(View.GONE);
        }

        holder.linkButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // Here getNewsUrl is parsed as it stands, with no scheme added, unlike the
                    // compact card; any exception from startActivity becomes a short toast plus an
                    // error log entry.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(pagesParentDTO.getNewsUrl()));
                    activity.startActivity(browserIntent);
                } catch (Exception e) {
                    Toast.makeText(activity, activity.getResources().getString(R.string.no_browser_found_to_open_this_url), Toast.LENGTH_SHORT).show();
                    ShareHelper.errorLog(TAG, e.toString());
                }
            }
        });
    }

    /**
     * Binds the compact pages card, view type 81. It follows setFeedNewsPortalData but reads the
     * generic PagesParentDTO fields without a cast, and caches thumbnails with
     * DiskCacheStrategy.ALL, which keeps both the original download and the resized result on
     * disk.
     */
    public static void setFeedPagesData(final String TAG, final FeedItem2 feedItem, NewsPortalHolder newsPortalHolder, final Activity activity, final NewsfeedViewerContext viewerContext) {

        newsPortalHolder.header.caption.setVisibility(View.GONE);
        newsPortalHolder.header.captionNormal.setVisibility(View.GONE);
        newsPortalHolder.header.continueText.setVisibility(View.GONE);

        final PagesParentDTO pagesParentDTO = feedItem.getPagesParentDTO();

        if ((feedItem.getCustomFeedType() == 2)) {
            FeedImage feedImage = feedItem.getAlbumDetail().getImageList().get(0);
            newsPortalHolder.previewFrame.setVisibility(View.VISIBLE);
            Glide.with(activity).load(feedImage.getImageThumbUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).into(newsPortalHolder.previewImage);
            newsPortalHolder.linkTypeIcon.setVisibility(View.GONE);
        } else if ((feedItem.getCustomFeedType() == 3) || (feedItem.getCustomFeedType() == 4)) {
            newsPortalHolder.previewFrame.setVisibility(View.VISIBLE);
            Glide.with(activity).load(feedItem.getAlbumDetail().getMediaDTOs().get(0).getThumbImageUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).into(newsPortalHolder.previewImage);
            newsPortalHolder.linkTypeIcon.setVisibility(View.VISIBLE);
        } else {
            newsPortalHolder.previewFrame.setVisibility(View.GONE);
            Glide.with(activity).load(R.drawable.stk_transparent).into(newsPortalHolder.previewImage);
        }

        newsPortalHolder.title.setText(pagesParentDTO.getPagesFeedTitle());
        newsPortalHolder.description.setText(pagesParentDTO.getPagesShortDescription());

        if (pagesParentDTO.isExternalUrlOption()) {
            newsPortalHolder.siteUrl.setVisibility(View.VISIBLE);
            newsPortalHolder.siteUrl.setText(pagesParentDTO.getCanonicalUrl());
            newsPortalHolder.siteUrl.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String newUrl = pagesParentDTO.getPagesFeedUrl();
                    if (!newUrl.startsWith("http://") && !newUrl.startsWith("https://"))
                        newUrl = "http://" + newUrl;
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                    browserIntent.setData(Uri.parse(newUrl));
                    activity.startActivity(browserIntent);
                }
            });
        } else {
            newsPortalHolder.siteUrl.setVisibility(View.GONE);
            newsPortalHolder.siteUrl.setText("");
        }
        newsPortalHolder.shortViewMain.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CommentFragmentHolder.showCommentFragmentWithShowStatus(activity, feedItem, new UserRoleDto(viewerContext.tableId, viewerContext.roleId));
            }
        });

    }

    /**
     * Binds the main pages card, view type 80. It follows setFeedNewsPortalMainData for the single
     * image, the album adapter and the 70% / 30 second / 10-item paging rules, but reads
     * PagesParentDTO fields, uses DiskCacheStrategy.ALL, and writes the description straight into
     * the TextView instead of through an ArticleDisplay.
     */
    @SuppressWarnings("deprecation")
    public static void setFeedPagesMainData(final String TAG, final FeedItem2 feedItem, final NewsPortalMainHolder holder, final Activity activity, final NewsfeedViewerContext viewerContext) {
        holder.header.caption.setVisibility(View.GONE);
        holder.header.captionNormal.setVisibility(View.GONE);
        holder.header.continueText.setVisibility(View.GONE);

        final PagesParentDTO pagesParentDTO = feedItem.getPagesParentDTO();
        holder.title.setText(pagesParentDTO.getPagesFeedTitle());

        if ((feedItem.getCustomFeedType() == 2)) {

            if ((feedItem.getAlbumDetail().getImageList().size() == 1)) {
                holder.image.setVisibility(View.VISIBLE);
                holder.recyclerView.setVisibility(View.GONE);

                holder.image.setRatio(0.737864f);
                Glide.with(activity).load(feedItem.getAlbumDetail().getImageList().get(0).getImageThumbUrl())
                        .diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.image);
                holder.image.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        NewsPortalFullImageActivity.startActivity(activity, feedItem.getAlbumDetail().getImageList(), 0);
                    }
                });
            } else {
                holder.image.setVisibility(View.GONE);
                holder.recyclerView.setVisibility(View.VISIBLE);

                // Same identity check as in the ad portal card: the same feed object only
                // refreshes the adapter and resets the throttle, so no second scroll listener is
                // stacked on.
                if ((holder.recyclerView.getAdapter() instanceof AlbumMediaAdapter) && (((AlbumMediaAdapter) holder.recyclerView.getAdapter()).getHomeFeed() == feedItem)) {

                    holder.lastLoadTime = 0L;
                    ((AlbumMediaAdapter) holder.recyclerView.getAdapter()).setAlbumDetailWithNotify(feedItem.getAlbumDetail());

                } else {

                    AlbumMediaAdapter adapter = new AlbumMediaAdapter(feedItem, activity, new UserRoleDto(viewerContext.tableId, viewerContext.roleId));
                    holder.recyclerView.setAdapter(adapter);

                    if (feedItem.getAlbumDetail().getImageList().size() < feedItem.getTotalMediaCount()) {
                        holder.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

                            @Override
                            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                super.onScrollStateChanged(recyclerView, newState);
                                if (feedItem.getAlbumDetail().getImageList().size() < feedItem.getTotalMediaCount()) {
                                    // Example: 4 of 12 images loaded and last visible position 2
                                    // gives 3 > 2.8, so remaining = min(8, 10) = 8 and lastIndex =
                                    // 3.
                                    if ((holder.layoutManager.findLastVisibleItemPosition() + 1) > (0.7 * feedItem.getAlbumDetail().getImageList().size())) {
                                        if ((holder.lastLoadTime == 0) || ((System.currentTimeMillis() - holder.lastLoadTime) > 30000L)) {
                                            int remaining = (feedItem.getTotalMediaCount() - feedItem.getAlbumDetail().getImageList().size());
                                            if (remaining > 10) {
                                                remaining = 10;
                                            }
                                            int lastIndex = feedItem.getAlbumDetail().getImageList().size() - 1;
                                            holder.lastLoadTime = System.currentTimeMillis();
                                            FriendRequestSender.sendMoreFeedImageRequest(feedItem.getStatusId(), viewerContext.roleId, lastIndex, 2, remaining);
                                        }
                                    }
                                }
                            }
                        });
                    }
                }
            }
        } else if ((feedItem.getCustomFeedType() == 3) || (feedItem.getCustomFeedType() == 4)) {
            holder.image.setVisibility(View.GONE);
            holder.recyclerView.setVisibility(View.VISIBLE);

            if ((holder.recyclerView.getAdapter() instanceof AlbumMediaAdapter) && (((AlbumMediaAdapter) holder.recyclerView.getAdapter()).getHomeFeed() == feedItem)) {

                holder.lastLoadTime = 0L;
                ((AlbumMediaAdapter) holder.recyclerView.getAdapter()).setAlbumDetailWithNotify(feedItem.getAlbumDetail());

            } else {

                AlbumMediaAdapter adapter = new AlbumMediaAdapter(feedItem, activity, new UserRoleDto(viewerContext.tableId, viewerContext.roleId));
                holder.recyclerView.setAdapter(adapter);
                if (feedItem.getAlbumDetail().getMediaDTOs().size() < feedItem.getTotalMediaCount()) {
                    holder.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

                        @Override
                        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                            super.onScrollStateChanged(recyclerView, newState);
                            if (feedItem.getAlbumDetail().getMediaDTOs().size() < feedItem.getTotalMediaCount()) {
                                if ((holder.layoutManager.findLastVisibleItemPosition() + 1) > (0.7 * feedItem.getAlbumDetail().getMediaDTOs().size())) {
                                    if ((holder.lastLoadTime == 0) || ((System.currentTimeMillis() - holder.lastLoadTime) > 30000L)) {
                                        int remaining = (feedItem.getTotalMediaCount() - feedItem.getAlbumDetail().getMediaDTOs().size());
                                        if (remaining > 10) {
                                            remaining = 10;
                                        }
                                        int lastIndex = feedItem.getAlbumDetail().getMediaDTOs().size() - 1;
                                        holder.lastLoadTime = System.currentTimeMillis();
                                        FriendRequestSender.sendMoreFeedMediaRequest(feedItem.getStatusId(), lastIndex, 2, remaining);
                                    }
                                }
                            }
                        }
                    });
                }
            }
        } else {
            holder.image.setVisibility(View.GONE);
            holder.recyclerView.setVisibility(View.GONE);
        }

        // The description is parsed as HTML, and the one-argument Html.fromHtml is the deprecated
        // call the method's suppression covers.
        holder.description.setText(Html.fromHtml(pagesParentDTO.getPagesFeedDescription()));
        if (pagesParentDTO.isExternalUrlOption()) {
            holder.linkButton.setVisibility(View.VISIBLE);
        } else {
            holder.linkButton.setVisibility(View.GONE);
        }
        holder.linkButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The pages URL is parsed as it stands, with no scheme added and no handling for a
                // missing browser.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(pagesParentDTO.getPagesFeedUrl()));
                activity.startActivity(browserIntent);
            }
        });
    }

    /**
     * Replaces whatever the layout held with a fresh holder for the inner post, bound at
     * fromWhereShown 1. That holder's card, its root view, is then moved into parentLayout. The hides
     * come after binding because bindFeedHeader turns the delete icon and like bar visible.
     */
    public static void setFeedSharedData(String TAG, FeedItem2 feedItem, RelativeLayout parentLayout, Activity activity, NewsfeedViewerContext viewerContext, AlbumMediaCallback albumMediaCallback, int stausTextType) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // Clearing first means that rebinding the same outer holder keeps exactly one inner card.
        if (parentLayout.getChildCount() > 0) {
            parentLayout.removeAllViews();
        }
        // The inner card's type comes from the same feed item, so the item itself describes the
        // inner post while its getWhoshared entries describe who shared it.
        FeedBaseHolder holder = FeedItemBinder.initProperViewHolder(TAG, parentLayout, feedItem.getLocalFeedTypeMain(), inflater);
        // fromWhereShown 1 keeps the special info line off inside the inner card.
        FeedItemBinder.setDataToViewHolder(holder, feedItem, TAG, activity, viewerContext, albumMediaCallback, stausTextType, 1, false);
        holder.header.deleteStatusIcon.setVisibility(View.GONE);
        holder.likeBar.setlayoutVisibility(View.GONE);
        holder.header.feedParentLayout.setBackgroundResource(R.drawable.stk_transparent);
        holder.header.feedParentLayout.setPadding(0, 0, 0, 0);
        parentLayout.addView(holder.header.rootView);
    }

    /**
     * Builds the "A and B shared X's status" line for a post shared by several people, then the
     * inner post card, then up to three sharer headers. With exactly two sharers both names become
     * links; with more, the second part reads "N other" with N = sharers − 1, e.g. 4 sharers give
     * "first and 3 other". The "more" link appears when getNumberOfShare exceeds 3, a count
     * separate from the size of the sharer list.
     */
    @SuppressWarnings("deprecation")
    public static void setFeedSharedDataMultiple(final String TAG, final FeedItem2 feedItem, SharedMultipleHolder holder, final Activity activity, final NewsfeedViewerContext viewerContext, AlbumMediaCallback albumMediaCallback, int stausTextType) {

        // getWhoshared must hold at least one entry, because index 0 is read without a check.
        BasicProfile firstProfile = feedItem.getWhoshared().get(0).getWallOwner();
        holder.shareInfoText.setText(NewsfeedActions.makeNameLinkSpanWithBasicProfile(TAG, viewerContext, activity, firstProfile.getFullName(), firstProfile));

        if (feedItem.getWhoshared().size() == 2) {
            holder.shareInfoText.append(Html.fromHtml(activity.getResources().getString(R.string.feed_post_sharing_and)));
            BasicProfile secondProfile = feedItem.getWhoshared().get(1).getWallOwner();
            holder.shareInfoText.append(NewsfeedActions.makeNameLinkSpanWithBasicProfile(TAG, viewerContext, activity, secondProfile.getFullName(), secondProfile));
        } else if (feedItem.getWhoshared().size() > 2) {
            holder.shareInfoText.append(Html.fromHtml(activity.getResources().getString(R.string.feed_post_sharing_and)));
            String otherText = (feedItem.getWhoshared().size() - 1) + " other";
            holder.shareInfoText.append(NewsfeedActions.makeShareCountSpan(TAG, activity, otherText, feedItem, new UserRoleDto(viewerContext.tableId, viewerContext.roleId)));
        }

        holder.shareInfoText.append(Html.fromHtml(activity.getResources().getString(R.string.feed_post_shared)));
        holder.shareInfoText.append(NewsfeedActions.makeNameLinkSpanForSharedFeed(TAG, viewerContext, activity, feedItem));
        holder.shareInfoText.append("'s ");
        holder.shareInfoText.append(NewsfeedActions.makeStatusWithStatusIdLinkSpan(TAG, feedItem, activity, "status", new UserRoleDto(viewerContext.tableId, viewerContext.roleId)));
        // LinkMovementMethod is what lets the clickable spans appended above respond to taps.
        holder.shareInfoText.setMovementMethod(LinkMovementMethod.getInstance());

        setFeedSharedData(TAG, feedItem, holder.sharedFeedLayout, activity, viewerContext, albumMediaCallback, stausTextType);

        // The outer holder's own header shows the first sharer's entry, with fromWhereShown 1 so
        // no special info line appears.
        FeedItemBinder.bindFeedHeader(TAG, feedItem.getWhoshared().get(0), holder, activity, viewerContext, stausTextType, 1);

        if (feedItem.getWhoshared().size() > 1) {
            // The second and third sharers each get a TextStatusHolder built over a sub-layout, so
            // each one has its own header and like bar.
            holder.secondLayout.setVisibility(View.VISIBLE);
            FeedItemBinder.bindFeedHeader(TAG, feedItem.getWhoshared().get(1), holder.secondHolder, activity, viewerContext, stausTextType, 1);
        } else {
            holder.secondLayout.setVisibility(View.GONE);
        }

        if (feedItem.getWhoshared().size() > 2) {
            holder.thirdLayout.setVisibility(View.VISIBLE);
            FeedItemBinder.bindFeedHeader(TAG, feedItem.getWhoshared().get(2), holder.thirdHolder, activity, viewerContext, stausTextType, 1);
        } else {
            holder.thirdLayout.setVisibility(View.GONE);
        }

        if ((feedItem.getNumberOfShare() > 3)) {
            holder.moreText.setVisibility(View.VISIBLE);
            holder.moreText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MultipleImagesDetailsFeedActivity.startActivityForSharedFeeds(activity, feedItem, new UserRoleDto(viewerContext.tableId, viewerContext.roleId));
                }
            });
        } else {
            holder.moreText.setVisibility(View.GONE);
            // Clearing the listener stops a recycled holder from keeping the previous item's
            // "more" action.
            holder.moreText.setOnClickListener(null);
        }
    }

    /**
     * One sharer: the outer header is bound from getWhoshared().get(0), and the inner card from
     * the item itself.
     */
    public static void setFeedSharedDataSingle(String TAG, FeedItem2 feedItem, SharedSingleHolder sharedSingleHolder, Activity activity, NewsfeedViewerContext viewerContext, AlbumMediaCallback albumMediaCallback, int stausTextType) {
        SharedSingleHolder holder = sharedSingleHolder;

        FeedItemBinder.bindFeedHeader(TAG, feedItem.getWhoshared().get(0), holder, activity, viewerContext, stausTextType, 1);

        FeedItemBinder.setFeedSharedData(TAG, feedItem, holder.sharedFeedLayout, activity, viewerContext, albumMediaCallback, stausTextType);
    }

    /**
     * Loads both thumbnails only when the image list exists and the total count is exactly 2; any
     * other count leaves whatever the image views held. A null list is logged with the status id
     * and type, and the click listener that opens the image detail screen is still set.
     */
    public static void setFeedTwoImageData(String TAG, final FeedItem2 feedItem, TwoImageHolder imageHolder, final Activity activity, final NewsfeedViewerContext viewerContext) {
        ArrayList<FeedImage> list = feedItem.getAlbumDetail().getImageList();

        if (list == null) {
            ShareHelper.errorLog(TAG, "imageFeedNull " + feedItem.getStatusId() + " " + feedItem.getType());
        }

        if (list != null && (feedItem.getTotalMediaCount() == 2)) {

            Glide.with(activity).load(list.get(0).getImageThumbUrl()).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageHolder.image1);
            Glide.with(activity).load(list.get(1).getImageThumbUrl()).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageHolder.image2);
        }

        imageHolder.twoImageLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MultipleImagesDetailsFeedActivity.startActivityForImages(activity, feedItem, new UserRoleDto(viewerContext.tableId, viewerContext.roleId));
            }
        });
    }

    /**
     * Hands the URL meta to the UrlMetaPreview to draw, and passes the same meta plus the wall
     * owner to setViralCheckClick together with the activity.
     */
    public static void setFeedUrlPreviewData(final String TAG, FeedItem2 feedItem, UrlPreviewHolder holder, final Activity activity, NewsfeedViewerContext viewerContext) {
        holder.urlPreview.setPreview(feedItem.getUrlMetaDto());
        holder.urlPreview.setViralCheckClick(activity, feedItem.getUrlMetaDto(), feedItem.getWallOwner());
    }

    /**
     * Loads url into imageview with symbol as the placeholder. On failure it loads symbol itself
     * into the view, so a broken or unreachable URL ends on the fallback drawable. The application
     * context ties the request to the app's lifecycle rather than to any activity. The
     * onResourceReady override only defers to the default target.
     */
    public static void setImageSpecial(final ImageView imageview, String url, final int symbol) {
        Glide.with(App.getContext()).load(url).placeholder(symbol).diskCacheStrategy(DiskCacheStrategy.ALL).into(new GlideDrawableImageViewTarget(imageview) {
            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                Glide.with(App.getContext()).load(symbol).into(imageview);
            }

            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                super.onResourceReady(resource, glideAnimation);
            }
        });

    }

    /**
     * Binds one video slot from getMediaDTOs().get(position): the thumbnail, a tap that starts the
     * player at that position, and, for items that are not official, the download and add-to-album
     * actions. Their icon and label follow the DownloadManager offline record found by stream URL.
     * The media's privacy is overwritten with the feed's privacy first, so the later download and
     * menu actions see it.
     */
    @SuppressWarnings("deprecation")
    public static void setSingleVideoView(String tag, final Activity activity, SingleVideoViews sv, final int position, final FeedItem2 feedItem, final AlbumMediaCallback albumMediaCallback, final NewsfeedViewerContext viewerContext) {

        final MediaDTO mediaDto = feedItem.getAlbumDetail().getMediaDTOs().get(position);
        String url = mediaDto.getThumbImageUrlWithPrefix();

        // getMediaDTOs hands back the item's own list, so this privacy, like the media type set on
        // tap, stays on the media object after this bind.
        mediaDto.setMediaPrivacy(feedItem.getFeedPrivacy());

        if ((url != null) && (url.length() != 0)) {
            // The transparent drawable doubles as placeholder and failure image, so a slot never
            // shows the previous item's thumbnail.
            setImageSpecial(sv.videoImage, url, R.drawable.stk_transparent);
        } else {
            sv.videoImage.setImageResource(R.drawable.stk_transparent);
        }

        // Privacy 25, the value bindFeedHeader draws with the public icon, is the only one that
        // shows the download area here.
        if (feedItem.getFeedPrivacy() == 25) {
            sv.downloadLayout.setVisibility(View.VISIBLE);
        } else {
            sv.downloadLayout.setVisibility(View.GONE);
        }
        final ArrayList<MediaDTO> mediaDTOs = feedItem.getAlbumDetail().getMediaDTOs();

        sv.videoImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tapped entry is marked with media type 2 before the player starts, just as
                // bindAudioItem marks audio entries with 1.
                mediaDTOs.get(position).setMediaType(2);
                RingExoPlayerActivity.startPlayer(3, activity, feedItem, position, new UserRoleDto(viewerContext.tableId, viewerContext.roleId));
            }
        });

        // For items whose official check returns 1, the whole action area is hidden and no
        // download or album listeners are set.
        if (feedItem.getCustomFeedCatagoryWithRingIdOfficialCheck() == 1) {
            sv.clickableLayout.setVisibility(View.GONE);
        } else {
            sv.clickableLayout.setVisibility(View.VISIBLE);
            // Labels follow the offline record's state: 2 shows complete and copies that state
            // onto this media, 5 pending, 0 downloading, 1 paused, and any other value error. With
            // no record the plain download label is shown.
            MediaDTO mediaDTO = DownloadManager.getInstance().getOfflineMediaMap().get(mediaDto.getStreamUrl());

            if (mediaDTO != null) {
                if (mediaDTO.getDownloadState() == 2) {
                    if (mediaDto != null) {
                        mediaDto.setDownloadState(2);
                    }
                    sv.downloadIcon.setImageResource(R.drawable.media_downloaded_btn);
                    sv.downloadText.setText(Html.fromHtml(activity.getResources().getString(R.string.download_complete)));
                } else if (mediaDTO.getDownloadState() == 5) {
                    sv.downloadIcon.setImageResource(R.drawable.media_downloading_btn);
                    sv.downloadText.setText(Html.fromHtml(activity.getResources().getString(R.string.download_pending)));
                } else if (mediaDTO.getDownloadState() == 0) {
                    sv.downloadIcon.setImageResource(R.drawable.media_downloading_btn);
                    sv.downloadText.setText(Html.fromHtml(activity.getResources().getString(R.string.download_downloading)));
                } else if (mediaDTO.getDownloadState() == 1) {
                    sv.downloadIcon.setImageResource(R.drawable.media_download_btn);
                    sv.downloadText.setText(activity.getResources().getString(R.string.download_paused));
                } else {
                    sv.downloadIcon.setImageResource(R.drawable.media_download_btn);
                    sv.downloadText.setText(activity.getResources().getString(R.string.download_error));
                }
            } else {
                sv.downloadIcon.setImageResource(R.drawable.media_download_btn);
                sv.downloadText.setText(activity.getResources().getString(R.string.download));
            }

            // With network and storage permission a tap works as follows. With no offline record,
            // the viewer's own media goes straight into the download queue and anyone else's opens
            // the download menu with argument 1. State 2 does nothing; 5 or 0 open the menu with
            // argument 2; 1 queues it again; any other state asks the album callback, if one
            // exists, to request the album list and opens the menu with argument 1.
            sv.downloadLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (NetworkUtils.isConnectedToInternet(activity)) {
                        if (!PermissionUtils.check_WRITE_EXTERNAL_STORAGE_Permission(activity)) {
                            // Without write permission the tap only requests read and write
                            // external storage with request code 5; nothing is queued, and the
                            // user taps again once it is granted.
                            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 5);
                        } else {
                            // The offline map is read again at tap time because the download state
                            // may have changed since the slot was bound.
                            MediaDTO media = DownloadManager.getInstance().getOfflineMediaMap().get(mediaDto.getStreamUrl());
                            if (media == null) {
                                if (UserSession.getInstance(activity).isMySelf(mediaDto.getUtid())) {
                                    DownloadManager.getInstance().addToDownloadQueue(mediaDto, activity);
                                } else {
                                    NewsfeedActions.showDownloadMenu(activity, v, mediaDto, albumMediaCallback, 1, new UserRoleDto(viewerContext.tableId, viewerContext.roleId));
                                }
                            } else {
                                if (media.getDownloadState() == 2) {
                                    // already downloaded, nothing to do
                                } else if ((media.getDownloadState() == 5) || (media.getDownloadState() == 0)) {
                                    NewsfeedActions.showDownloadMenu(activity, v, media, albumMediaCallback, 2, new UserRoleDto(viewerContext.tableId, viewerContext.roleId));
                                } else if (media.getDownloadState() == 1) {
                                    DownloadManager.getInstance().addToDownloadQueue(media, activity);
                                } else {
                                    if (albumMediaCallback != null) {
                                        albumMediaCallback.requestServerForAlbumList(media);
                                    }
                                    NewsfeedActions.showDownloadMenu(activity, v, media, albumMediaCallback, 1, new UserRoleDto(viewerContext.tableId, viewerContext.roleId));
                                }
                            }

                        }
                    } else {
                        ShareHelper.toastShort(activity, activity.getResources().getString(R.string.check_network));
                    }

                }
            });
            // The add-to-album menu needs the network; offline, a short toast asks the user to
            // check the connection.
            sv.addToAlbumLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (NetworkUtils.isConnectedToInternet(activity)) {
                        NewsfeedActions.showMenu(activity, v, mediaDto, albumMediaCallback, new UserRoleDto(viewerContext.tableId, viewerContext.roleId));
                    } else {
                        ShareHelper.toastShort(activity, activity.getResources().getString(R.string.check_network));
                    }

                }
            });
        }
    }

    /**
     * Binds the upcoming live card: the broadcaster's name with a shadow of radius 1 and no
     * offset, the scheduled time as day, short month, a comma, then 12-hour time with the AM/PM
     * marker, a video badge for custom type 4, and the broadcaster's profile image. A tap on the
     * cover opens the full image for type 2, plays the first media for type 4 after marking it
     * media type 2, and otherwise opens the wall owner's profile.
     */
    public static void setUpcomingLiveData(final String tag, final FeedItem2 feedItem, UpcomingLiveHolder holder, final Activity activity, final NewsfeedViewerContext viewerContext) {
        holder.celebrityName.setShadowLayer(1.0F, 0.0F, 0.0F, -16777216);
        holder.celebrityName.setText(feedItem.getWallOwner().getEllipsizedName());
        holder.liveTime.setText(DateUtils.getDate(feedItem.getLiveDto().getLiveTime(), "dd MMM', 'hh:mm aa"));
        if (feedItem.getCustomFeedType() == 4) {
            holder.haveVideo.setVisibility(View.VISIBLE);
        } else {
            holder.haveVideo.setVisibility(View.GONE);
        }
        holder.coverImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (feedItem.getCustomFeedType() == 2) {
                    FullImageActivity.startActivityFromHomeFeed(activity, feedItem, 0, new UserRoleDto(viewerContext.tableId, viewerContext.roleId));
                } else if (feedItem.getCustomFeedType() == 4) {
                    feedItem.getAlbumDetail().getMediaDTOs().get(0).setMediaType(2);
                    RingExoPlayerActivity.startPlayer(1, activity, feedItem, 0, new UserRoleDto(viewerContext.tableId, viewerContext.roleId));
                } else {
                    ShareHelper.errorLog(tag, viewerContext.toString());
                    // The profile opens only when the viewer is not already on that owner's
                    // profile, so a tap there does nothing beyond the error log entry.
                    if (viewerContext.profileOwnerId != feedItem.getWallOwner().getUserTableId()) {
                        ProfileLauncher.startMainProfile(activity, feedItem.getWallOwner().getUserTableId(), 10);
                    }
                }
            }
        });
        FeedImageLoader.loadImageToImageView(tag, feedItem.getWallOwner().getProfileImageWithoutPrefix(), holder.broadcasterImage, R.drawable.default_cover_image);
    }

    /**
     * Returns at once when the item has no live record. Otherwise it loads the live image, shows
     * the replay or live-now panel and the location, title, viewer count and owner name, and wires
     * the card tap. A tap with a non-empty stream id opens the live viewer: live type 3 opens it
     * directly, and other types first send a details request and open the streaming viewer.
     * Without a stream id, the stream URL plays as a one-item media list.
     */
    public static void setWasLiveData(String tag, final FeedItem2 feedItem, final WasLiveHolder holder, final Activity activity, int fromWhere, final NewsfeedViewerContext viewerContext) {
        final LiveInfoDto liveDto = feedItem.getLiveDto();
        if (liveDto == null) {
            return;
        }
        String liveImageUrl = feedItem.getLiveDto().getP600ProfileImage();
        // The live record's image is preferred; when it is null or empty the wall owner's image of
        // the same kind is used.
        String imageUrl = TextUtils.isEmpty(liveImageUrl) ? feedItem.getWallOwner().getP600ProfileImage() : liveImageUrl;
        // The curtain stays hidden and the progress icon shows until the image load below succeeds
        // or fails.
        holder.curtain.setVisibility(View.GONE);
        holder.progressIcon.setVisibility(View.VISIBLE);
        holder.liveImage.setRatio(0.935F);
        // The bitmap comes in two steps, a half-resolution thumbnail first, and
        // DiskCacheStrategy.RESULT keeps only the resized result on disk.
        Glide.with(activity).load(imageUrl).asBitmap().thumbnail(0.5F).diskCacheStrategy(DiskCacheStrategy.RESULT).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onLoadStarted(Drawable placeholder) {
                super.onLoadStarted(placeholder);
            }

            @Override
            public void onResourceReady(final Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                // runOnUiThread runs the block at once when called on the UI thread and posts it
                // otherwise, so the view changes always happen on the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        holder.progressIcon.setVisibility(View.GONE);
                        holder.liveImage.setImageBitmap(bitmap);
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.curtain.getLayoutParams();
                        // The curtain copies the image view's current size; for a view not yet
                        // laid out both values are 0, and the curtain takes no space.
                        params.width = holder.liveImage.getWidth();
                        params.height = holder.liveImage.getHeight();
                        holder.curtain.setLayoutParams(params);
                        holder.curtain.setVisibility(View.VISIBLE);
                    }
                });
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                holder.progressIcon.setVisibility(View.GONE);
                holder.liveImage.setImageResource(R.drawable.stk_transparent);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.curtain.getLayoutParams();
                params.width = holder.liveImage.getWidth();
                params.height = holder.liveImage.getHeight();
                holder.curtain.setLayoutParams(params);
                holder.curtain.setVisibility(View.VISIBLE);
            }
        });
        // Live types other than 3 and 2 leave both panels as an earlier bind last set them.
        if (liveDto.getLiveType() == 3) {
            holder.replayPanel.setVisibility(View.VISIBLE);
            holder.liveNowPanel.setVisibility(View.GONE);
        } else if (liveDto.getLiveType() == 2) {
            holder.replayPanel.setVisibility(View.GONE);
            holder.liveNowPanel.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(liveDto.getLocation())) {
            holder.locationText.setVisibility(View.GONE);
        } else {
            holder.locationText.setVisibility(View.VISIBLE);
            holder.locationText.setText(liveDto.getLocation());
        }
        if (TextUtils.isEmpty(liveDto.getTtl())) {
            holder.ttlText.setVisibility(View.GONE);
        } else {
            holder.ttlText.setVisibility(View.VISIBLE);
            holder.ttlText.setText(liveDto.getTtl());
        }
        holder.viewerCount.setVisibility(View.VISIBLE);
        // Concatenating with an empty string turns the numeric count into text for setText.
        holder.viewerCount.setText("" + liveDto.getViewerCount());
        holder.nameText.setVisibility(View.VISIBLE);
        holder.nameText.setText(feedItem.getWallOwner().getFullName());
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (feedItem.getLiveDto().getStreamId() != null && feedItem.getLiveDto().getStreamId().length() > 0) {
                    LiveStreamingUserDTO streamingUser = new LiveStreamingUserDTO();
                    streamingUser.setStreamId(feedItem.getLiveDto().getStreamId());
                    streamingUser.setVideoUrl(feedItem.getLiveDto().getStreamUrl());
                    streamingUser.setVideoDuration(feedItem.getLiveDto().getDuration());
                    streamingUser.setMediaType(feedItem.getLiveDto().getLiveMediaType());
                    streamingUser.setCountry(feedItem.getLiveDto().getLocation());
                    streamingUser.setTitle(feedItem.getLiveDto().getTtl());
                    // Live type 3 opens the recorded viewer; every other type counts as a running
                    // stream.
                    if (liveDto.getLiveType() == 3) {
                        LiveViewerActivity.startLiveVideoActivity(activity, streamingUser);
                    } else {
                        FriendRequestSender.sendNewsfeedDetailsRequest(feedItem.getStatusId(), feedItem.getWallOwner().getUserTableId(), viewerContext.roleId);
                        StreamViewingParams params = new StreamViewingParams();
                        params.setLiveStreamingUserDTO(streamingUser);
                        LiveViewerActivity.startLiveStreamingViewerActivity(activity, params, null);
                    }
                } else {
                    MediaDTO media = new MediaDTO();
                    media.setMediaType(feedItem.getLiveDto().getLiveMediaType());
                    media.setStreamUrl(feedItem.getLiveDto().getStreamUrl());
                    // The live record's duration is divided by 1000 for the MediaDTO, so 90000
                    // becomes 90; the stream path above passes the value undivided.
                    media.setDuration(feedItem.getLiveDto().getDuration() / 1000L);
                    media.setTitle(feedItem.getLiveDto().getTtl());
                    ArrayList<MediaDTO> mediaList = new ArrayList<>();
                    mediaList.add(media);
                    RingExoPlayerActivity.startPlayer(5, activity, feedItem.getPostOwner().getUserTableId(), "", mediaList, 0, 1,
                            media.getMediaType(), 0, 0, media.getMediaPrivacy());
                }
            }
        });
    }

    /**
     * Shares a link through the Facebook SDK. The title is concatenated with an empty string, so a
     * null title still yields a string. AppUtils.callbackManager is a static field that both
     * branches use, created on first use and reused after that. picture and feedType go to
     * AppUtils.initFacebookSDK, not into the shared content.
     */
    public static void shareOnFacebook(String title, String link, String picture, int feedType, Activity activity) {
        ShareLinkContent shareLinkContent = new ShareLinkContent.Builder().setContentTitle("" + title)
                .setContentUrl(Uri.parse(link)).build();
        if (AppUtils.callbackManager != null) {
            AppUtils.initFacebookSDK(activity, AppUtils.callbackManager, picture, feedType).show(shareLinkContent);
        } else {
            AppUtils.callbackManager = CallbackManager.Factory.create();
            AppUtils.initFacebookSDK(activity, AppUtils.callbackManager, picture, feedType).show(shareLinkContent);
        }
    }

    /**
     * Shows a long toast and swallows any exception from building or showing it, so a failing
     * toast never breaks the click handler that called it.
     */
    public static void toast(final Activity context, final String text) {
        try {
            Toast.makeText(context, text, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
        }
    }

    /**
     * Shows the first image of the album at its own aspect ratio, height divided by width, so 1080
     * wide by 720 high gives 0.6667. If either dimension is 0 the ratio falls back to 0.737864. A
     * 20% sized thumbnail loads first. The progress view is hidden when a resource is ready and
     * left as it is on failure; both listener methods return false, so Glide still sets the
     * drawable or the error state itself.
     */
    private static void bindSingleImageFeed(String tag, final FeedItem2 feedItem, final SingleImageHolder holder, final Activity activity, final NewsfeedViewerContext viewerContext) {
        FeedImage feedImage = feedItem.getAlbumDetail().getImageList().get(0);
        int imageWidth = feedImage.getImageWidth();
        int imageHeight = feedImage.getImageHeight();
        float ratio = imageWidth != 0 && imageHeight != 0 ? (float) imageHeight / imageWidth : 0.737864F;
        holder.singleImage.setRatio(ratio);
        holder.imageProgress.setVisibility(View.VISIBLE);
        Glide.with(activity).load(feedImage.getImageThumbUrl()).diskCacheStrategy(DiskCacheStrategy.SOURCE).thumbnail(0.2F)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        holder.imageProgress.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        return false;
                    }
                }).into(holder.singleImage);
        holder.singleImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FullImageActivity.startActivityFromHomeFeed(activity, feedItem, 0, new UserRoleDto(viewerContext.tableId, viewerContext.roleId));
            }
        });
    }

    /**
     * Fills the header and like bar shared by every feed holder. Content-only items hide the
     * header, the special info line and the like bar, then return. Otherwise the name line is
     * rebuilt: for most wall owner types it names the post owner and appends an action phrase
     * chosen by wall type 99, a guest writer or the custom feed type, then live state, mood, tags
     * and location; for wall owner types 15, 25, 7, 20 and 35 it names the wall owner. Official
     * styling, time, privacy icon, caption, click listeners, special info and the like bar follow.
     */
    @SuppressWarnings("deprecation")
    private static void bindFeedHeader(final String tag, final FeedItem2 feedItem, FeedBaseHolder holder, final Activity activity, final NewsfeedViewerContext viewerContext, final int stausTextType, int fromWhereShown) {
        if (feedItem.isShouldShowOnlyContent()) {
            holder.likeBar.setlayoutVisibility(View.GONE);
            holder.header.rootView.setVisibility(View.GONE);
            holder.header.specialInfoText.setVisibility(View.GONE);
            holder.header.specialInfoDivider.setVisibility(View.GONE);
            return;
        }
        holder.header.rootView.setVisibility(View.VISIBLE);
        final FeedItemHeader header = holder.header;
        // setText resets the line to the hudai_text string before the appends below, so a rebound
        // holder does not keep the previous item's spans.
        header.profileName.setText(activity.getResources().getString(R.string.hudai_text));
        if (feedItem.getWallOwnerType() != 15 && feedItem.getWallOwnerType() != 25 && feedItem.getWallOwnerType() != 7
                && feedItem.getWallOwnerType() != 20 && feedItem.getWallOwnerType() != 35) {
            BasicProfile postOwner = feedItem.getPostOwner();
            String ownerName;
            // The viewer's own posts take the name and picture from the session profile, whose
            // update time is also passed to setImageFromProfile.
            if (UserSession.getInstance(activity).isMySelf(postOwner.getUserTableId())) {
                Profile userProfile = UserSession.getInstance(activity).getUserProfile();
                ownerName = userProfile.getEllipsizedName();
                ProfileUtils.setImageFromProfile(Glide.with(activity), header.profileImage,
                        userProfile.getProfileImagePathCrop(), ownerName, userProfile.getProfileColor(),
                        userProfile.getUpdateTime());
                ShareHelper.debugLog(tag, userProfile.getImagePath());
            } else if (UserSession.getInstance(activity).isFriend(postOwner.getUserTableId())) {
                Profile friendProfile = UserSession.getInstance(activity).getFriendProfile(postOwner.getUserTableId());
                ownerName = friendProfile.getEllipsizedName();
                // A friend's cached picture and name are used only when both the crop path and the
                // ellipsized name match what the post carries; otherwise the post's own image is
                // used, but ownerName stays the cached friend name either way.
                if (friendProfile.getProfileImagePathCrop().equalsIgnoreCase(postOwner.getProfileImageCrop())
                        && friendProfile.getEllipsizedName().equalsIgnoreCase(postOwner.getEllipsizedName())) {
                    ProfileUtils.setImageFromProfile(Glide.with(activity), header.profileImage,
                            friendProfile.getProfileImagePathCrop(), ownerName, friendProfile.getProfileColor(),
                            friendProfile.getUpdateTime());
                } else {
                    ProfileUtils.setImageFromProfile(Glide.with(activity), header.profileImage,
                            postOwner.getProfileImageCrop(), postOwner.getEllipsizedName(), postOwner.getProfileColor());
                }
            } else {
                ownerName = postOwner.getEllipsizedName();
                ProfileUtils.setImageFromProfile(Glide.with(activity), header.profileImage,
                        postOwner.getProfileImageCrop(), ownerName, postOwner.getProfileColor());
            }
            header.profileName.append(NewsfeedActions.makeNameLinkSpanWithBasicProfile(tag, viewerContext, activity, ownerName, postOwner));
            // Wall owner type 99: the action phrase counts added media when custom types 2, 3 or 4
            // carry enough of it, e.g. 3 images give the plural count string formatted into the
            // added string. A link post gives share_a_link, and anything else gives posted when
            // groupId is 0 or an empty phrase when it is not.
            if (feedItem.getWallOwnerType() == 99) {
                String wallOwnerName = feedItem.getWallOwner().getEllipsizedName();
                String actionText;
                if (feedItem.getCustomFeedType() == 2 && feedItem.getTotalMediaCount() > 1) {
                    String quantityString = activity.getResources().getQuantityString(R.plurals.bookNumberOfImagesAdded,
                            feedItem.getTotalMediaCount(), Integer.valueOf(feedItem.getTotalMediaCount()));
                    actionText = String.format(activity.getResources().getString(R.string.added), quantityString);
                } else if (feedItem.getCustomFeedType() == 3 && feedItem.getTotalMediaCount() > 0) {
                    String quantityString = activity.getResources().getQuantityString(R.plurals.bookNumberOfAudioAdded,
                            feedItem.getTotalMediaCount(), Integer.valueOf(feedItem.getTotalMediaCount()));
                    actionText = String.format(activity.getResources().getString(R.string.added), quantityString);
                } else if (feedItem.getCustomFeedType() == 4 && feedItem.getTotalMediaCount() > 0) {
                    String quantityString = activity.getResources().getQuantityString(R.plurals.bookNumberOfVideoAdded,
                            feedItem.getTotalMediaCount(), Integer.valueOf(feedItem.getTotalMediaCount()));
                    actionText = String.format(activity.getResources().getString(R.string.added), quantityString);
                } else if (feedItem.getCustomFeedType() == 1 && feedItem.getUrlMetaDto() != null) {
                    actionText = activity.getResources().getString(R.string.share_a_link);
                } else if (viewerContext.groupId == 0L) {
                    actionText = activity.getResources().getString(R.string.posted);
                } else {
                    actionText = "";
                }
                // Inside a group view, groupId > 0, the wall owner is not named; outside one,
                // groupd_posted_in is followed by a link to the wall owner.
                if (viewerContext.groupId > 0L) {
                    header.profileName.append(Html.fromHtml(String.format(activity.getResources()
                            .getString(R.string.group_posted_normal), actionText)));
                } else {
                    header.profileName.append(Html.fromHtml(String.format(activity.getResources()
                            .getString(R.string.groupd_posted_in), actionText)));
                    header.profileName.append(NewsfeedActions.makeNameLinkSpanWithBasicProfile(tag, viewerContext, activity, wallOwnerName,
                            feedItem.getWallOwner()));
                }
            } else if (feedItem.getGuestWriter() != null) {
                String wallOwnerName;
                boolean addPossessive;
                if (UserSession.getInstance(activity).isMySelf(feedItem.getWallOwner().getUserTableId())) {
                    wallOwnerName = "Your";
                    addPossessive = false;
                } else {
                    // A friend's wall uses the full name from the cached friend profile; a
                    // stranger's wall uses the ellipsized name the item carries.
                    wallOwnerName = UserSession.getInstance(activity).isFriend(feedItem.getWallOwner().getUserTableId())
                            ? UserSession.getInstance(activity).getFriendProfile(feedItem.getWallOwner().getUserTableId())
                            .getFullName() : feedItem.getWallOwner().getEllipsizedName();
                    addPossessive = true;
                }
                String actionText;
                if (feedItem.getCustomFeedType() == 2 && feedItem.getTotalMediaCount() > 1) {
                    String quantityString = activity.getResources().getQuantityString(R.plurals.bookNumberOfImagesAdded,
                            feedItem.getTotalMediaCount(), Integer.valueOf(feedItem.getTotalMediaCount()));
                    actionText = String.format(activity.getResources().getString(R.string.added), quantityString);
                } else if (feedItem.getCustomFeedType() == 3 && feedItem.getTotalMediaCount() > 0) {
                    String quantityString = activity.getResources().getQuantityString(R.plurals.bookNumberOfAudioAdded,
                            feedItem.getTotalMediaCount(), Integer.valueOf(feedItem.getTotalMediaCount()));
                    actionText = String.format(activity.getResources().getString(R.string.added), quantityString);
                } else if (feedItem.getCustomFeedType() == 4 && feedItem.getTotalMediaCount() > 0) {
                    String quantityString = activity.getResources().getQuantityString(R.plurals.bookNumberOfVideoAdded,
                            feedItem.getTotalMediaCount(), Integer.valueOf(feedItem.getTotalMediaCount()));
                    actionText = String.format(activity.getResources().getString(R.string.added), quantityString);
                } else {
                    actionText = feedItem.getCustomFeedType() == 1 && feedItem.getUrlMetaDto() != null
                            ? activity.getResources().getString(R.string.share_a_link)
                            : activity.getResources().getString(R.string.posted);
                }
                header.profileName.append(Html.fromHtml(String.format(activity.getResources()
                        .getString(R.string.posted_on_timeline), actionText)));
                header.profileName.append(NewsfeedActions.makeNameLinkSpanWithBasicProfile(tag, viewerContext, activity, wallOwnerName, feedItem.getWallOwner()));
                if (addPossessive) {
                    header.profileName.append("'s");
                }
                header.profileName.append(Html.fromHtml(activity.getResources().getString(R.string.timeline)));
            } else if (!feedItem.isLiveFeed()) {
                if (feedItem.getCustomFeedType() == 2) {
                    if (feedItem.getTotalMediaCount() == 1) {
                        int imageType = feedItem.getAlbumDetail().getImageType();
                        // A single image with image type 2 reads as a profile picture update and
                        // type 3 as a cover photo update; otherwise, album types other than 1 get
                        // the one-photo phrase plus an album link, and album type 1 adds nothing.
                        if (imageType == 2) {
                            header.profileName.append(Html.fromHtml(activity.getResources()
                                    .getString(R.string.update_profile_picture)));
                        } else if (imageType == 3) {
                            header.profileName.append(Html.fromHtml(activity.getResources()
                                    .getString(R.string.update_cover_photo)));
                        } else if (feedItem.getAlbumDetail().getAlbumType() != 1) {
                            String onePhoto = activity.getResources().getString(R.string.one_photo);
                            header.profileName.append(Html.fromHtml(String.format(activity.getResources()
                                    .getString(R.string.addedWithAlbum), onePhoto)));
                            header.profileName.append(NewsfeedActions.makeAlbumLinkSpan(tag, activity, feedItem.getAlbumDetail(),
                                    new UserRoleDto(viewerContext.tableId, viewerContext.roleId)));
                        }
                    } else {
                        // Several images use the plural count string; album type 1 stops there,
                        // and any other album type adds the album name as a link.
                        String quantityString = activity.getResources().getQuantityString(R.plurals.bookNumberOfImagesAdded,
                                feedItem.getTotalMediaCount(), Integer.valueOf(feedItem.getTotalMediaCount()));
                        if (feedItem.getAlbumDetail().getAlbumType() == 1) {
                            header.profileName.append(Html.fromHtml(String.format(activity.getResources()
                                    .getString(R.string.added), quantityString)));
                        } else {
                            header.profileName.append(Html.fromHtml(String.format(activity.getResources()
                                    .getString(R.string.addedWithAlbum), quantityString)));
                            header.profileName.append(NewsfeedActions.makeAlbumLinkSpan(tag, activity, feedItem.getAlbumDetail(),
                                    new UserRoleDto(viewerContext.tableId, viewerContext.roleId)));
                        }
                    }
                } else if (feedItem.getCustomFeedType() == 3 && feedItem.getTotalMediaCount() > 0) {
                    // Audio with sub type 1 reads as a share of someone else's music, naming the
                    // owner of the first media entry through its table id.
                    if (feedItem.getSubType() == 1) {
                        header.profileName.append(Html.fromHtml(String.format(activity.getResources()
                                .getString(R.string.feedSingleShared))));
                        header.profileName.append(NewsfeedActions.makeNameWithUtidLinkSpan(tag,
                                feedItem.getAlbumDetail().getMediaDTOs().get(0).getUtid(), viewerContext.profileOwnerId, activity,
                                feedItem.getAlbumDetail().getMediaDTOs().get(0).getFullName()));
                        header.profileName.append(Html.fromHtml(String.format(activity.getResources()
                                .getString(R.string.feedSingleSharedMusic))));
                    } else {
                        String quantityString = activity.getResources().getQuantityString(R.plurals.bookNumberOfAudioAdded,
                                feedItem.getTotalMediaCount(), Integer.valueOf(feedItem.getTotalMediaCount()));
                        if (feedItem.getAlbumDetail().getAlbumType() == 1) {
                            header.profileName.append(Html.fromHtml(String.format(activity.getResources()
                                    .getString(R.string.added), quantityString)));
                        } else {
                            header.profileName.append(Html.fromHtml(String.format(activity.getResources()
                                    .getString(R.string.addedWithAlbum), quantityString)));
                            header.profileName.append(NewsfeedActions.makeAlbumLinkSpan(tag, activity, feedItem.getAlbumDetail(),
                                    new UserRoleDto(viewerContext.tableId, viewerContext.roleId)));
                        }
                    }
                } else if (feedItem.getCustomFeedType() == 4 && feedItem.getTotalMediaCount() > 0) {
                    // Video with sub type 2 reads the same way as the audio case above, using the
                    // video wording.
                    if (feedItem.getSubType() == 2) {
                        header.profileName.append(Html.fromHtml(String.format(activity.getResources()
                                .getString(R.string.feedSingleShared))));
                        header.profileName.append(NewsfeedActions.makeNameWithUtidLinkSpan(tag,
                                feedItem.getAlbumDetail().getMediaDTOs().get(0).getUtid(), viewerContext.profileOwnerId, activity,
                                feedItem.getAlbumDetail().getMediaDTOs().get(0).getFullName()));
                        header.profileName.append(Html.fromHtml(String.format(activity.getResources()
                                .getString(R.string.feedSingleSharedVideo))));
                    } else {
                        String quantityString = activity.getResources().getQuantityString(R.plurals.bookNumberOfVideoAdded,
                                feedItem.getTotalMediaCount(), Integer.valueOf(feedItem.getTotalMediaCount()));
                        if (feedItem.getAlbumDetail().getAlbumType() == 1) {
                            header.profileName.append(Html.fromHtml(String.format(activity.getResources()
                                    .getString(R.string.added), quantityString)));
                        } else {
                            header.profileName.append(Html.fromHtml(String.format(activity.getResources()
                                    .getString(R.string.addedWithAlbum), quantityString)));
                            header.profileName.append(NewsfeedActions.makeAlbumLinkSpan(tag, activity, feedItem.getAlbumDetail(),
                                    new UserRoleDto(viewerContext.tableId, viewerContext.roleId)));
                        }
                    }
                } else if (feedItem.getSharedFeed() != null && !TextUtils.isEmpty(feedItem.getSharedFeedId())) {
                    header.profileName.append(Html.fromHtml(activity.getResources().getString(R.string.feed_post_shared)));
                    header.profileName.append(NewsfeedActions.makeNameLinkSpanForSharedFeed(tag, viewerContext, activity, feedItem.getSharedFeed()));
                    header.profileName.append("'s ");
                    header.profileName.append(NewsfeedActions.makeStatusWithStatusIdLinkSpan(tag, feedItem.getSharedFeed(), activity, "status",
                            new UserRoleDto(viewerContext.tableId, viewerContext.roleId)));
                } else if (feedItem.getCustomFeedType() == 1 && feedItem.getUrlMetaDto() != null) {
                    header.profileName.append(Html.fromHtml(activity.getResources().getString(R.string.share_a_link)));
                }
            }
            appendLiveMoodTagsAndLocation(tag, activity, feedItem, header, viewerContext);
        } else {
            // Wall owner types 15, 25, 7, 20 and 35 are named by the wall owner, whose full name
            // rather than the ellipsized one goes to the picture helper.
            String ownerName = feedItem.getWallOwner().getEllipsizedName();
            ProfileUtils.setImageFromProfile(Glide.with(activity), header.profileImage,
                    feedItem.getWallOwner().getProfileImageCrop(), feedItem.getWallOwner().getFullName(),
                    feedItem.getWallOwner().getProfileColor());
            header.profileName.append(NewsfeedActions.makeNameLinkSpanWithBasicProfile(tag, viewerContext, activity, ownerName, feedItem.getWallOwner()));
            // Only wall owner type 20 gets a media count phrase, and only for audio or video with
            // at least one item.
            if (feedItem.getWallOwnerType() == 20 && (feedItem.getCustomFeedType() == 3 || feedItem.getCustomFeedType() == 4)
                    && feedItem.getTotalMediaCount() > 0) {
                String quantityString;
                if (feedItem.getCustomFeedType() == 3) {
                    quantityString = activity.getResources().getQuantityString(R.plurals.bookNumberOfAudioAdded,
                            feedItem.getTotalMediaCount(), Integer.valueOf(feedItem.getTotalMediaCount()));
                } else {
                    quantityString = activity.getResources().getQuantityString(R.plurals.bookNumberOfVideoAdded,
                            feedItem.getTotalMediaCount(), Integer.valueOf(feedItem.getTotalMediaCount()));
                }
                if (feedItem.getAlbumDetail().getAlbumType() == 1) {
                    header.profileName.append(Html.fromHtml(String.format(activity.getResources().getString(R.string.added),
                            quantityString)));
                } else {
                    header.profileName.append(Html.fromHtml(String.format(activity.getResources()
                            .getString(R.string.addedWithAlbum), quantityString)));
                    header.profileName.append(NewsfeedActions.makeAlbumLinkSpan(tag, activity, feedItem.getAlbumDetail(),
                            new UserRoleDto(viewerContext.tableId, viewerContext.roleId)));
                }
            }
            if (feedItem.getCustomFeedType() == 1 && feedItem.getUrlMetaDto() != null) {
                header.profileName.append(Html.fromHtml(activity.getResources().getString(R.string.share_a_link)));
            }
        }
        header.profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches hand the post owner to basicProfileClickAction when the picture is
                // tapped.
                NewsfeedActions.basicProfileClickAction(tag, activity, feedItem.getPostOwner(), viewerContext, header.profileImage);
            }
        });
        // Items whose official check returns 1 get the special background and lose the time,
        // privacy and delete icon; clearing the movement method makes the name spans ignore taps.
        if (feedItem.getCustomFeedCatagoryWithRingIdOfficialCheck() == 1) {
            // bindFeedHeader styles feedParentLayout only when the lookup found it in this layout.
            if (header.feedParentLayout != null) {
                int padding = activity.getResources().getDimensionPixelSize(R.dimen.bookHomeListItemPadding);
                header.feedParentLayout.setBackgroundResource(R.drawable.book_list_item_bg_special);
                header.feedParentLayout.setPadding(padding, padding, padding, padding);
            }
            header.timePrivacyHolder.setVisibility(View.GONE);
            header.deleteStatusIcon.setVisibility(View.GONE);
            header.profileName.setMovementMethod(null);
            holder.likeBar.setlayoutVisibility(View.GONE);
        } else {
            if (header.feedParentLayout != null) {
                int padding = activity.getResources().getDimensionPixelSize(R.dimen.bookHomeListItemPadding);
                header.feedParentLayout.setBackgroundResource(R.drawable.book_list_item_bg_main);
                header.feedParentLayout.setPadding(padding, padding, padding, padding);
            }
            header.timePrivacyHolder.setVisibility(View.VISIBLE);
            header.deleteStatusIcon.setVisibility(View.VISIBLE);
            header.profileName.setMovementMethod(LinkMovementMethod.getInstance());
            holder.likeBar.setlayoutVisibility(View.VISIBLE);
        }
        // The time text comes from DateUtils.getProperShowableTime for the item's added time.
        header.postTime.setText(DateUtils.getProperShowableTime(feedItem.getAddedTime(), activity));
        // Privacy 25, 15 and 1 get the public, friends and only-me icons; any other value gets the
        // custom icon.
        if (feedItem.getFeedPrivacy() == 25) {
            header.privacyIcon.setImageResource(R.drawable.public_icon_home);
        } else if (feedItem.getFeedPrivacy() == 15) {
            header.privacyIcon.setImageResource(R.drawable.friends_icon_home);
        } else if (feedItem.getFeedPrivacy() == 1) {
            header.privacyIcon.setImageResource(R.drawable.only_me_icon_home);
        } else {
            header.privacyIcon.setImageResource(R.drawable.custom_icon_home);
        }
        // Status text type 0 uses caption, which also gets the comment click listener below; any
        // other type uses captionNormal, which gets no listener. In both cases the continue text
        // follows getShowContinue, and an empty status hides the caption view.
        if (stausTextType == 0) {
            header.continueText.setVisibility(View.GONE);
            header.caption.setVisibility(View.VISIBLE);
            header.captionNormal.setVisibility(View.GONE);
            NewsfeedActions.setTaggedStatus(tag, header.caption, feedItem.getStatusAndTaggedFriendsDto(), activity, viewerContext);
            if (feedItem.getShowContinue()) {
                header.continueText.setVisibility(View.VISIBLE);
            } else {
                header.continueText.setVisibility(View.GONE);
            }
            if (feedItem.getStatusAndTaggedFriendsDto().isEmpty()) {
                header.caption.setVisibility(View.GONE);
            } else {
                header.caption.setVisibility(View.VISIBLE);
            }
        } else {
            header.continueText.setVisibility(View.GONE);
            header.caption.setVisibility(View.GONE);
            header.captionNormal.setVisibility(View.VISIBLE);
            NewsfeedActions.setTaggedStatus(tag, header.captionNormal, feedItem.getStatusAndTaggedFriendsDto(), activity, viewerContext);
            if (feedItem.getShowContinue()) {
                header.continueText.setVisibility(View.VISIBLE);
            } else {
                header.continueText.setVisibility(View.GONE);
            }
            if (feedItem.getStatusAndTaggedFriendsDto().isEmpty()) {
                header.captionNormal.setVisibility(View.GONE);
            } else {
                header.captionNormal.setVisibility(View.VISIBLE);
            }
        }
        header.deleteStatusIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsfeedActions.germaneBottomSheetPopup(tag, feedItem, activity, viewerContext);
            }
        });
        // Shared by the top layout, the caption and the continue text. Official items ignore taps,
        // and with no network a toast is shown. A tap that is not on the continue text, for a post
        // with no sharer list, opens comments (with the status when the post wraps a shared feed),
        // except that status text type 2 does nothing. A tap on the continue text, or on a post
        // with sharers, opens comments with the status.
        View.OnClickListener commentClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (feedItem.getCustomFeedCatagoryWithRingIdOfficialCheck() != 1) {
                    if (!NetworkUtils.isConnectedToInternet(activity)) {
                        FeedItemBinder.toast(activity, activity.getResources().getString(R.string.no_internet));
                        return;
                    }
                    if (view.getId() != header.continueText.getId() && !ListUtils.isNotEmpty(feedItem.getWhoshared())) {
                        if (stausTextType != 2) {
                            if (!TextUtils.isEmpty(feedItem.getSharedFeedId()) && feedItem.getSharedFeed() != null) {
                                CommentFragmentHolder.showCommentFragmentWithShowStatus(activity, feedItem,
                                        new UserRoleDto(viewerContext.tableId, viewerContext.roleId));
                            } else {
                                CommentFragmentHolder.showCommentFragment(activity, feedItem,
                                        new UserRoleDto(viewerContext.tableId, viewerContext.roleId));
                            }
                        }
                    } else {
                        CommentFragmentHolder.showCommentFragmentWithShowStatus(activity, feedItem,
                                new UserRoleDto(viewerContext.tableId, viewerContext.roleId));
                    }
                }
            }
        };
        // A type 3 live feed hides the whole top row when the viewer context does not show live
        // feed actions.
        if (feedItem.isLiveFeed() && feedItem.getLiveDto().getLiveType() == 3 && !viewerContext.showLiveFeedActions) {
            header.topLayout.setVisibility(View.GONE);
        } else {
            header.topLayout.setVisibility(View.VISIBLE);
            header.topLayout.setOnClickListener(commentClickListener);
        }
        header.caption.setOnClickListener(commentClickListener);
        header.continueText.setOnClickListener(commentClickListener);
        // The special info line appears only when fromWhereShown is 0, the official check is not
        // 1, getActivity is nonzero and the item is not a type 3 live feed; when it is hidden its
        // text is also cleared so stale text cannot show later.
        if (fromWhereShown == 0 && feedItem.getCustomFeedCatagoryWithRingIdOfficialCheck() != 1 && feedItem.getActivity() != 0
                && (!feedItem.isLiveFeed() || feedItem.getLiveDto().getLiveType() != 3)) {
            header.specialInfoText.setVisibility(View.VISIBLE);
            header.specialInfoDivider.setVisibility(View.VISIBLE);
            NewsfeedActions.setActivitySpecialInfo(tag, activity, header.specialInfoText, feedItem, viewerContext);
        } else {
            header.specialInfoText.setVisibility(View.GONE);
            header.specialInfoText.setText("");
            header.specialInfoDivider.setVisibility(View.GONE);
        }
        setShareButtonVisibility(holder.likeBar, feedItem.isSharable() ? View.VISIBLE : View.GONE);
        bindLikeCommentShareBar(tag, activity, feedItem, holder.likeBar, viewerContext.feedEventListener, stausTextType, viewerContext);
        // This last check decides the like bar's visibility for every item that reaches it,
        // overriding the official hide above: only live feeds without showLiveFeedActions end with
        // the bar hidden.
        if (feedItem.isLiveFeed() && !viewerContext.showLiveFeedActions) {
            holder.likeBar.setlayoutVisibility(View.GONE);
        } else {
            holder.likeBar.setlayoutVisibility(View.VISIBLE);
        }
    }

    /**
     * Called from bindFeedHeader with VISIBLE or GONE, depending on isSharable.
     */
    private static void setShareButtonVisibility(LikeCommentShareBar likeBar, int visibility) {
        likeBar.shareButton.setVisibility(visibility);
        // the share count area keeps its space when the share button is gone
        int shareLayoutVisibility = visibility == View.GONE ? View.INVISIBLE : visibility;
        likeBar.shareLayout.setVisibility(shareLayoutVisibility);
    }

    /**
     * Fills the counts, hiding each at zero, sets colours from the shared FeedColors, and wires
     * the like, comment and share actions. It runs on every bind, so each listener and each
     * enabled or clickable state is set again for the current item.
     */
    private static void bindLikeCommentShareBar(final String tag, final Activity activity, final FeedItem2 feedItem, final LikeCommentShareBar likeBar,
            final FeedEventListener feedEventListener, final int stausTextType, final NewsfeedViewerContext viewerContext) {
        final FeedColors colors = FeedColors.getInstance();
        if (feedItem.getNumberOfLikes() == 0) {
            likeBar.likeNumber.setVisibility(View.GONE);
        } else {
            likeBar.likeNumber.setVisibility(View.VISIBLE);
            likeBar.likeNumber.setText(NewsfeedActions.getLikeCountString(feedItem.getNumberOfLikes(), activity));
        }
        if (feedItem.getNumberOfComments() == 0) {
            likeBar.commentNumber.setVisibility(View.GONE);
        } else {
            likeBar.commentNumber.setVisibility(View.VISIBLE);
            likeBar.commentNumber.setText(NewsfeedActions.getCommentCountString(feedItem.getNumberOfComments(), activity));
        }
        int numberOfShare = feedItem.getNumberOfShare();
        int iShare = feedItem.getiShare();
        if (numberOfShare <= 0) {
            likeBar.shareNumber.setVisibility(View.GONE);
        } else {
            likeBar.shareNumber.setVisibility(View.VISIBLE);
            likeBar.shareNumber.setText(NewsfeedActions.getShareCountString(numberOfShare, activity));
        }
        // A share by the viewer highlights the share icon and text; the count colour is the same
        // in both cases.
        if (iShare > 0) {
            likeBar.shareNumber.setTextColor(colors.darkGrayColor);
            likeBar.shareImage.setImageResource(R.drawable.share_h);
            likeBar.shareText.setTextColor(colors.likeTextColors);
        } else {
            likeBar.shareNumber.setTextColor(colors.darkGrayColor);
            likeBar.shareImage.setImageResource(R.drawable.share);
            likeBar.shareText.setTextColor(colors.darkGrayColor);
        }
        likeBar.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing works only for items that are not official, have no guest writer and
                // have privacy 25; other taps do nothing.
                if (feedItem.getCustomFeedCatagoryWithRingIdOfficialCheck() != 1 && feedItem.getGuestWriter() == null
                        && feedItem.getFeedPrivacy() == 25) {
                    // An upcoming live post, local type 82, with video shares the first media's
                    // link, using the viewer's table id when the media carries 0; without video it
                    // shares a schedule page built from the web URL with the viewer's and the wall
                    // owner's table ids.
                    if (feedItem.isLiveFeed() && feedItem.getLocalFeedTypeMain() == 82) {
                        if (feedItem.getCustomFeedType() == 4) {
                            MediaDTO media = feedItem.getAlbumDetail().getMediaDTOs().get(0);
                            media.setMediaType(2);
                            String fbShareLinkWithPrefix = media.getFbShareLinkWithPrefix(media.getUtid() == 0L
                                    ? UserSession.getInstance(activity).getUserTableId() : media.getUtid(),
                                    media.getMediaId());
                            FeedItemBinder.shareOnFacebook("" + media.getTitle(), fbShareLinkWithPrefix,
                                    media.getfbShareLinkCntntIdHs(), media.getMediaType(), activity);
                        } else {
                            FeedItemBinder.shareOnFacebook("",
                                    ServerUrls.getWebUrl() + "celebrityLiveSchedule?utId="
                                    + UserSession.getInstance(activity).getUserTableId() + "&cId="
                                    + feedItem.getWallOwner().getUserTableId() + "#c" + feedItem.getWallOwner().getUserTableId(), "",
                                    2, activity);
                        }
                    } else if (!TextUtils.isEmpty(feedItem.getSharedFeedId()) && feedItem.getSharedFeed() != null) {
                        NewsfeedActions.shareStatus(activity, feedItem.getSharedFeed(), new UserRoleDto(viewerContext.tableId, viewerContext.roleId));
                    } else {
                        NewsfeedActions.shareStatus(activity, feedItem, new UserRoleDto(viewerContext.tableId, viewerContext.roleId));
                    }
                }
            }
        });
        if (feedItem.getiComment() > 0) {
            likeBar.commentText.setTextColor(colors.likeTextColors);
        } else {
            likeBar.commentText.setTextColor(colors.darkGrayColor);
        }
        // Re-enabling on each bind undoes the disable from a tap on the previous item.
        likeBar.likeLayout.setEnabled(true);
        likeBar.likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no network, a long toast is shown and nothing is sent.
                if (!NetworkUtils.isConnectedToInternet(activity)) {
                    FeedItemBinder.toast(activity, activity.getResources().getString(R.string.no_internet));
                    return;
                }
                if (feedItem.getiLike()) {
                    NewsfeedActions.sendProperUnlikeRequest(tag, feedItem, viewerContext);
                } else {
                    NewsfeedActions.sendProperLikeRequest(tag, feedItem, viewerContext);
                }
                // likeLayout stays disabled until the next bind, so repeated taps cannot send
                // repeated requests.
                likeBar.likeLayout.setEnabled(false);
                MediaPlayerUtils.playSound(activity, R.raw.love_tone);
                // The bar is updated by hand from the stored count. Example: 4 likes not yet liked
                // shows the text for 5 and the fireworks, while liked with 4 shows the text for 3.
                // The feed item's own count is not changed here.
                if (feedItem.getiLike()) {
                    likeBar.likeText.setTextColor(colors.primaryTextColors);
                    likeBar.likeImage.setImageResource(R.drawable.like_inactive);
                    likeBar.likeNumber.setText(NewsfeedActions.getLikeCountString(feedItem.getNumberOfLikes() - 1, activity));
                    likeBar.likeNumber.setTextColor(colors.primaryTextColors);
                } else {
                    likeBar.likeText.setTextColor(colors.likeActiveColors);
                    likeBar.likeImage.setImageResource(R.drawable.book_like);
                    likeBar.likeNumber.setText(NewsfeedActions.getLikeCountString(feedItem.getNumberOfLikes() + 1, activity));
                    likeBar.likeNumber.setTextColor(colors.primaryTextColors);
                    likeBar.fireWorks.showFireWorks();
                }
            }
        });
        likeBar.commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status text type 2 sends event 0 to the feed listener, if there is one, instead
                // of opening comments.
                if (stausTextType == 2) {
                    if (feedEventListener != null) {
                        feedEventListener.onFeedEvent(0, null);
                    }
                } else {
                    if (!NetworkUtils.isConnectedToInternet(activity)) {
                        FeedItemBinder.toast(activity, activity.getResources().getString(R.string.no_internet));
                        return;
                    }
                    if (!TextUtils.isEmpty(feedItem.getSharedFeedId()) && feedItem.getSharedFeed() != null) {
                        CommentFragmentHolder.showCommentFragmentWithShowStatus(activity, feedItem,
                                new UserRoleDto(viewerContext.tableId, viewerContext.roleId));
                    } else {
                        CommentFragmentHolder.showCommentFragment(activity, feedItem, new UserRoleDto(viewerContext.tableId, viewerContext.roleId));
                    }
                }
            }
        });
        likeBar.likeHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsfeedActions.startProperLikeActivityForStatus(activity, feedItem, new UserRoleDto(viewerContext.tableId, viewerContext.roleId));
            }
        });
        // The comment count area acts only when there are comments; with status text type 2 it
        // sends event 1 to the feed listener.
        likeBar.commentHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (feedItem.getNumberOfComments() > 0) {
                    if (stausTextType == 2) {
                        if (feedEventListener != null) {
                            feedEventListener.onFeedEvent(1, null);
                        }
                    } else {
                        if (!NetworkUtils.isConnectedToInternet(activity)) {
                            FeedItemBinder.toast(activity, activity.getResources().getString(R.string.no_internet));
                            return;
                        }
                        CommentFragmentHolder.showCommentFragment(activity, feedItem, new UserRoleDto(viewerContext.tableId, viewerContext.roleId));
                    }
                }
            }
        });
        // The share list opens only for items with shares; otherwise a listener left by an earlier
        // item is removed and the area made unclickable, since setting a listener had made it
        // clickable.
        if (feedItem.getNumberOfShare() > 0) {
            likeBar.shareLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewsfeedActions.startProperShareListActivityForStatus(activity, feedItem, new UserRoleDto(viewerContext.tableId, viewerContext.roleId));
                }
            });
        } else if (likeBar.shareLayout.isClickable()) {
            likeBar.shareLayout.setOnClickListener(null);
            likeBar.shareLayout.setClickable(false);
        }
        // The like count area is clickable when the viewer liked the item or any likes exist; it
        // opens the liker list.
        if (feedItem.getiLike()) {
            likeBar.likeText.setTextColor(colors.likeActiveColors);
            likeBar.likeNumber.setTextColor(colors.primaryTextColors);
            likeBar.likeImage.setImageResource(R.drawable.book_like);
            likeBar.likeHolder.setClickable(true);
        } else {
            likeBar.likeText.setTextColor(colors.primaryTextColors);
            if (feedItem.getNumberOfLikes() > 0) {
                likeBar.likeHolder.setClickable(true);
            } else {
                likeBar.likeHolder.setClickable(false);
            }
            likeBar.likeNumber.setTextColor(colors.primaryTextColors);
            likeBar.likeImage.setImageResource(R.drawable.like_inactive);
        }
        // The comment count area follows the same rule, with getiComment marking a comment by the
        // viewer.
        if (feedItem.getiComment() > 0) {
            likeBar.commentNumber.setTextColor(colors.darkGrayColor);
            likeBar.commentImage.setImageResource(R.drawable.book_comment);
            likeBar.commentText.setTextColor(colors.likeTextColors);
            likeBar.commentHolder.setClickable(true);
        } else {
            if (feedItem.getNumberOfComments() > 0) {
                likeBar.commentHolder.setClickable(true);
            } else {
                likeBar.commentHolder.setClickable(false);
            }
            likeBar.commentNumber.setTextColor(colors.darkGrayColor);
            likeBar.commentImage.setImageResource(R.drawable.comment_inactive);
            likeBar.commentText.setTextColor(colors.darkGrayColor);
        }
    }

    /**
     * One media entry binds the first row only, two entries bind both rows, and any other size is
     * treated as three or more: both rows are bound and a label such as "+ 4" followed by the
     * view_more string, for a total of 6, opens the media details screen.
     */
    private static void bindAudioSection(String tag, final Activity activity, AudioSectionViews audioSection, final FeedItem2 feedItem,
            AlbumMediaCallback albumMediaCallback, final NewsfeedViewerContext viewerContext) {
        ArrayList<MediaDTO> mediaDTOs = feedItem.getAlbumDetail().getMediaDTOs();
        if (mediaDTOs.size() == 1) {
            bindAudioItem(tag, activity, feedItem, audioSection.firstItem, mediaDTOs, 0, albumMediaCallback, viewerContext);
            audioSection.secondLayout.setVisibility(View.GONE);
            audioSection.viewMoreText.setVisibility(View.GONE);
        } else if (mediaDTOs.size() == 2) {
            bindAudioItem(tag, activity, feedItem, audioSection.firstItem, mediaDTOs, 0, albumMediaCallback, viewerContext);
            audioSection.secondLayout.setVisibility(View.VISIBLE);
            bindAudioItem(tag, activity, feedItem, audioSection.secondItem, mediaDTOs, 1, albumMediaCallback, viewerContext);
            audioSection.viewMoreText.setVisibility(View.GONE);
        } else {
            audioSection.viewMoreText.setVisibility(View.VISIBLE);
            int numberOfViewMore = feedItem.getTotalMediaCount() - 2;
            audioSection.viewMoreText.setText("+ " + numberOfViewMore + activity.getResources().getString(R.string.view_more));
            audioSection.viewMoreText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MediaDetailsActivity.startActivity(activity, feedItem, 0, 1, new UserRoleDto(viewerContext.tableId, viewerContext.roleId));
                }
            });
            bindAudioItem(tag, activity, feedItem, audioSection.firstItem, mediaDTOs, 0, albumMediaCallback, viewerContext);
            audioSection.secondLayout.setVisibility(View.VISIBLE);
            bindAudioItem(tag, activity, feedItem, audioSection.secondItem, mediaDTOs, 1, albumMediaCallback, viewerContext);
        }
    }

    /**
     * Binds one audio row from mediaDTOs.get(position). The entry is marked media type 1 and given
     * the feed's privacy on the shared object. Missing title, duration or album show "N/A"; a null
     * or empty artist shows "<unknown>". Official items keep the play and download controls
     * INVISIBLE, so they still take up space. The download label, its tap logic and the row's tap
     * to start the player follow the video slot's rules.
     */
    @SuppressWarnings("deprecation")
    private static void bindAudioItem(String tag, final Activity activity, final FeedItem2 feedItem, AudioItemViews audioItem, ArrayList<MediaDTO> mediaDTOs,
            final int position, final AlbumMediaCallback albumMediaCallback, final NewsfeedViewerContext viewerContext) {
        final MediaDTO mediaDto = mediaDTOs.get(position);
        mediaDto.setMediaType(1);
        mediaDto.setMediaPrivacy(feedItem.getFeedPrivacy());
        setImageSpecial(audioItem.albumImage, mediaDto.getThumbImageUrlWithPrefix(), R.drawable.media_music_default_icon);
        if (mediaDto.getTitle() == null) {
            audioItem.title.setText("N/A");
        } else {
            audioItem.title.setText(mediaDto.getTitle().trim());
        }
        if (mediaDto.getArtist() != null && !mediaDto.getArtist().equalsIgnoreCase("")) {
            audioItem.artist.setText(mediaDto.getArtist());
        } else {
            audioItem.artist.setText("<unknown>");
        }
        if (mediaDto.getShowableDuration() == null) {
            audioItem.duration.setText("N/A");
        } else {
            audioItem.duration.setText(mediaDto.getShowableDuration().trim());
        }
        if (mediaDto.getAlbumName() == null) {
            audioItem.album.setText("N/A");
        } else {
            audioItem.album.setText(mediaDto.getAlbumName().trim());
        }
        if (feedItem.getCustomFeedCatagoryWithRingIdOfficialCheck() == 1) {
            audioItem.playIcon.setVisibility(View.INVISIBLE);
            // addToAlbumLayout is GONE in both branches, so audio rows never show it.
            audioItem.addToAlbumLayout.setVisibility(View.GONE);
            audioItem.downloadLayout.setVisibility(View.INVISIBLE);
        } else {
            audioItem.playIcon.setVisibility(View.VISIBLE);
            audioItem.addToAlbumLayout.setVisibility(View.GONE);
            audioItem.downloadLayout.setVisibility(View.VISIBLE);
            MediaDTO offlineMedia = DownloadManager.getInstance().getOfflineMediaMap().get(mediaDto.getStreamUrl());
            if (offlineMedia != null) {
                if (offlineMedia.getDownloadState() == 2) {
                    if (mediaDto != null) {
                        mediaDto.setDownloadState(2);
                    }
                    audioItem.downloadIcon.setImageResource(R.drawable.media_downloaded_btn);
                    audioItem.downloadText.setText(Html.fromHtml(activity.getResources().getString(R.string.download_complete)));
                } else if (offlineMedia.getDownloadState() == 5) {
                    audioItem.downloadIcon.setImageResource(R.drawable.media_downloading_btn);
                    audioItem.downloadText.setText(Html.fromHtml(activity.getResources().getString(R.string.download_pending)));
                } else if (offlineMedia.getDownloadState() == 0) {
                    audioItem.downloadIcon.setImageResource(R.drawable.media_downloading_btn);
                    audioItem.downloadText.setText(Html.fromHtml(activity.getResources().getString(R.string.download_downloading)));
                } else if (offlineMedia.getDownloadState() == 1) {
                    audioItem.downloadIcon.setImageResource(R.drawable.media_download_btn);
                    audioItem.downloadText.setText(activity.getResources().getString(R.string.download_paused));
                } else {
                    audioItem.downloadIcon.setImageResource(R.drawable.media_download_btn);
                    audioItem.downloadText.setText(activity.getResources().getString(R.string.download_error));
                }
            } else {
                audioItem.downloadIcon.setImageResource(R.drawable.media_download_btn);
                audioItem.downloadText.setText(activity.getResources().getString(R.string.download));
            }
            // This overrides the VISIBLE set above, so only privacy 25 items show the download
            // area.
            if (feedItem.getFeedPrivacy() == 25) {
                audioItem.downloadLayout.setVisibility(View.VISIBLE);
            } else {
                audioItem.downloadLayout.setVisibility(View.GONE);
            }
            audioItem.downloadLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetworkUtils.isConnectedToInternet(activity)) {
                        if (!PermissionUtils.check_WRITE_EXTERNAL_STORAGE_Permission(activity)) {
                            ActivityCompat.requestPermissions(activity,
                                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 5);
                            // The tap stops after requesting permission; the user taps again once
                            // it is granted.
                            return;
                        }
                        MediaDTO media = DownloadManager.getInstance().getOfflineMediaMap().get(mediaDto.getStreamUrl());
                        if (media == null) {
                            if (UserSession.getInstance(activity).isMySelf(mediaDto.getUtid())) {
                                DownloadManager.getInstance().addToDownloadQueue(mediaDto, activity);
                            } else {
                                NewsfeedActions.showDownloadMenu(activity, v, mediaDto, albumMediaCallback, 1,
                                        new UserRoleDto(viewerContext.tableId, viewerContext.roleId));
                            }
                        } else if (media.getDownloadState() != 2) {
                            if (media.getDownloadState() != 5 && media.getDownloadState() != 0) {
                                if (media.getDownloadState() == 1) {
                                    DownloadManager.getInstance().addToDownloadQueue(media, activity);
                                } else {
                                    if (albumMediaCallback != null) {
                                        albumMediaCallback.requestServerForAlbumList(media);
                                    }
                                    NewsfeedActions.showDownloadMenu(activity, v, media, albumMediaCallback, 1,
                                            new UserRoleDto(viewerContext.tableId, viewerContext.roleId));
                                }
                            } else {
                                NewsfeedActions.showDownloadMenu(activity, v, media, albumMediaCallback, 2,
                                        new UserRoleDto(viewerContext.tableId, viewerContext.roleId));
                            }
                        }
                    } else {
                        ShareHelper.toastShort(activity, activity.getResources().getString(R.string.check_network));
                    }
                }
            });
            audioItem.playIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetworkUtils.isConnectedToInternet(activity)) {
                        // The play icon opens the media menu rather than starting playback; the
                        // row's main layout starts the player.
                        NewsfeedActions.showMenu(activity, v, mediaDto, albumMediaCallback, new UserRoleDto(viewerContext.tableId, viewerContext.roleId));
                    } else {
                        ShareHelper.toastShort(activity, activity.getResources().getString(R.string.check_network));
                    }
                }
            });
        }
        audioItem.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RingExoPlayerActivity.startPlayer(2, activity, feedItem, position, new UserRoleDto(viewerContext.tableId, viewerContext.roleId));
            }
        });
    }

    /**
     * Appends live state, mood, tagged friends and location to the name line.
     * Returns true when the feed has neither a mood nor tagged friends.
     */
    @SuppressWarnings("deprecation")
    private static boolean appendLiveMoodTagsAndLocation(String tag, Activity activity, FeedItem2 feedItem, FeedItemHeader header, NewsfeedViewerContext viewerContext) {
        boolean liveFeed = feedItem.isLiveFeed();
        boolean hasNoMoodOrTag = false;
        if (liveFeed) {
            // Live type 1 appends the date, "at" and the time; type 3 and type 2 append their was
            // and now phrases.
            if (feedItem.getLiveDto().getLiveType() == 1) {
                String dateText = activity.getResources().getString(R.string.live_time_text_feed, feedItem.getLiveDto().getOnlyDate());
                header.profileName.append(" ");
                header.profileName.append(Html.fromHtml(dateText));
                header.profileName.append(" ");
                header.profileName.append(Html.fromHtml("at"));
                header.profileName.append(" ");
                String timeText = activity.getResources().getString(R.string.live_only_time_text, feedItem.getLiveDto().getOnlyTime());
                header.profileName.append(Html.fromHtml(timeText));
            } else if (feedItem.getLiveDto().getLiveType() == 3) {
                header.profileName.append(Html.fromHtml(activity.getResources().getString(R.string.feed_live_post_partial_1_was)));
            } else if (feedItem.getLiveDto().getLiveType() == 2) {
                header.profileName.append(Html.fromHtml(activity.getResources().getString(R.string.feed_live_post_partial_1_now)));
            }
        }
        ArrayList moods = feedItem.getMoods();
        ArrayList<FeedUser> friendTags = feedItem.getFriendTags();
        boolean noMood;
        if (moods != null && moods.size() > 0) {
            // A dash separates the mood from the line before it, except for a plain custom type 1
            // post with no shared feed, URL meta or guest writer.
            if (feedItem.getCustomFeedType() != 1 || feedItem.getSharedFeed() != null || feedItem.getUrlMetaDto() != null
                    || feedItem.getGuestWriter() != null) {
                header.profileName.append(Html.fromHtml("<font color=#969696>&#160;-</font>"));
            }
            // Only the first mood is shown, as an icon span and its name.
            String moodImageUrl = ((FeedMood) moods.get(0)).getMoodImageUrl();
            double textSize = header.profileName.getTextSize();
            // The mood icon is 1.2 times the text size, so 40 px text gives a 48 px icon.
            header.profileName.append(NewsfeedActions.getFeelingImageSpanwithGlide(tag, moodImageUrl, (int) (textSize + textSize * 0.2), header.profileName));
            header.profileName.append(Html.fromHtml("<font color=#969696>&#160;"
                    + activity.getResources().getString(R.string.feeling) + "</font> "
                    + ((FeedMood) moods.get(0)).getName()));
            noMood = false;
        } else {
            noMood = true;
        }
        if (friendTags != null && friendTags.size() > 0) {
            header.profileName.append(Html.fromHtml("<font color=#969696>&#160;"
                    + activity.getResources().getString(R.string.with_txt) + "&#160; </font> "));
            header.profileName.append(NewsfeedActions.makeNameLinkSpan(tag, viewerContext, activity, friendTags.get(0)));
            // One tag shows one name. Exactly two, with both loaded, shows "and" plus the second
            // name. Any larger total, or two with only one loaded, shows "and N others" with N =
            // total − 1, e.g. 5 tagged friends give "and 4 others".
            if (feedItem.getTotalTaggedFriendCount() > 1) {
                if (feedItem.getTotalTaggedFriendCount() == 2 && friendTags.size() > 1) {
                    header.profileName.append(Html.fromHtml("<font color=#969696>&#160;"
                            + activity.getResources().getString(R.string.and) + "&#160; </font> "));
                    header.profileName.append(NewsfeedActions.makeNameLinkSpan(tag, viewerContext, activity, friendTags.get(1)));
                } else {
                    header.profileName.append(Html.fromHtml("<font color=#969696>&#160;"
                            + activity.getResources().getString(R.string.and) + "&#160; </font> "));
                    header.profileName.append(NewsfeedActions.makeTaggedOtherSpan(tag, activity,
                            "" + (feedItem.getTotalTaggedFriendCount() - 1) + Html.fromHtml("<font color=#969696>&#160;"
                            + activity.getResources().getString(R.string.others) + " </font> "),
                            feedItem.getStatusId(), feedItem.getFriendTags(), feedItem.getTotalTaggedFriendCount()));
                }
            }
        } else {
            // The result is true only when there are neither tags nor a mood.
            hasNoMoodOrTag = noMood;
        }
        // Local type 22 is skipped because that card already shows the location on its map; the
        // location name must be non-null because it is trimmed without a check.
        if (feedItem.getLocalFeedType() != 22 && feedItem.getNamedLocation() != null
                && feedItem.getNamedLocation().getLocationName().trim().length() > 0) {
            header.profileName.append(Html.fromHtml("<font color=#969696>&#160;"
                    + activity.getResources().getString(R.string.with_txt) + "</font>"));
            Resources resources = activity.getResources();
            double textSize = header.profileName.getTextSize();
            // The location icon uses the same 1.2 times text size rule as the mood icon.
            header.profileName.append(NewsfeedActions.getLocationImageSpan(tag, resources, (int) (textSize + textSize * 0.2)));
            header.profileName.append(NewsfeedActions.makeLocationSpan(tag, activity, feedItem.getNamedLocation()));
        }
        return hasNoMoodOrTag;
    }

    /**
     * Holds the single-image views; the image and its progress icon are looked up inside the image
     * container rather than the whole card.
     */
    public static class SingleImageHolder extends FeedBaseHolder {
        RelativeLayout imageHolderLayout;
        RingFeedImageView singleImage;
        ImageView imageProgress;

        public SingleImageHolder(View v) {
            super(v, 10);

            imageHolderLayout = (RelativeLayout) v.findViewById(R.id.book_home_image_holder_rl);
            singleImage = (RingFeedImageView) imageHolderLayout.findViewById(R.id.bookSingleImage);
            imageProgress = (ImageView) imageHolderLayout.findViewById(R.id.bookSingleImageProgressIV);

        }

    }

    /**
     * Hosts a header view that belongs to its FeedHeaderItem, not to this holder.
     */
    public static class FeedHeaderHolder extends BaseRecyclerHolder {
        FrameLayout frame;

        public FeedHeaderHolder(View v, int viewType) {
            super(v, viewType);
            frame = (FrameLayout) v.findViewById(R.id.book_feed_header_mainFL);
        }

        @Override
        public boolean onViewRecycled() {
            // Releases the shared header view so that setFeedHeaderHolderData can place it in
            // another holder's frame.
            frame.removeAllViews();
            return true;
        }

    }

    /**
     * Hosts a horizontal RecyclerView whose adapter belongs to a BreakingNewsItem.
     */
    public static class FeedDynamicHolder extends BaseRecyclerHolder {
        RelativeLayout mainLayout;
        RecyclerView recyclerView;

        public FeedDynamicHolder(View v, int viewType) {
            super(v, viewType);

            mainLayout = (RelativeLayout) v.findViewById(R.id.feed_dynamic_item_mainRL);
            recyclerView = (RecyclerView) v.findViewById(R.id.feed_dynamic_item_recylerView);
            // The horizontal layout manager is created once per holder; only the adapter changes
            // between items.
            LinearLayoutManager layoutManager = new LinearLayoutManager(v.getContext(), RecyclerView.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);
        }

        @Override
        public boolean onViewRecycled() {
            // Detaching the adapter lets the item's adapter be attached elsewhere without still
            // being bound to this view.
            recyclerView.setAdapter(null);
            return true;
        }

    }

    /**
     * Looks up the header views each feed layout contains; bindFeedHeader null-checks
     * feedParentLayout before styling it.
     */
    public static class FeedItemHeader {
        TextView specialInfoText;
        View specialInfoDivider;
        RelativeLayout topLayout;
        ProfileImageView profileImage;
        TextView profileName;
        RelativeLayout timePrivacyHolder;
        TextView postTime;
        ImageView privacyIcon;
        ImageView deleteStatusIcon;
        TextView captionNormal;
        TextView caption;
        public TextView continueText;
        LinearLayout feedParentLayout;
        public LinearLayout rootView;

        FeedItemHeader(View v) {
            rootView = (LinearLayout) v.findViewById(R.id.root_view);
            feedParentLayout = (LinearLayout) v.findViewById(R.id.feedParentLayoutLL);
            specialInfoText = (TextView) v.findViewById(R.id.bookHomeSpecialInfoViewerTextView);
            specialInfoDivider = v.findViewById(R.id.specialInfoDividerSingleItem);
            topLayout = (RelativeLayout) v.findViewById(R.id.bookHomeTopRL);
            profileImage = (ProfileImageView) v.findViewById(R.id.bookHomeProfileImage);
            profileName = (TextView) v.findViewById(R.id.bookHomeProfileName);
            timePrivacyHolder = (RelativeLayout) v.findViewById(R.id.bookHomeTimePrivacyInfoHolder);
            postTime = (TextView) v.findViewById(R.id.bookHomePostTime);
            privacyIcon = (ImageView) v.findViewById(R.id.bookHomePrivacyIV);
            deleteStatusIcon = (ImageView) v.findViewById(R.id.bookHomeDeleteStatus);
            captionNormal = (TextView) v.findViewById(R.id.bookHomeCaption_normaltext);
            caption = (TextView) v.findViewById(R.id.bookHomeCaption);
            continueText = (TextView) v.findViewById(R.id.bookHomeContinue);
        }

    }

    /**
     * Carries only a view and its type, for rows that need no binding.
     */
    public static class PlaceholderHolder extends BaseRecyclerHolder {

        public PlaceholderHolder(View v, int viewType) {
            super(v, viewType);
        }


    }

    /**
     * Looks up the count row and the like, comment and share button row.
     */
    public static class LikeCommentShareBar {

        LinearLayout countHolder;
        LinearLayout likeCommentShareHolder;
        RelativeLayout likeHolder;
        TextView likeNumber;
        RelativeLayout commentHolder;
        TextView commentNumber;
        RelativeLayout shareLayout;
        TextView shareNumber;
        LinearLayout likeLayout;
        LinearLayout commentLayout;
        LinearLayout shareButton;


        RelativeLayout likeTextLayout;
        TextView likeText;

        RelativeLayout likeNumberLayout;
        FireWorksView fireWorks;
        ImageView likeImage;
        RelativeLayout commentTextLayout;
        TextView commentText;

        RelativeLayout commentNumberLayout;
        ImageView commentImage;

        RelativeLayout shareTextLayout;
        TextView shareText;
        RelativeLayout shareNumberLayout;
        ImageView shareImage;

        LikeCommentShareBar(View v) {

            countHolder = (LinearLayout) v.findViewById(R.id.bookHomeLikeCommnetShareCountHolder);
            likeCommentShareHolder = (LinearLayout) v.findViewById(R.id.bookHomeLikeCommentShareHolderLL);
            likeHolder = (RelativeLayout) v.findViewById(R.id.newLikeHolder);
            likeNumber = (TextView) v.findViewById(R.id.bookHomeLikeNumber);
            commentHolder = (RelativeLayout) v.findViewById(R.id.newCommentHolder);
            commentNumber = (TextView) v.findViewById(R.id.bookHomeNumComment);
            shareLayout = (RelativeLayout) v.findViewById(R.id.newShareLayout);
            shareNumber = (TextView) v.findViewById(R.id.bookHomeNumShare);
            likeLayout = (LinearLayout) v.findViewById(R.id.newBookHomeLikeLL);
            commentLayout = (LinearLayout) v.findViewById(R.id.newBookHomeCommentLL);
            shareButton = (LinearLayout) v.findViewById(R.id.newBookHomeShareLL);
            likeTextLayout = (RelativeLayout) v.findViewById(R.id.bookHomeLikeLL);
            likeText = (TextView) v.findViewById(R.id.bookHomeLikeText);
            likeNumberLayout = (RelativeLayout) v.findViewById(R.id.bookHomeLikeNumberRL);
            fireWorks = (FireWorksView) v.findViewById(R.id.bookHomeLikeFireWorksView);
            likeImage = (ImageView) v.findViewById(R.id.bookHomeLikeImage);
            commentTextLayout = (RelativeLayout) v.findViewById(R.id.bookHomeCommentRL);
            commentText = (TextView) v.findViewById(R.id.bookHomeCommentText);
            commentNumberLayout = (RelativeLayout) v.findViewById(R.id.bookHomeCommentNumberRL);
            commentImage = (ImageView) v.findViewById(R.id.bookHomeCommentImage);
            shareTextLayout = (RelativeLayout) v.findViewById(R.id.bookHomeShareTextRL);
            shareText = (TextView) v.findViewById(R.id.bookHomeShareText);
            shareNumberLayout = (RelativeLayout) v.findViewById(R.id.bookHomeShareNumberRL);
            shareImage = (ImageView) v.findViewById(R.id.bookHomeShareImage);
        }

        /**
         * Changes both rows only when countHolder differs from the target; likeCommentShareHolder
         * is assumed to match countHolder, since its own state is never checked.
         */
        public void setlayoutVisibility(int visibility) {
            if (countHolder.getVisibility() != visibility) {
                countHolder.setVisibility(visibility);
                likeCommentShareHolder.setVisibility(visibility);
            }
        }
    }

    /**
     * Owns a MapView and its GoogleMap. The map arrives asynchronously, so the location to draw
     * travels through the MapView tag set during binding.
     */
    public static class MapHolder extends FeedBaseHolder implements OnMapReadyCallback {
        public MapView mapView;
        public GoogleMap googleMap;

        public MapHolder(View v) {
            super(v, 22);
            mapView = (MapView) v.findViewById(R.id.bookHomeMapView);
            initializeMapView();
        }


        /**
         * onCreate is given a null bundle because no saved map state is kept; getMapAsync then
         * delivers the map to onMapReady.
         */
        public void initializeMapView() {
            if (mapView != null) {
                // Initialise the MapView
                mapView.onCreate(null);

                // Set the map ready callback to receive the GoogleMap object
                mapView.getMapAsync(this);
            }
        }

        @Override
        public void onMapReady(GoogleMap googleMap) {
            // MapsInitializer prepares the Maps classes, such as CameraUpdateFactory, before
            // showLocationOnMap uses them.
            MapsInitializer.initialize(mapView.getContext());

            this.googleMap = googleMap;
            // The tag is the location set by setFeedLocationMapData, or null when the bound item
            // has none.
            FeedLocationInfo feedLocationInfo = (FeedLocationInfo) mapView.getTag();
            if (feedLocationInfo != null) {
                FeedItemBinder.showLocationOnMap(this.googleMap, feedLocationInfo);
            }
        }

        @Override
        public boolean onViewRecycled() {

            recycleMapView();

            return true;
        }

        /**
         * Clears markers and sets MAP_TYPE_NONE so a recycled map shows no tiles, and makes the
         * MapView visible again, since setFeedLocationMapData hides it for items without a
         * location.
         */
        public void recycleMapView() {
            if (googleMap != null) {
                if (mapView.getVisibility() != View.VISIBLE) {
                    mapView.setVisibility(View.VISIBLE);
                }

                googleMap.clear();
                googleMap.setMapType(GoogleMap.MAP_TYPE_NONE);
            }
        }

    }

    /**
     * Hosts a "more" view that belongs to a FeedMoreItem.
     */
    public static class FeedMoreHolder extends BaseRecyclerHolder {

        private FrameLayout parentLayout;
        private View view;

        public FeedMoreHolder(View v, int viewType) {
            super(v, viewType);
            parentLayout = (FrameLayout) v.findViewById(R.id.feedParentLayoutLL);
            view = v;
        }

        /**
         * Turning visible restores wrap-content height and full width, and fades in from alpha 0.3
         * to 1 over 700 ms, only when the view was not already visible. Hiding sets both size
         * values to 0, so the row takes no space.
         */
        public void setVisibility(int visibility) {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
            if (visibility == View.VISIBLE) {
                if (view.getVisibility() != View.VISIBLE) {
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    view.setAlpha(0.3f);
                    view.setVisibility(View.VISIBLE);
                    ObjectAnimator.ofFloat(view, "alpha", 0.3f, 1.0f).setDuration(700).start();
                }

            } else {
                view.setVisibility(View.GONE);
                params.height = 0;
                params.width = 0;
            }
            view.setLayoutParams(params);
        }

        /**
         * Moves the item's view into this holder: this frame is emptied and the view is removed
         * from its previous parent first, since a view can have only one parent.
         */
        public void updateData(FeedMoreItem feedMoreItem) {
            View moreView = feedMoreItem.getMoreView();

            if (parentLayout.getChildCount() > 0) {
                parentLayout.removeAllViews();
            }

            if (moreView.getParent() != null) {
                ((ViewGroup) moreView.getParent()).removeView(moreView);
            }
            parentLayout.addView(moreView);
        }

    }

    /**
     * Hosts an ad view that belongs to an AdItem.
     */
    public static class FeedAdHolder extends BaseRecyclerHolder {

        private FrameLayout parentLayout;
        private View view;

        public FeedAdHolder(View v, int viewType) {
            super(v, viewType);
            parentLayout = (FrameLayout) v.findViewById(R.id.feedParentLayoutLL);
            view = v;
        }

        /**
         * Same rules as FeedMoreHolder.setVisibility: a 700 ms fade from alpha 0.3 when it turns
         * visible, and a 0 by 0 size when hidden.
         */
        public void setVisibility(int visibility) {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
            if (visibility == View.VISIBLE) {
                if (view.getVisibility() != View.VISIBLE) {
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    view.setAlpha(0.3f);
                    view.setVisibility(View.VISIBLE);
                    ObjectAnimator.ofFloat(view, "alpha", 0.3f, 1.0f).setDuration(700).start();
                }

            } else {
                view.setVisibility(View.GONE);
                params.height = 0;
                params.width = 0;
            }
            view.setLayoutParams(params);
        }

        /**
         * Moves the ad's view in the same way as FeedMoreHolder.updateData.
         */
        public void updateData(AdItem adItem) {
            View adView = adItem.getAdView();

            if (parentLayout.getChildCount() > 0) {
                parentLayout.removeAllViews();
            }

            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            parentLayout.addView(adView);
        }

    }

    /**
     * Base for every feed card: the header and the like bar are looked up in the same item view,
     * so every feed layout is expected to contain their ids.
     */
    public abstract static class FeedBaseHolder extends BaseRecyclerHolder {
        public FeedItemHeader header;
        public LikeCommentShareBar likeBar;

        public FeedBaseHolder(View v, int viewType) {
            super(v, viewType);
            header = new FeedItemHeader(v);
            likeBar = new LikeCommentShareBar(v);
        }
    }

    /**
     * The two image views share the bookSingleImage id; searching inside rl1 and rl2 separately
     * tells them apart.
     */
    public static class TwoImageHolder extends FeedBaseHolder {
        RelativeLayout rl1;
        RatioImageView image1;

        RelativeLayout rl2;
        RatioImageView image2;
        LinearLayout twoImageLayout;

        public TwoImageHolder(View v) {
            super(v, 11);

            rl1 = (RelativeLayout) v.findViewById(R.id.book_home_image_holder_rl1);
            image1 = (RatioImageView) rl1.findViewById(R.id.bookSingleImage);

            rl2 = (RelativeLayout) v.findViewById(R.id.book_home_image_holder_rl2);
            image2 = (RatioImageView) rl2.findViewById(R.id.bookSingleImage);

            twoImageLayout = (LinearLayout) v.findViewById(R.id.twoImageLayoutLL);
        }
    }

    /**
     * The three image views share the bookSingleImage id and are told apart by searching inside
     * rl1, rl2 and rl3.
     */
    public static class MultipleImageHolder extends FeedBaseHolder {

        RelativeLayout rl1;
        RatioImageView image1;

        RelativeLayout rl2;
        RatioImageView image2;
        RelativeLayout rl3;
        RatioImageView image3;
        TextView countText;
        LinearLayout multipleLayout;

        public MultipleImageHolder(View v, int viewType) {
            super(v, viewType);
            rl1 = (RelativeLayout) v.findViewById(R.id.book_home_image_holder_rl1);
            image1 = (RatioImageView) rl1.findViewById(R.id.bookSingleImage);
            rl2 = (RelativeLayout) v.findViewById(R.id.book_home_image_holder_rl2);
            image2 = (RatioImageView) rl2.findViewById(R.id.bookSingleImage);
            rl3 = (RelativeLayout) v.findViewById(R.id.book_home_image_holder_rl3);
            image3 = (RatioImageView) rl3.findViewById(R.id.bookSingleImage);

            countText = (TextView) v.findViewById(R.id.bookMultipleImageNumberedText);
            multipleLayout = (LinearLayout) v.findViewById(R.id.multipleImageLayoutLL);
        }

    }

    /**
     * Holds two SingleVideoViews slots and a "view more" label.
     */
    public static class MultipleVideoHolder extends FeedBaseHolder {
        RelativeLayout rl1;
        SingleVideoViews item1;
        RelativeLayout rl2;
        SingleVideoViews item2;
        TextView viewMoreText;

        public MultipleVideoHolder(View v) {

            super(v, 63);
            rl1 = (RelativeLayout) v.findViewById(R.id.book_home_list_multiple_vdo_rl1);
            item1 = new SingleVideoViews(rl1);
            rl2 = (RelativeLayout) v.findViewById(R.id.book_home_list_multiple_vdo_rl2);
            item2 = new SingleVideoViews(rl2);
            viewMoreText = (TextView) v.findViewById(R.id.tv_ViewMore_MultipleVideo);

        }

        @Override
        public boolean onViewRecycled() {
            // Both slots drop their bitmap and action listeners when the holder is recycled.
            item1.recycle();
            item2.recycle();
            return true;
        }
    }

    /**
     * Holds the main pages card views plus lastLoadTime, the time of the last request for more
     * media.
     */
    public static class NewsPortalMainHolder extends FeedBaseHolder {
        TextView title;
        public RecyclerView recyclerView;
        RatioImageView image;
        TextView description;
        RelativeLayout linkButton;
        public long lastLoadTime = 0;
        LinearLayoutManager layoutManager;

        public NewsPortalMainHolder(View v) {
            super(v, 80);

            title = (TextView) v.findViewById(R.id.bookHomeNewsPortalTitle);
            recyclerView = (RecyclerView) v.findViewById(R.id.bookHomeNewsPortalRCV);
            image = (RatioImageView) v.findViewById(R.id.bookHomeNewsPortalIV);
            description = (TextView) v.findViewById(R.id.bookHomeNewsPortalDescription);
            linkButton = (RelativeLayout) v.findViewById(R.id.relative_read_full_story);
            // The horizontal layout manager is kept as a field because the paging listeners read
            // findLastVisibleItemPosition from it.
            layoutManager = new LinearLayoutManager(v.getContext(), RecyclerView.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);
            lastLoadTime = 0;
        }

        @Override
        public boolean onViewRecycled() {
            // Recycling drops the image, its tap, the adapter and every scroll listener, and
            // resets the throttle, so the next item starts with no paging state.
            image.setImageBitmap(null);
            image.setOnClickListener(null);

            recyclerView.setAdapter(null);
            recyclerView.clearOnScrollListeners();
            lastLoadTime = 0;
            return true;
        }
    }

    /**
     * Colour values read once from the application resources and shared by every like bar through
     * getInstance.
     */
    public static class FeedColors {
        public int darkGrayColor;
        public ColorStateList primaryTextColors;
        public ColorStateList secondaryTextColors;
        public ColorStateList likeTextColors;
        public ColorStateList likeActiveColors;
        public ColorStateList shareTextColors;
        public static FeedColors dummyColors;

        @SuppressWarnings("deprecation")
        private FeedColors() {
            Resources r = App.getContext().getResources();
            darkGrayColor = r.getColor(R.color.rng_gray_dark);

            primaryTextColors = r.getColorStateList(R.color.book_text_selector);
            secondaryTextColors = r.getColorStateList(R.color.book_text_selector);
            likeTextColors = r.getColorStateList(R.color.book_num_of_like_comment_text_color);

            // likeActiveColors and shareTextColors are the same object as likeTextColors;
            // secondaryTextColors loads the same selector as primaryTextColors.
            likeActiveColors = likeTextColors;
            shareTextColors = likeTextColors;
        }

        /**
         * Created on first use and reused afterwards.
         */
        public static FeedColors getInstance() {
            if (dummyColors == null) {
                dummyColors = new FeedColors();
            }
            return dummyColors;
        }
    }

    /**
     * Two audio rows plus the "view more" label, each row found inside its own container.
     */
    public static class AudioSectionViews {
        RelativeLayout firstLayout;
        AudioItemViews firstItem;

        RelativeLayout secondLayout;
        AudioItemViews secondItem;

        LinearLayout audioItemsLayout;
        TextView viewMoreText;

        AudioSectionViews(View v) {
            firstLayout = (RelativeLayout) v.findViewById(R.id.b_h_au_inc_RL1);
            firstItem = new AudioItemViews(firstLayout);

            secondLayout = (RelativeLayout) v.findViewById(R.id.b_h_au_inc_RL2);
            secondItem = new AudioItemViews(secondLayout);

            audioItemsLayout = (LinearLayout) v.findViewById(R.id.audioItemHolderLL);
            viewMoreText = (TextView) v.findViewById(R.id.tv_ViewMore);
        }
    }

    /**
     * The views of one audio row, looked up inside the row's container.
     */
    public static class AudioItemViews {
        RelativeLayout mainLayout;
        CardView imageCard;
        ImageView albumImage;
        TextView title;
        TextView artist;
        TextView duration;
        TextView album;

        LinearLayout downloadLayout;
        TextView downloadText;
        ImageView downloadIcon;

        LinearLayout addToAlbumLayout;
        ImageView playIcon;

        AudioItemViews(View v) {
            mainLayout = (RelativeLayout) v.findViewById(R.id.b_h_au_itm_main_rl);
            imageCard = (CardView) v.findViewById(R.id.b_h_au_itm_img_CV);
            albumImage = (ImageView) v.findViewById(R.id.b_h_au_itm_au_img);
            title = (TextView) v.findViewById(R.id.b_h_au_itm_au_title);
            artist = (TextView) v.findViewById(R.id.b_h_au_itm_au_artist);
            duration = (TextView) v.findViewById(R.id.b_h_au_itm_au_duration);
            album = (TextView) v.findViewById(R.id.b_h_au_itm_au_album);

            downloadLayout = (LinearLayout) v.findViewById(R.id.b_h_au_itm_downloadLL);
            downloadText = (TextView) v.findViewById(R.id.b_h_au_itm_DownloadTV);
            downloadIcon = (ImageView) v.findViewById(R.id.b_h_au_itm_DownloadIV);
            addToAlbumLayout = (LinearLayout) v.findViewById(R.id.b_h_au_itm_addToAlbumLL);
            playIcon = (ImageView) v.findViewById(R.id.mediaPlayIV);
        }
    }

    /**
     * One sharer header above a container for the inner post card.
     */
    public static class SharedSingleHolder extends FeedBaseHolder {
        public RelativeLayout sharedFeedLayout;

        public SharedSingleHolder(View v) {
            super(v, 23);
            sharedFeedLayout = (RelativeLayout) v.findViewById(R.id.sharedFeedLayoutRL);
        }

        @Override
        public boolean onViewRecycled() {
            // Removing the inner card on recycle leaves the container empty for the next bind.
            sharedFeedLayout.removeAllViews();
            return true;
        }
    }

    /**
     * The multiple-share card: the share text, the inner post container, and two extra
     * TextStatusHolder headers for the second and third sharers.
     */
    public static class SharedMultipleHolder extends FeedBaseHolder {
        public TextView shareInfoText;
        public RelativeLayout sharedFeedLayout;

        public LinearLayout secondLayout;
        public TextStatusHolder secondHolder;
        public LinearLayout thirdLayout;
        public TextStatusHolder thirdHolder;
        public TextView moreText;

        public SharedMultipleHolder(View v) {
            super(v, 24);
            shareInfoText = (TextView) v.findViewById(R.id.bHLIMultipleShareInfoTV);
            sharedFeedLayout = (RelativeLayout) v.findViewById(R.id.sharedFeedLayoutRL);

            secondLayout = (LinearLayout) v.findViewById(R.id.bHLIMultipleShareSecond);
            secondHolder = new TextStatusHolder(secondLayout);

            thirdLayout = (LinearLayout) v.findViewById(R.id.bHLIMultipleShareThird);
            thirdHolder = new TextStatusHolder(thirdLayout);

            moreText = (TextView) v.findViewById(R.id.bHLIMultipleShareMoreTv);
        }

        @Override
        public boolean onViewRecycled() {
            sharedFeedLayout.removeAllViews();
            return true;
        }
    }

    /**
     * A card with only the base header and like bar.
     */
    public static class TextStatusHolder extends FeedBaseHolder {

        public TextStatusHolder(View v) {
            super(v, 20);
        }
    }

    /**
     * One SingleVideoViews slot inside the book_single_vdo_rl1 container.
     */
    public static class SingleVideoHolder extends FeedBaseHolder {
        RelativeLayout layout;

        public SingleVideoViews videoItem;

        public SingleVideoHolder(View v) {
            super(v, 60);
            layout = (RelativeLayout) v.findViewById(R.id.book_single_vdo_rl1);
            videoItem = new SingleVideoViews(layout);
        }

        @Override
        public boolean onViewRecycled() {
            videoItem.recycle();
            return true;
        }
    }

    /**
     * The views of one video slot: thumbnail, action area, download and add-to-album controls.
     */
    public static class SingleVideoViews {
        ImageView videoImage;
        RelativeLayout clickableLayout;
        LinearLayout downloadLayout;
        LinearLayout addToAlbumLayout;
        ImageView downloadIcon;
        TextView downloadText;

        public SingleVideoViews(View v) {
            videoImage = (ImageView) v.findViewById(R.id.bookSingleVideo);
            clickableLayout = (RelativeLayout) v.findViewById(R.id.clickableRL);

            downloadLayout = (LinearLayout) v.findViewById(R.id.bookSingleVideoDownloadLL);
            addToAlbumLayout = (LinearLayout) v.findViewById(R.id.bookSingleVideoAddToAlbumLL);
            downloadIcon = (ImageView) v.findViewById(R.id.bookSingleVideoDownloadIV);
            downloadText = (TextView) v.findViewById(R.id.bookSingleVideoDownloadTV);

        }

        /**
         * Drops the thumbnail and the two action listeners; the thumbnail's own tap listener is
         * left to be replaced on the next bind.
         */
        public void recycle() {
            videoImage.setImageBitmap(null);
            downloadLayout.setOnClickListener(null);
            addToAlbumLayout.setOnClickListener(null);
        }
    }

    /**
     * The compact portal link card views, view type 71.
     */
    public static class NewsPortalLinkHolder extends FeedBaseHolder {
        LinearLayout shortViewMain;
        FrameLayout previewFrame;
        ImageView previewImage;
        ImageView linkTypeIcon;
        TextView title;
        TextView siteUrl;
        TextView description;

        public NewsPortalLinkHolder(View v) {
            super(v, 71);

            shortViewMain = (LinearLayout) v.findViewById(R.id.newsPortalShortViewMainLL);
            previewFrame = (FrameLayout) v.findViewById(R.id.newsPortalPreviewImageFL);
            previewImage = (ImageView) v.findViewById(R.id.newsPortalPreviewImagePost);
            linkTypeIcon = (ImageView) v.findViewById(R.id.newsPortalPreviewLinkTypeIV);
            title = (TextView) v.findViewById(R.id.newsPortalPreviewTitle);
            siteUrl = (TextView) v.findViewById(R.id.newsPortalPreviewSiteUrl);
            description = (TextView) v.findViewById(R.id.newsPortalPreviewDescription);
        }

    }

    /**
     * Same view lookups as NewsPortalLinkHolder under view type 81.
     */
    public static class NewsPortalHolder extends FeedBaseHolder {
        LinearLayout shortViewMain;
        FrameLayout previewFrame;
        ImageView previewImage;
        ImageView linkTypeIcon;
        TextView title;
        TextView siteUrl;
        TextView description;

        public NewsPortalHolder(View v) {
            super(v, 81);

            shortViewMain = (LinearLayout) v.findViewById(R.id.newsPortalShortViewMainLL);
            previewFrame = (FrameLayout) v.findViewById(R.id.newsPortalPreviewImageFL);
            previewImage = (ImageView) v.findViewById(R.id.newsPortalPreviewImagePost);
            linkTypeIcon = (ImageView) v.findViewById(R.id.newsPortalPreviewLinkTypeIV);
            title = (TextView) v.findViewById(R.id.newsPortalPreviewTitle);
            siteUrl = (TextView) v.findViewById(R.id.newsPortalPreviewSiteUrl);
            description = (TextView) v.findViewById(R.id.newsPortalPreviewDescription);
        }

    }

    /**
     * The main portal card with an ad area. Field initializers run after the super constructor and
     * before the constructor body, so adType is already MULTIPLE_ADS when the ArticleDisplay is
     * chosen.
     */
    public static class NewsPortalAdHolder extends BaseAdHolder {
        public long lastLoadTime = 0;
        public AdType adType = AdType.MULTIPLE_ADS;
        TextView title;
        public RecyclerView recyclerView;
        RatioImageView image;
        TextView description;
        RelativeLayout linkButton;
        LinearLayoutManager layoutManager;
        LinearLayout imageHolder;
        ArticleDisplay display;

        public NewsPortalAdHolder(View v) {
            super(v, 70);

            title = (TextView) v.findViewById(R.id.bookHomeNewsPortalTitle);
            recyclerView = (RecyclerView) v.findViewById(R.id.bookHomeNewsPortalRCV);
            image = (RatioImageView) v.findViewById(R.id.bookHomeNewsPortalIV);
            description = (TextView) v.findViewById(R.id.bookHomeNewsPortalDescription);
            // The plain description view is hidden for good; the ArticleDisplay renders the
            // description into the ad container instead.
            description.setVisibility(View.GONE);
            linkButton = (RelativeLayout) v.findViewById(R.id.relative_read_full_story);
            layoutManager = new LinearLayoutManager(v.getContext(), RecyclerView.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);
            lastLoadTime = 0;
            imageHolder = (LinearLayout) v.findViewById(R.id.description_adview_container);
            display = AdDisplayFactory.getArticleDisplay(adType);
        }

        /**
         * Same reset as NewsPortalMainHolder: no image, no adapter, no scroll listeners and a zero
         * throttle.
         */
        @Override
        public boolean onViewRecycled() {
            image.setImageBitmap(null);
            image.setOnClickListener(null);

            recyclerView.setAdapter(null);
            recyclerView.clearOnScrollListeners();
            lastLoadTime = 0;
            return true;
        }

        @Override
        public void dispose() {
            if (display != null) {
                display.dispose();
            }
        }
    }

    public static class AudioHolder extends FeedBaseHolder {
        RelativeLayout audioViewMainLayout;

        public AudioSectionViews audioSection;

        public AudioHolder(View v) {
            super(v, 50);
            audioViewMainLayout = (RelativeLayout) v.findViewById(R.id.bookHomeAudioViewMainRL);
            audioSection = new AudioSectionViews(audioViewMainLayout);
        }
    }

    public static class UrlPreviewHolder extends FeedBaseHolder {

        UrlMetaPreview urlPreview;

        public UrlPreviewHolder(View v) {
            super(v, 21);
            urlPreview = (UrlMetaPreview) v.findViewById(R.id.bookHomeUrlMetaPreview);
        }

    }

    /**
     * A feed card that must provide dispose, for releasing ad resources.
     */
    public static abstract class BaseAdHolder extends FeedBaseHolder {

        public BaseAdHolder(View v, int viewType) {
            super(v, viewType);
        }

        public abstract void dispose();
    }

    /**
     * Base of every holder here: it keeps the view type given at construction, which
     * setDataToViewHolder uses when RecyclerView reports -1.
     */
    public abstract static class BaseRecyclerHolder extends RecyclerView.ViewHolder {
        private int holderType = 0;

        public BaseRecyclerHolder(View v, int viewType) {
            super(v);
            holderType = viewType;
        }

        public int getHolderType() {
            return holderType;
        }

        /**
         * Subclasses override this to clear their own views and return true; this default clears
         * nothing and returns false.
         */
        public boolean onViewRecycled() {
            return false;
        }
    }

    /**
     * The upcoming live card views, all looked up inside item_main_rel_view.
     */
    public static class UpcomingLiveHolder extends FeedBaseHolder {
        RelativeLayout mainLayout;
        ImageView broadcasterImage;
        ImageView coverImage;
        TextView celebrityName;
        TextView liveTime;
        private RelativeLayout haveVideo;

        public UpcomingLiveHolder(View v) {
            super(v, 82);
            mainLayout = (RelativeLayout) v.findViewById(R.id.item_main_rel_view);
            broadcasterImage = (ImageView) mainLayout.findViewById(R.id.celeb_item_broadcaster_image);
            coverImage = (ImageView) mainLayout.findViewById(R.id.celeb_item_cover_image);
            celebrityName = (TextView) mainLayout.findViewById(R.id.live_celebrity_name);
            liveTime = (TextView) mainLayout.findViewById(R.id.celebrity_live_time);
            haveVideo = (RelativeLayout) mainLayout.findViewById(R.id.relative_have_video);
        }
    }

    /**
     * The live or replay card views; both types 83 and 84 build this holder, which records 83.
     */
    public static class WasLiveHolder extends FeedBaseHolder {
        RelativeLayout root;
        RingFeedImageView liveImage;
        ImageView progressIcon;
        LinearLayout curtain;
        TextView viewerCount;
        TextView nameText;
        TextView ttlText;
        TextView locationText;

        LinearLayout replayPanel;
        LinearLayout liveNowPanel;


        public WasLiveHolder(View v) {
            super(v, 83);
            root = (RelativeLayout) v.findViewById(R.id.book_single_vdo_rl1);
            liveImage = (RingFeedImageView) v.findViewById(R.id.bookSingleVideo);
            progressIcon = (ImageView) v.findViewById(R.id.bookSingleImageProgressIV);
            curtain = (LinearLayout) v.findViewById(R.id.curtain);
            viewerCount = (TextView) v.findViewById(R.id.viewer_count_tv);
            nameText = (TextView) v.findViewById(R.id.name_tv);
            ttlText = (TextView) v.findViewById(R.id.ttl_tv);
            locationText = (TextView) v.findViewById(R.id.location_tv);

            replayPanel = (LinearLayout) v.findViewById(R.id.was_live_replay_panel);
            liveNowPanel = (LinearLayout) v.findViewById(R.id.live_now_panel);
        }

    }
}
