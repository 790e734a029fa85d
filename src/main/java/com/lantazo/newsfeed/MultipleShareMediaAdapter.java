/*
 * Feeds a RecyclerView that shows a status header at position 0, an optional album-picker row
 * after it, and then one row per selected audio, video or image item. All media rows take the
 * media type of the first item. The host activity's workMode decides how many header rows exist,
 * which controls appear and whether items can be removed. Text typed into captions, titles, the
 * album name and tags goes into shared adapter state on every focus change through
 * saveFocusedText. The upload methods later merge that state into the media items before they are
 * returned to the activity.
 */
package com.lantazo.newsfeed;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.core.user.session.UserSession;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.lantazo.baseclasses.Profile;
import com.lantazo.mediaplayer.RingExoPlayerActivity;
import com.lantazo.model.UserRoleDto;
import com.lantazo.newsfeed.helper.AudioDto;
import com.lantazo.newsfeed.helper.FeedMultiAutoCompleteTextView;
import com.lantazo.newsfeed.helper.MediaDTO;
import com.lantazo.newsfeed.likecomment.mediaitem.MediaItem;
import com.lantazo.newsfeed.helper.PrivacyOption;
import com.lantazo.newsfeed.helper.VideoMediaItem;
import com.lantazo.photolab.CustomViews.RatioImageView;
import com.lantazo.photolab.CustomViews.UrlMetaEditView;
import com.lantazo.ring.DateUtils;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ring.effect.ImageEffectActivity;
import com.lantazo.ring.ui.TagSuggestion;
import com.lantazo.ringme.AlbumDTO;
import com.lantazo.vendor.R;
import com.lantazo.widgets.MediaTagAutoCompleteTextView;
import com.lantazo.widgets.ProfileImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Also serves as the focus listener for the caption, title, album-name and tag fields it binds, so
 * each focus change copies the text of the field involved into adapter fields.
 */
public class MultipleShareMediaAdapter extends RecyclerView.Adapter<MultipleShareMediaAdapter.BaseViewHolder> implements View.OnFocusChangeListener {
    private Context context;
    /**
     * Host screen whose public fields (workMode, albumInfo, statusEditText, statusText, audioDtos,
     * videoDtos, the album lists) are read and written directly during binding and in click
     * handlers.
     */
    private MyBookActivity activity;
    private LayoutInflater inflater;
    /**
     * Text of the tag input, captured by saveFocusedText when that field is involved in a focus
     * change and handed back to the field on the next bind, so typed tags survive rebinding.
     */
    private Editable statusEditable;
    private AlbumDTO albumInfo;
    /**
     * Album name shown in the picker row. It is kept in step with albumInfo by setAlbumInfo,
     * setAlbumName and clearAlbumInfo, and it is reset to empty whenever getItemCount finds no
     * media.
     */
    private String albumName = "";
    /**
     * Set by getUploadImageDtoArrayList when an audio or video title is blank. While it is true,
     * binding marks blank title fields with an error message.
     */
    private boolean titleEmpty = false;
    /**
     * Current privacy choice. getPrivecyInfoInt reports 25 only when this is null; the constructor
     * starts it with a default PrivacyOption.
     */
    private PrivacyOption privacyInfo;
    private boolean canChangePrivacy = true;
    private UserRoleDto currentRole = new UserRoleDto();
    private boolean profilePage = false;
    private boolean hidePrivacyRow = false;
    /**
     * Privacy value passed to the player when local audio is played, read from the first MediaDTO
     * built for playback.
     */
    private int mediaPrivacy;
    /**
     * Caller's list, edited in place by the remove buttons. Every item is expected to share the
     * first item's media type, because view types, casts and upload conversion read only item 0's
     * type.
     */
    private ArrayList<MediaItem> mediaItems;
    /**
     * Tags from the tag input, stored by saveFocusedText and copied onto audio and video items
     * when the upload list is built.
     */
    private ArrayList<String> mediaTags;
    /**
     * The field that currently has focus among those bound with this adapter as listener, or null.
     * saveFocusedText reads from it, and the tag and album setters write into it.
     */
    private View focusedView;
    /**
     * Caption or title text per media URL. A bind seeds an entry the first time an item is seen,
     * focus changes overwrite it with the field's text, and the upload methods read it back.
     */
    private Map<String, Editable> captions;

    /**
     * Common base so one adapter can hold the header, picker and per-media rows; onViewRecycled
     * casts back to the concrete class using the view type.
     */
    protected abstract static class BaseViewHolder extends
            RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }


    /**
     * Row for view type 4: a field for the album name, a button that opens the album list, a tag
     * input and a button that clears the chosen album.
     */
    private static class AlbumPickerViewHolder extends BaseViewHolder {
        private EditText albumNameView;
        private ImageButton pickButton;
        private MediaTagAutoCompleteTextView tagInput;
        private ImageButton clearButton;

        public AlbumPickerViewHolder(View baseView) {
            super(baseView);
            albumNameView = (EditText) baseView.findViewById(R.id.r_u_albm_picker_et);
            pickButton = (ImageButton) baseView.findViewById(R.id.r_u_albm_picker_ibtn);
            tagInput = (MediaTagAutoCompleteTextView) baseView.findViewById(R.id.r_u_albm_picker_MTACTV);
            clearButton = (ImageButton) baseView.findViewById(R.id.album_selection_cross);
        }

        /**
         * Nothing to release for this row. onViewRecycled ignores the boolean returned by every
         * viewRecyle.
         */
        public boolean viewRecyle() {
            return false;
        }
    }

    /**
     * Row for view type 3: an image with a loading spinner, a caption field, a remove button and a
     * button that opens the image effect screen.
     */
    private static class ImageViewHolder extends BaseViewHolder {
        private ProgressBar progressBar;
        private EditText captionInput;
        private ImageView imageView;
        private ImageButton removeButton;
        private ImageButton effectButton;

        public ImageViewHolder(View baseView) {
            super(baseView);
            progressBar = (ProgressBar) baseView.findViewById(R.id.m_progress_bar);
            captionInput = (EditText) baseView.findViewById(R.id.itemEdtAlbumCaption);
            imageView = (ImageView) baseView.findViewById(R.id.u_test_img);
            removeButton = (ImageButton) baseView.findViewById(R.id.u_cross);
            effectButton = (ImageButton) baseView.findViewById(R.id.itemEdtImage);
        }

        /**
         * Cancels any pending Glide load into this image, so a result meant for an earlier item
         * cannot land on the reused row.
         */
        public boolean viewRecyle() {
            Glide.clear(imageView);
            return false;
        }
    }

    /**
     * Row for view type 1: an audio thumbnail, a title field, a duration label, a play button and
     * a remove button.
     */
    private static class AudioViewHolder extends BaseViewHolder {
        private ImageView thumbImage;
        private ImageView removeButton;
        private ImageView playButton;
        private EditText titleInput;
        private TextView durationView;

        public AudioViewHolder(View baseView) {
            super(baseView);
            thumbImage = (ImageView) baseView.findViewById(R.id.r_u_au_img);
            removeButton = (ImageView) baseView.findViewById(R.id.r_u_au_cross);
            playButton = (ImageView) baseView.findViewById(R.id.r_u_au_play);
            titleInput = (EditText) baseView.findViewById(R.id.r_u_au_title_et);
            durationView = (TextView) baseView.findViewById(R.id.r_u_au_duration);
        }

        public boolean viewRecyle() {
            // Clears the thumbnail's Glide request before the row is reused for another audio
            // item.
            Glide.clear(thumbImage);
            return false;
        }
    }

    /**
     * Row for view type 2: a video thumbnail with a title field, a play button and a remove
     * button.
     */
    private static class VideoViewHolder extends BaseViewHolder {
        private RelativeLayout upperLayout;
        private EditText titleInput;
        private RatioImageView thumbImage;
        private ImageView removeButton;
        private ImageView playButton;

        public VideoViewHolder(View baseView) {
            super(baseView);
            upperLayout = (RelativeLayout) baseView.findViewById(R.id.r_u_vd_upper_rl);
            titleInput = (EditText) baseView.findViewById(R.id.r_u_vd_title_et);
            thumbImage = (RatioImageView) baseView.findViewById(R.id.r_u_vd_img);
            removeButton = (ImageView) baseView.findViewById(R.id.r_u_vd_cross);
            playButton = (ImageView) baseView.findViewById(R.id.r_u_vd_play);
            // The upper layout is made visible whenever a video row is created, whatever the
            // inflated layout sets.
            upperLayout.setVisibility(View.VISIBLE);
        }

        public boolean viewRecyle() {
            Glide.clear(thumbImage);
            return false;
        }
    }

    /**
     * Row for view type 0: the status text field, author views, the privacy controls (privacy row,
     * page panel, profile panel) and the album row. Every bind passes this holder to the activity
     * through setStatusUserInfoHolder.
     */
    protected static class StatusHeaderViewHolder extends BaseViewHolder {

        public LinearLayout userHolder;
        public RelativeLayout shareHolder;
        public RelativeLayout shareHolderInner;
        public ImageView hiddenShareIcon;
        public TextView userName;
        public ProfileImageView userImage;


        public FeedMultiAutoCompleteTextView statusEdit;
        public UrlMetaEditView urlMetaEditView;
        public View headerView;
        public FeedItemBinder.FeedBaseHolder statusUserInfo;


        private LinearLayout privacyRow;
        public ImageButton privacyIcon;
        public TextView privacyNameView;
        private LinearLayout pagePanel;
        private LinearLayout profilePanel;

        private RelativeLayout albumRow;
        private ImageView albumPlusIcon;
        private TextView albumNameView;


        public FeedItemBinder.FeedBaseHolder feedBaseHolder;


        public StatusHeaderViewHolder(View baseView) {
            super(baseView);
            headerView = baseView;
            statusEdit = (FeedMultiAutoCompleteTextView) baseView.findViewById(R.id.book_my_edittext);
            userHolder = (LinearLayout) baseView.findViewById(R.id.book_my_status_user_holder);
            shareHolderInner = (RelativeLayout) baseView.findViewById(R.id.book_my_status_share_holder_rl_inner);
            shareHolder = (RelativeLayout) baseView.findViewById(R.id.book_my_status_share_holder_rl);
            hiddenShareIcon = (ImageView) baseView.findViewById(R.id.book_my_status_share_hidden_IV);
            userName = (TextView) baseView.findViewById(R.id.txt_user_name);
            userImage = (ProfileImageView) baseView.findViewById(R.id.book_my_status_user_image);
            urlMetaEditView = (UrlMetaEditView) baseView.findViewById(R.id.book_my_urlMetaEditView);

            privacyRow = (LinearLayout) baseView.findViewById(R.id.privecy_row);
            privacyIcon = (ImageButton) baseView.findViewById(R.id.img_btn_privecy_icon);
            privacyNameView = (TextView) baseView.findViewById(R.id.txt_view_privecy_name);
            pagePanel = (LinearLayout) baseView.findViewById(R.id.page_panel);
            profilePanel = (LinearLayout) baseView.findViewById(R.id.profile_panel);

            albumRow = (RelativeLayout) baseView.findViewById(R.id.album_row);
            albumPlusIcon = (ImageView) baseView.findViewById(R.id.album_plus_icon);
            albumNameView = (TextView) baseView.findViewById(R.id.album_name_txt);

        }

        public boolean viewRecyle() {
            return false;
        }

    }

    /**
     * mediaItems is stored by reference, so removals made here are visible to the caller. Captions
     * start empty and privacy starts as a default PrivacyOption.
     */
    public MultipleShareMediaAdapter(MyBookActivity activity,
                                     ArrayList<MediaItem> mediaItems, UserRoleDto currentRole,
                                     boolean isProfilePage, boolean hidePrivacyRow) {
        this.activity = activity;
        this.context = activity;
        this.inflater = LayoutInflater.from(context);
        this.currentRole = currentRole;
        this.mediaItems = mediaItems;
        this.captions = new HashMap<String, Editable>();
        this.profilePage = isProfilePage;
        this.hidePrivacyRow = hidePrivacyRow;
        this.privacyInfo = new PrivacyOption();
    }

    /**
     * Replaces any earlier text for the same URL. Because the URL is the key, two items with equal
     * URLs share one caption.
     */
    public void addCaption(String imageUrl, Editable caption) {
        captions.put(imageUrl, caption);
    }

    /**
     * The count is the number of media items plus the header rows; for example, workMode 0 with
     * three images gives 3 + 2 = 5. With a null or empty list only the status header remains, and
     * the album choice is cleared as a side effect, so the next selection starts with no album.
     */
    @Override
    public int getItemCount() {
        if (mediaItems != null) {
            if (mediaItems.size() != 0) {
                return mediaItems.size() + getHeaderCount();
            }
            clearAlbumInfo();
            return 1;
        }
        clearAlbumInfo();
        return 1;
    }

    /**
     * Position 0 is always the header (type 0). In workMode 4 every other row uses the first
     * item's media type. Otherwise position 1 is the album picker (type 4) unless workMode is 1 or
     * 2, and the remaining rows use the first item's type (1 audio, 2 video, 3 image). This must
     * agree with getHeaderCount, which counts one header row in modes 1, 2 and 4 and two rows in
     * every other mode.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        }
        if (activity.workMode == 4) {
            return mediaItems.get(0).getMediaType();
        }
        return ((position == 1)
                && (activity.workMode != 1
                && activity.workMode != 2) ? 4
                : (mediaItems.get(0).getMediaType() == 3) ? 3 : mediaItems
                .get(0).getMediaType());
    }

    /**
     * Falls back to 25 when no privacy option is set.
     */
    public int getPrivecyInfoInt() {
        return privacyInfo == null ? 25 : privacyInfo.getPrivecyId();
    }

    /**
     * Returns the chosen album if there is one. Otherwise it builds an album with a null id that
     * carries the typed name, or an empty name when the typed name is null or only spaces; for
     * example, "  " gives "".
     */
    public AlbumDTO getProperAlbumInfo() {
        if (albumInfo != null) {
            return albumInfo;
        } else {
            AlbumDTO dtoTmp = new AlbumDTO();
            if (albumName == null || albumName.trim().length() == 0) {
                dtoTmp.setAlbn("");
            } else {
                dtoTmp.setAlbn(albumName);
            }
            dtoTmp.setAlbId(null);
            return dtoTmp;
        }

    }

    /**
     * Reads the media type from item 0, so the list must not be empty. Images are copied into new
     * GalleryImageDto objects, while audio and video items are updated in place with title, album
     * and tags. Returns null when a stored title is blank, after asking for a rebind so that blank
     * fields show an error.
     */
    public ArrayList<MediaItem> getUploadImageDtoArrayList() {
        ArrayList<MediaItem> arrayList;
        arrayList = new ArrayList<MediaItem>();
        AlbumDTO albumDTO = null;

        switch (mediaItems.get(0).getMediaType()) {
            case 3:
                // Every item is cast to GalleryImageDto, so all items in an image list must be of
                // that class. Each copy carries the size, the media id and the trimmed caption; an
                // image with no caption entry gets an empty caption.
                for (MediaItem imgDto : mediaItems) {
                    GalleryImageDto dto = new GalleryImageDto(imgDto.getUrl());
                    dto.setImageWidth(((GalleryImageDto) imgDto).getImageWidth());
                    dto.setImageHeight(((GalleryImageDto) imgDto).getImageHeight());
                    dto.setMediaId(((GalleryImageDto) imgDto).getMediaId());
                    if (captions.containsKey(imgDto.getUrl())) {
                        String caption = captions.get(imgDto.getUrl()).toString().trim();
                        ShareHelper.debugLog("MultipleShareMediaAdapter", "2" + captions.get(imgDto.getUrl()).toString().trim() + " " + caption);
                        if (caption == null) {
                            caption = "";
                        }
                        dto.setCaption(caption);
                    } else {
                        dto.setCaption("");
                    }
                    arrayList.add(dto);
                }
                break;
            case 2:
                // One album, either the picked one or an id-less album built from the typed name,
                // is applied to every video item.
                albumDTO = getProperAlbumInfo();
                VideoMediaItem videoDto;
                for (MediaItem mediaContentDTO : mediaItems) {
                    if (mediaContentDTO instanceof VideoMediaItem) {
                        // Only items that have a caption entry receive a title; items that were
                        // never bound keep their current title.
                        if (captions.containsKey(mediaContentDTO.getUrl())) {
                            String title = captions.get(mediaContentDTO.getUrl()).toString().trim();
                            ShareHelper.debugLog("MultipleShareMediaAdapter", "4 " + captions.get(mediaContentDTO.getUrl()).toString().trim() + " " + title);
                            if (title == null)
                                title = "";
                            // A blank title ends the loop at this item, so later items are neither
                            // updated nor added, and the flag left at true makes the method return
                            // null.
                            if (TextUtils.isEmpty(title)) {
                                titleEmpty = true;
                                break;
                            }
                            // Cleared after each non-blank title. If no item has a caption entry,
                            // the flag keeps the value left by the previous call.
                            titleEmpty = false;
                            ((VideoMediaItem) mediaContentDTO).setTitle(title);
                        }
                        videoDto = ((VideoMediaItem) mediaContentDTO);
                        videoDto.setAlbumName(albumDTO.getAlbn());
                        videoDto.setAlbumId(albumDTO.getAlbId());
                        videoDto.setMediaTags(mediaTags);
                    }
                    // Items that are not VideoMediaItem are still added, unchanged.
                    arrayList.add(mediaContentDTO);
                }

                break;
            case 1:
                // Same flow as the video case: shared album, titles from captions, a blank title
                // stops the loop and causes a null result.
                albumDTO = getProperAlbumInfo();
                AudioDto audioDto;
                for (MediaItem mediaContentDTO : mediaItems) {
                    if (mediaContentDTO instanceof AudioDto) {
                        if (captions.containsKey(mediaContentDTO.getUrl())) {
                            String title = captions.get(mediaContentDTO.getUrl()).toString().trim();
                            ShareHelper.debugLog("MultipleShareMediaAdapter", "3 " + captions.get(mediaContentDTO.getUrl()).toString().trim() + " " + title);
                            if (title == null)
                                title = "";
                            if (TextUtils.isEmpty(title)) {
                                titleEmpty = true;
                                break;
                            }
                            titleEmpty = false;
                            ((AudioDto) mediaContentDTO).setTitle(title);
                        }
                        audioDto = ((AudioDto) mediaContentDTO);
                        audioDto.setAlbumName(albumDTO.getAlbn());
                        audioDto.setAlbumId(albumDTO.getAlbId());
                        audioDto.setMediaTags(mediaTags);
                    }
                    arrayList.add(mediaContentDTO);
                }
                break;
            default:
                break;
        }
        // The rebind requested here makes audio and video rows whose stored title is blank show
        // the empty-title error, because titleEmpty is still true while they bind.
        if (titleEmpty) {
            arrayList = null;
            notifyDataSetChanged();
        }
        return arrayList;
    }


    /**
     * Edit-mode counterpart of getUploadImageDtoArrayList. An empty list gives type 0 and so an
     * empty result. Only editable items are changed, always in place. There is no blank-title
     * check, and the album comes from the activity's albumInfo, not from this adapter's choice.
     */
    public ArrayList<MediaItem> getUploadMediaDtoArrayListForEdit() {
        ArrayList<MediaItem> arrayList = new ArrayList<MediaItem>();
        AlbumDTO albumDTO = null;
        // Guards the empty list, unlike the upload method, which reads item 0 unconditionally.
        int type = mediaItems.size() > 0 ? mediaItems.get(0).getMediaType() : 0;

        switch (type) {
            case 3:
                for (MediaItem mediaItem : mediaItems) {
                    // Editable images take their trimmed caption, or an empty caption when they
                    // have no entry; non-editable images are added untouched.
                    if (mediaItem.isEditable()) {
                        if (captions.containsKey(mediaItem.getUrl())) {
                            String caption = captions.get(mediaItem.getUrl()).toString().trim();
                            ShareHelper.debugLog("MultipleShareMediaAdapter", "2" + captions.get(mediaItem.getUrl()).toString().trim() + " " + caption);
                            if (caption == null)
                                caption = "";
                            mediaItem.setCaption(caption);
                        } else {
                            mediaItem.setCaption("");
                        }
                    }
                    arrayList.add(mediaItem);

                }
                break;
            case 2:
                // activity.albumInfo is read for every editable video, so it must be set whenever
                // editable videos are present.
                albumDTO = activity.albumInfo;

                VideoMediaItem videoDto;
                for (MediaItem mediaItem : mediaItems) {
                    if (mediaItem instanceof VideoMediaItem) {
                        if (mediaItem.isEditable()) {
                            if (captions.containsKey(mediaItem.getUrl())) {
                                String title = captions.get(mediaItem.getUrl()).toString().trim();
                                ShareHelper.debugLog("MultipleShareMediaAdapter", "4 " + captions.get(mediaItem.getUrl()).toString().trim() + " " + title);
                                if (title == null)
                                    title = "";
                                ((VideoMediaItem) mediaItem).setTitle(title);
                            }
                            videoDto = ((VideoMediaItem) mediaItem);
                            videoDto.setAlbumName(albumDTO.getAlbn());
                            videoDto.setAlbumId(albumDTO.getAlbId());
                        }
                    }
                    arrayList.add(mediaItem);
                }

                break;
            case 1:
                // Audio follows the video edit rules: the activity's album, titles from captions,
                // and only editable items are changed.
                albumDTO = activity.albumInfo;
                AudioDto audioDto;
                for (MediaItem mediaItem : mediaItems) {
                    if (mediaItem instanceof AudioDto) {
                        if (mediaItem.isEditable()) {
                            if (captions.containsKey(mediaItem.getUrl())) {
                                String title = captions.get(mediaItem.getUrl()).toString().trim();
                                ShareHelper.debugLog("MultipleShareMediaAdapter", "3 " + captions.get(mediaItem.getUrl()).toString().trim() + " " + title);
                                if (title == null)
                                    title = "";
                                ((AudioDto) mediaItem).setTitle(title);
                            }

                            audioDto = ((AudioDto) mediaItem);
                            audioDto.setAlbumName(albumDTO.getAlbn());
                            audioDto.setAlbumId(albumDTO.getAlbId());
                        }
                    }
                    arrayList.add(mediaItem);
                }
                break;
            default:
                break;
        }
        return arrayList;
    }

    public boolean isCanChangePrivacy() {
        return canChangePrivacy;
    }

    /**
     * Delivers suggestions only while the album picker's tag input has focus; at any other time
     * they are dropped.
     */
    protected void notifyTagSearchAdapter(
            ArrayList<TagSuggestion> list) {
        ShareHelper.debugLog("MultipleShareMediaAdapter", "notifyTagSearchAdapter" + list.size());
        if (list == null) {
            return;
        }
        // Checks both the view id and the class before casting, because focusedView can be any of
        // the bound fields.
        if (focusedView != null && focusedView.getId() == R.id.r_u_albm_picker_MTACTV && focusedView instanceof MediaTagAutoCompleteTextView) {
            ShareHelper.debugLog("MultipleShareMediaAdapter", "notifyTagSearchAdapter1");
            ((MediaTagAutoCompleteTextView) focusedView).notifyAdapter(list);
            ((MediaTagAutoCompleteTextView) focusedView).showDropDown();
        }


    }

    /**
     * Runs for every field bound with this listener. Text is saved before focusedView changes, so
     * a field losing focus is still focusedView and its text is captured. Only then is the newly
     * focused field recorded, or null on focus loss.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // When the event is for the activity's status field, the bottom list layer is hidden.
        if (v == activity.statusEditText) {
            if (activity.bottomLayoutList != null) {
                activity.bottomLayoutList.setVisibility(View.GONE);
            }
        }
        activity.hideEmoticonLayoutIfShown();
        saveFocusedText();
        if (hasFocus) {
            focusedView = v;
        } else {
            focusedView = null;
        }

    }

    /**
     * Called at the start of every bind. If a field has focus, its text is saved through
     * saveFocusedText; if none does, the activity's status text is refreshed directly from its
     * status field.
     */
    protected void prepareStatusCaption() {
        if (saveFocusedText() == false) {
            if (activity.statusEditText != null) {
                activity.statusText = activity.statusEditText
                        .getStatusEditable();
            }
        }
    }

    /**
     * albumInfo always takes the given value, but albumName changes only when the album has a
     * name; a null album therefore keeps the previous typed name while albumInfo becomes null.
     */
    public void setAlbumInfo(AlbumDTO albumInfo) {
        if (albumInfo != null && albumInfo.getAlbn() != null) {
            ShareHelper.debugLog("MultipleShareMediaAdapter", "setAlbumInfo " + albumInfo.getAlbn() + " " + albumInfo.getAlbId());
            this.albumName = albumInfo.getAlbn();
        }
        this.albumInfo = albumInfo;
    }

    /**
     * Writes the album name into the album name field only when that field has focus; a null album
     * is ignored.
     */
    protected void setAlbumInfoToView(AlbumDTO albumInfo) {
        if (albumInfo == null) {
            return;
        }
        if (focusedView != null && focusedView.getId() == R.id.r_u_albm_picker_et
                && focusedView instanceof EditText) {
            ((EditText) focusedView).setText(albumInfo.getAlbn());
        }

    }

    /**
     * Treats the name as typed rather than picked. It trims the name, so " Trip " becomes "Trip",
     * and replaces albumInfo with a new album whose id is null; the picker row binds that state as
     * still editable.
     */
    public void setAlbumName(String albumName) {
        ShareHelper.errorLog("MultipleShareMediaAdapter", "setAlbumName " + albumName);
        if (albumName == null) {
            albumName = "";
        }
        this.albumName = albumName.trim();
        this.albumInfo = new AlbumDTO();
        albumInfo.setAlbn(this.albumName);
        albumInfo.setAlbId(null);
    }

    public void setCurrentRole(UserRoleDto currentRole) {
        this.currentRole = currentRole;
    }

    /**
     * Only stores the values; the header shows them on its next bind.
     */
    protected void setPrivecyInfoToView(PrivacyOption privacyInfo, boolean canChangePrivacy) {
        this.privacyInfo = privacyInfo;
        this.canChangePrivacy = canChangePrivacy;
    }

    /**
     * Rows before the first media item: only the status header in workModes 1, 2 and 4, and the
     * header plus the album picker otherwise. The item index is the position minus this value, so
     * position 3 in workMode 0 is item 1.
     */
    private int getHeaderCount() {
        return ((activity.workMode == 4
                || activity.workMode == 1 ||
                activity.workMode == 2) ? 1 : 2);
    }

    /**
     * Resets both halves of the album state together, so getProperAlbumInfo then builds an empty,
     * id-less album.
     */
    private void clearAlbumInfo() {
        albumName = "";
        this.albumInfo = null;
    }

    /**
     * Saves any focused text first, then binds by view type. The header sets up the status,
     * privacy and album rows for the workMode. Media rows map the position to an item index
     * through getHeaderCount and seed captions. The picker row reflects albumInfo.
     */
    @Override
    public void onBindViewHolder(final BaseViewHolder baseHolder, int position) {


        prepareStatusCaption();
        final int viewType = getItemViewType(position);
        switch (viewType) {
            case 0:
                final StatusHeaderViewHolder holder = (StatusHeaderViewHolder) baseHolder;
                // Modes 1 and 2 set the same hint; other modes keep the hint from the layout.
                if (activity.workMode == 1) {
                    holder.statusEdit.setHint(context
                            .getResources().getString(R.string.write_something_hint));
                } else if (activity.workMode == 2) {
                    holder.statusEdit.setHint(context
                            .getResources().getString(R.string.write_something_hint));
                }

                holder.statusEdit.setEnabled(true);
                // Marks the status field with a fixed tag. Caption fields use their item's URL as
                // tag instead, and saveFocusedText uses that URL as the caption key.
                holder.statusEdit.setTag("sts");
                // Role 1 gets a threshold of 65000; every other role gets 1.
                if (currentRole.getUserCurrentRole() == 1) {
                    holder.statusEdit.setThreshold(65000);
                } else {
                    holder.statusEdit.setThreshold(1);
                }


                // Cleared before the holder is handed to the activity, which receives the header
                // holder again on every bind.
                holder.feedBaseHolder = null;
                activity.setStatusUserInfoHolder(holder);

                holder.statusEdit.setOnClickListener(activity.hideEmoticonClickListener);

                // Privacy controls by workMode: hidden in 2, 3 and 4; a fixed, non-clickable
                // public label in 6; a fixed friends label with the owner's name in 1; otherwise
                // the current privacyInfo, clickable except in workMode 5.
                if (hidePrivacyRow == false) {
                    if (activity.workMode == 2
                            || activity.workMode == 4
                            || activity.workMode == 3) {
                        holder.privacyRow.setVisibility(View.GONE);
                        holder.pagePanel.setVisibility(View.GONE);
                        holder.profilePanel.setVisibility(View.GONE);
                    } else if (activity.workMode == 6) {
                        holder.privacyRow.setVisibility(View.VISIBLE);
                        holder.privacyRow.setEnabled(false);
                        holder.privacyRow.setClickable(false);
                        holder.privacyNameView.setText(
                                activity.getResources().getString(R.string.public_));
                        holder.pagePanel.setVisibility(View.GONE);
                        holder.profilePanel.setVisibility(View.GONE);
                        holder.privacyIcon
                                .setImageResource(R.drawable.public_icon);
                    } else if (activity.workMode == 1) {
                        holder.privacyRow.setVisibility(View.VISIBLE);
                        holder.privacyRow.setEnabled(false);
                        holder.privacyRow.setClickable(false);
                        // The label is the activity owner's full name followed by the friends
                        // suffix string, so ownerProfile must be set in this mode.
                        holder.privacyNameView
                                .setText(activity.ownerProfile.getFullName()
                                        + activity.getResources()
                                        .getString(R.string.s_friends));
                        holder.pagePanel.setVisibility(View.GONE);
                        holder.profilePanel.setVisibility(View.VISIBLE);
                        holder.privacyIcon
                                .setImageResource(R.drawable.f_icon);
                    } else {
                        holder.privacyRow.setVisibility(View.VISIBLE);
                        // The page panel replaces the profile panel only for privacy id 25 on a
                        // profile page; 25 is also the value getPrivecyInfoInt reports when no
                        // privacy is set.
                        if (privacyInfo.getPrivecyId() == 25 && profilePage) {
                            holder.pagePanel.setVisibility(View.VISIBLE);
                            holder.profilePanel.setVisibility(View.GONE);
                        } else {
                            holder.profilePanel.setVisibility(View.VISIBLE);
                            holder.pagePanel.setVisibility(View.GONE);
                        }
                        // workMode 5 makes the privacy controls read-only by removing their click
                        // handlers and hiding the page panel.
                        if (activity.workMode != 5) {
                            holder.privacyRow
                                    .setOnClickListener(activity.privacyClickListener);
                            holder.pagePanel.setOnClickListener(activity.privacyClickListener);
                            holder.profilePanel.setOnClickListener(activity.privacyClickListener);
                        } else {
                            holder.pagePanel.setVisibility(View.GONE);
                            holder.privacyRow
                                    .setOnClickListener(null);
                            holder.pagePanel.setOnClickListener(null);
                            holder.profilePanel.setOnClickListener(null);
                        }
                        // Name and icon come from the stored privacyInfo, which
                        // setPrivecyInfoToView replaces and the remove and clear buttons reset to
                        // a default.
                        holder.privacyNameView.setText(
                                privacyInfo.getPrivecyName());
                        holder.privacyIcon
                                .setImageResource(privacyInfo.getPrivacyImageResourceId());
                    }
                } else {
                    // With hidePrivacyRow set, the row and page panel are hidden; the profile
                    // panel keeps whatever visibility it already had.
                    holder.privacyRow.setVisibility(View.GONE);
                    holder.pagePanel.setVisibility(View.GONE);
                    holder.pagePanel.setOnClickListener(null);
                }
                // A header tap opens the bottom list layer only when friend timeline is selected
                // on the activity.
                if (activity.friendTimelineSelected) {
                    holder.headerView
                            .setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                    activity.showBottomListLayer();
                                }
                            });
                }

                holder.hiddenShareIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });

                // The album row appears only in workMode 0 with at least one item. It shows
                // albumName once an album object exists, and the generic album label otherwise.
                if (mediaItems.size() > 0 && activity.workMode == 0) {
                    holder.albumRow.setVisibility(View.VISIBLE);
                    if (albumInfo != null) {
                        holder.albumNameView.setText(albumName);
                    } else {
                        holder.albumNameView.setText(activity.getResources().getString(R.string.album));
                    }
                } else {
                    holder.albumRow.setVisibility(View.GONE);
                }


                // In workMode 5 the row is disabled, though the click listener below is still
                // attached.
                if (activity.workMode == 5) {
                    holder.albumRow.setEnabled(false);
                    holder.albumRow.setClickable(false);
                } else {
                    holder.albumRow.setEnabled(true);
                    holder.albumRow.setClickable(true);
                }
                // Opens the album list with request code 1125, passing the audio albums when the
                // first item is audio (type 1) and the video albums for any other type.
                holder.albumRow.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        MediaAlbumListActivity.startActivityForResult(activity,
                                UserSession.getInstance(context).getUserProfile().getUserTableId(),
                                mediaItems.get(0).getMediaType(), (mediaItems.get(0).getMediaType() == 1) ? activity.audioAlbums : activity.videoAlbums, 1125, false, currentRole);
                    }
                });
                break;

            default:
                switch (viewType) {


                    case 1:
                        final AudioViewHolder audioHolder = (AudioViewHolder) baseHolder;
                        // The index is captured for the click listeners below, so it reflects the
                        // item's place at bind time.
                        final int audioPosition = position - getHeaderCount();
                        final AudioDto audioDto = ((AudioDto) mediaItems.get(audioPosition));
                        String audioUrl = audioDto.getSourceType() == AudioDto.SOURCE_SERVER ?
                                audioDto.getThumbImageUrl() : "file://" + audioDto.getThumbImageUrl();
                        // For editable items the caption map is seeded from the item's title the
                        // first time the item is seen. After that the field shows the stored text,
                        // with an error when it is blank and the last upload attempt found a blank
                        // title.
                        if (audioDto.isEditable()) {
                            if (!captions.containsKey(mediaItems.get(audioPosition).getUrl())) {
                                if (audioDto.getTitle() == null || audioDto.getTitle().length() == 0) {
                                    audioHolder.titleInput.setText("");
                                } else {
                                    audioHolder.titleInput.setText(audioDto.getTitle());
                                }
                                // Stores the field's text under the item URL; later focus changes
                                // replace this entry through addCaption.
                                captions.put(mediaItems.get(audioPosition).getUrl(),
                                        audioHolder.titleInput.getText());
                            }
                            String title = captions.get(mediaItems.get(audioPosition).getUrl()).toString();
                            if (TextUtils.isEmpty(title) && titleEmpty) {
                                ShareHelper.errorLog("MultipleShareMediaAdapter",
                                        "position: " + audioPosition);
                                audioHolder.titleInput.setError(context
                                        .getString(R.string.media_title_empty_msg));
                                audioHolder.titleInput.setText("");
                            } else {
                                audioHolder.titleInput.setError(null);
                                audioHolder.titleInput
                                        .setText(title);
                            }
                            // The URL tag lets saveFocusedText file this field's text under the
                            // right item.
                            audioHolder.titleInput.setTag(mediaItems.get(audioPosition).getUrl());
                            audioHolder.titleInput.setEnabled(true);
                            audioHolder.titleInput.setOnFocusChangeListener(this);
                            audioHolder.removeButton.setVisibility(View.VISIBLE);
                        } else {
                            // Read-only items show their own title in a disabled field with no
                            // remove button; their text never enters the caption map.
                            if (audioDto.getTitle() == null
                                    || audioDto.getTitle().length() == 0) {
                                audioHolder.titleInput.setText("");
                            } else {
                                audioHolder.titleInput.setText(audioDto
                                        .getTitle());
                            }
                            audioHolder.titleInput
                                    .setHint(context.getResources()
                                            .getString(
                                                    R.string.updateFeedAudioTitleHint));
                            audioHolder.durationView
                                    .setText(DateUtils
                                            .getShowableDurationString(audioDto
                                                    .getDuration()));
                            audioHolder.titleInput.setEnabled(false);
                            audioHolder.removeButton.setVisibility(View.GONE);
                        }
                        // Duration is set for both editable and read-only items.
                        audioHolder.durationView.setText(DateUtils
                                .getShowableDurationString(audioDto
                                        .getDuration()));
                        final String audioUrl1 = audioUrl;
                        // Shows the default music icon while loading and on failure, so the
                        // transparent error color set on the request never shows here.
                        ViewTarget<ImageView, GlideDrawable> audioTarget = new ViewTarget<ImageView, GlideDrawable>(audioHolder.thumbImage) {

                            @Override
                            public void onResourceReady(GlideDrawable drawable, GlideAnimation<? super GlideDrawable> transition) {
                                audioHolder.thumbImage.setImageDrawable(drawable);
                            }
                            @Override
                            public void onLoadStarted(Drawable placeholder) {
                                audioHolder.thumbImage.setImageResource(R.drawable.media_music_default_icon);
                            }

                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                audioHolder.thumbImage.setImageResource(R.drawable.media_music_default_icon);
                            }
                        };
                        // Disk caching is turned off for these thumbnails.
                        DrawableTypeRequest<String> audioRequest = Glide.with(activity).load(audioUrl1);
                        audioRequest.error(R.color.transparent);
                        audioRequest.diskCacheStrategy(DiskCacheStrategy.NONE);
                        audioRequest.into(audioTarget);
                        // workMode 5 never allows removal, so the button stays hidden and no
                        // listener is attached.
                        if (activity.workMode == 5) {
                            audioHolder.removeButton.setVisibility(View.GONE);
                        } else {
                            audioHolder.removeButton.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // Removes the item at the bind-time index, then the first
                                    // activity audio entry with the same main URL, so the two
                                    // lists stay aligned. When nothing is left, album and privacy
                                    // return to defaults. notifyDataSetChanged runs in finally, so
                                    // the list is redrawn even if removal throws.
                                    try {
                                        AudioDto mediaContentDTO = ((AudioDto) mediaItems
                                                .remove(audioPosition));

                                        if (mediaContentDTO != null && activity.audioDtos != null) {
                                            Iterator<AudioDto> iterator = activity.audioDtos.iterator();
                                            while (iterator.hasNext()) {
                                                AudioDto mediaContentDTO2 = iterator.next();
                                                if (mediaContentDTO2
                                                        .getMainUrl()
                                                        .equals(mediaContentDTO
                                                                .getMainUrl())) {
                                                    activity.audioDtos
                                                            .remove(mediaContentDTO2);
                                                    break;
                                                }
                                            }
                                        }
                                        if (mediaItems == null || mediaItems.size() == 0) {
                                            clearAlbumInfo();
                                            setPrivecyInfoToView(new PrivacyOption(), true);
                                        }
                                    } catch (Exception e) {
                                        ShareHelper.printStackTrace("MultipleShareMediaAdapter", e);
                                    } finally {
                                        notifyDataSetChanged();
                                    }

                                }
                            });
                        }
                        audioHolder.playButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Only non-server audio plays from here; a tap on a server item
                                // does nothing. Every item is cast to AudioDto and passed as a
                                // local MediaDTO, and the player starts at this row's index.
                                if (audioDto
                                        .getSourceType() != AudioDto.SOURCE_SERVER) {

                                    ArrayList<MediaDTO> mediaList = new ArrayList<>();
                                    for (int i = 0; i < mediaItems.size(); i++) {
                                        MediaDTO mediaDTO = new MediaDTO(1);
                                        AudioDto mediaContentDTO = ((AudioDto) mediaItems
                                                .get(i));
                                        mediaDTO.setIsLocal(true);
                                        mediaDTO.setTitle(mediaContentDTO
                                                .getTitle());
                                        mediaDTO.setStreamUrl(mediaContentDTO.getMainUrl());
                                        mediaDTO.setArtist(mediaContentDTO.getArtist());
                                        mediaDTO.setDuration(mediaContentDTO.getDuration());
                                        mediaDTO.setThumbImageUrl(mediaContentDTO.getThumbImageUrl());
                                        mediaList.add(mediaDTO);
                                    }
                                    // Privacy for playback is taken from the first MediaDTO built
                                    // above, or 0 when the list is empty.
                                    if (mediaList.size() > 0) {
                                        mediaPrivacy = mediaList.get(0).getMediaPrivacy();
                                    } else {
                                        mediaPrivacy = 0;
                                    }
                                    RingExoPlayerActivity.startPlayer(1, activity, UserSession.getInstance(activity.getApplicationContext()).getUserProfile().getUserTableId(),
                                            "", mediaList, audioPosition, 0, 0, mediaPrivacy, currentRole,
                                            "");
                                }
                            }
                        });
                        break;
                    case 2:
                        final VideoViewHolder videoHolder = (VideoViewHolder) baseHolder;
                        final int videoPosition = position - getHeaderCount();
                        final VideoMediaItem videoDto = ((VideoMediaItem) mediaItems.get(videoPosition));
                        String videoUrl = videoDto.getSourceType() == VideoMediaItem.SOURCE_SERVER ?
                                videoDto.getThumbImageUrl() : "file://" + videoDto.getMainUrl();
                        ShareHelper.debugLog("MultipleShareMediaAdapter", "MEDIA_TYPE_VIDEO " + videoUrl);
                        // Thumbnails are shown square (ratio 1.0).
                        videoHolder.thumbImage.setRatio(1.0f);
                        // Editable videos follow the same caption seeding and empty-title error
                        // rules as audio, keyed by the item URL.
                        if (videoDto.isEditable()) {
                            ShareHelper.errorLog("MultipleShareMediaAdapter", "isEditable true");

                            if (!captions.containsKey(mediaItems.get(videoPosition).getUrl())) {
                                if (videoDto.getTitle() == null || videoDto.getTitle().length() == 0) {
                                    videoHolder.titleInput.setText("");
                                } else {
                                    videoHolder.titleInput.setText(videoDto.getTitle());
                                }
                                captions.put(mediaItems.get(videoPosition).getUrl(),
                                        videoHolder.titleInput.getText());
                            }

                            String title = captions.get(mediaItems.get(videoPosition).getUrl()).toString();
                            if (TextUtils.isEmpty(title) && titleEmpty) {
                                ShareHelper.errorLog("MultipleShareMediaAdapter",
                                        "position: " + videoPosition);
                                videoHolder.titleInput.setError(context
                                        .getString(R.string.media_title_empty_msg));
                                videoHolder.titleInput.setText("");
                            } else {
                                videoHolder.titleInput.setError(null);
                                videoHolder.titleInput
                                        .setText(title);
                            }
                            videoHolder.titleInput.setTag(mediaItems.get(videoPosition).getUrl());
                            videoHolder.titleInput.setEnabled(true);
                            videoHolder.titleInput.setOnFocusChangeListener(this);
                            videoHolder.removeButton.setVisibility(View.VISIBLE);
                        } else {
                            // Read-only videos show their own title in a disabled field without a
                            // remove button.
                            ShareHelper.errorLog("MultipleShareMediaAdapter", "isEditable false");
                            if (videoDto.getTitle() == null
                                    || videoDto.getTitle().length() == 0) {
                                videoHolder.titleInput.setText("");
                            } else {
                                videoHolder.titleInput.setText(videoDto
                                        .getTitle());
                            }
                            videoHolder.titleInput
                                    .setHint(context.getResources()
                                            .getString(
                                                    R.string.updateFeedAudioTitleHint));

                            videoHolder.titleInput.setEnabled(false);
                            videoHolder.removeButton.setVisibility(View.GONE);
                        }

                        final String finalUrl = videoUrl;
                        // A ready drawable is set on the thumbnail; start and failure leave the
                        // current image unchanged.
                        ViewTarget<ImageView, GlideDrawable> target = new ViewTarget<ImageView, GlideDrawable>(videoHolder.thumbImage) {

                            @Override
                            public void onResourceReady(GlideDrawable drawable, GlideAnimation<? super GlideDrawable> transition) {
                                videoHolder.thumbImage.setImageDrawable(drawable);
                            }
                            @Override
                            public void onLoadStarted(Drawable placeholder) {
                            }

                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            }
                        };
                        DrawableTypeRequest<String> request = Glide.with(activity).load(finalUrl);
                        request.error(R.color.transparent);
                        request.diskCacheStrategy(DiskCacheStrategy.NONE);
                        request.into(target);
                        // Only local videos play, each as a one-item list starting at index 0;
                        // taps on server videos do nothing.
                        videoHolder.playButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (videoDto.getSourceType() != VideoMediaItem.SOURCE_SERVER) {
                                    MediaDTO mediaDTO = new MediaDTO(2);
                                    VideoMediaItem mediaContentDTO = ((VideoMediaItem) mediaItems
                                            .get(videoPosition));
                                    mediaDTO.setIsLocal(true);
                                    mediaDTO.setTitle(mediaContentDTO
                                            .getTitle());
                                    mediaDTO.setStreamUrl(mediaContentDTO.getMainUrl());
                                    mediaDTO.setArtist(mediaContentDTO.getArtist());
                                    mediaDTO.setDuration(mediaContentDTO.getDuration());
                                    mediaDTO.setThumbImageUrl(mediaContentDTO.getThumbImageUrl());
                                    ArrayList<MediaDTO> mediaList = new ArrayList<>();
                                    mediaList.add(mediaDTO);
                                    RingExoPlayerActivity.startPlayer(2, activity, UserSession.getInstance(activity.getApplicationContext()).getUserProfile().getUserTableId(),
                                            "", mediaList, 0, 0, 0, mediaDTO.getMediaPrivacy(), currentRole,
                                            "");
                                }
                            }
                        });
                        if (activity.workMode == 5) {
                            videoHolder.removeButton.setVisibility(View.GONE);
                        } else {
                            // Same removal as audio: drop the item from mediaItems and the first
                            // activity video entry with the same main URL, reset album and privacy
                            // when the list is empty, and always redraw.
                            videoHolder.removeButton.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    try {
                                        MediaItem mediaContentDTO = mediaItems
                                                .remove(videoPosition);

                                        if (mediaContentDTO != null && activity.videoDtos != null) {
                                            Iterator<VideoMediaItem> iterator = activity.videoDtos.iterator();
                                            while (iterator.hasNext()) {
                                                VideoMediaItem mediaContentDTO2 = iterator.next();
                                                if (mediaContentDTO2
                                                        .getMainUrl()
                                                        .equals(mediaContentDTO
                                                                .getMainUrl())) {
                                                    activity.videoDtos
                                                            .remove(mediaContentDTO2);
                                                    break;
                                                }
                                            }
                                        }
                                        if (mediaItems == null || mediaItems.size() == 0) {
                                            clearAlbumInfo();
                                            setPrivecyInfoToView(new PrivacyOption(), true);
                                        }
                                    } catch (Exception e) {
                                        ShareHelper.printStackTrace("MultipleShareMediaAdapter", e);
                                    } finally {
                                        notifyDataSetChanged();
                                    }

                                }
                            });
                        }
                        break;
                    case 3:
                        final ImageViewHolder imageHolder = (ImageViewHolder) baseHolder;
                        // Item index for this row, captured for the remove and effect listeners.
                        final int index = position - getHeaderCount();
                        ShareHelper.errorLog("MultipleShareMediaAdapter", mediaItems.get(index).getUrl());
                        String url = "";

                        if (mediaItems.get(index).getSourceType() == 2) {
                            url = mediaItems.get(index).getUrl();
                            imageHolder.effectButton.setVisibility(View.GONE);
                        } else {
                            url = "file://" + mediaItems.get(index).getUrl();
                            ShareHelper.debugLog("MultipleShareMediaAdapter", "adpt MEDIA_TYPE_IMAGE " + url);
                            // The effect button is sized to half its drawable's intrinsic size, so
                            // a 48 by 48 drawable gives 24 by 24. It is then pinned to the right
                            // with a 10 pixel right margin and centred vertically.
                            int width = imageHolder.effectButton.getDrawable().getIntrinsicWidth() / 2;
                            int height = imageHolder.effectButton.getDrawable()
                                    .getIntrinsicHeight() / 2;
                            RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(width,
                                    height);
                            lParams.setMargins(0, 0, 10, 0);
                            lParams.addRule(RelativeLayout.CENTER_VERTICAL);
                            lParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            imageHolder.effectButton
                                    .setLayoutParams(lParams);
                            imageHolder.effectButton.setScaleType(ImageView.ScaleType.FIT_XY);
                            imageHolder.effectButton.setVisibility(View.VISIBLE);
                        }

                        if (mediaItems.get(index).isEditable()) {

                            // The first bind seeds the caption: items of source type 2 start from
                            // their own caption, local items start empty.
                            if (!captions.containsKey(mediaItems.get(index).getUrl())) {
                                if (mediaItems.get(index).getSourceType() == 2) {
                                    imageHolder.captionInput.setText(mediaItems.get(index).getCaption());
                                } else {
                                    imageHolder.captionInput.setText("");
                                }
                                captions.put(mediaItems.get(index).getUrl(),
                                        imageHolder.captionInput.getText());
                            }
                            // The field always shows the stored caption, which keeps text typed
                            // earlier after the row is recycled and rebound.
                            imageHolder.captionInput.setText(captions.get(mediaItems.get(index).getUrl()));
                            imageHolder.captionInput
                                    .setHint(context.getResources().getString(R.string.updateFeedImageCaptionHint));
                            imageHolder.captionInput.setTag(mediaItems.get(index).getUrl());
                            imageHolder.captionInput.setEnabled(true);
                            imageHolder.captionInput.setOnFocusChangeListener(this);
                            imageHolder.removeButton.setVisibility(View.VISIBLE);
                        } else {
                            // Non-editable images get a null tag, so saveFocusedText stores
                            // nothing for them, and a hint that editing is disabled.
                            imageHolder.captionInput
                                    .setText("");
                            imageHolder.captionInput
                                    .setHint(context.getResources().getString(R.string.updateFeedImageCaptionDisableHint));
                            imageHolder.captionInput.setTag(null);
                            imageHolder.captionInput
                                    .setEnabled(false);
                            imageHolder.removeButton.setVisibility(View.GONE);
                        }
                        final String finalUrl1 = url;
                        ShareHelper.errorLog("imageUrls.get(position) +++ ", url + "<++>");
                        // The spinner shows while the image loads and hides on success or failure;
                        // on success the image height switches to match its parent.
                        ViewTarget<ImageView, GlideDrawable> target1 = new ViewTarget<ImageView, GlideDrawable>(imageHolder.imageView) {

                            @Override
                            public void onResourceReady(GlideDrawable drawable, GlideAnimation<? super GlideDrawable> transition) {
                                imageHolder.progressBar.setVisibility(View.GONE);
                                imageHolder.imageView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                                imageHolder.imageView.setImageDrawable(drawable);
                            }
                            @Override
                            public void onLoadStarted(Drawable placeholder) {
                                imageHolder.progressBar.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                imageHolder.progressBar.setVisibility(View.GONE);
                            }
                        };
                        DrawableTypeRequest<String> request1 = Glide.with(activity).load(finalUrl1);
                        request1.error(R.color.transparent);
                        request1.diskCacheStrategy(DiskCacheStrategy.NONE);
                        request1.into(target1);
                        if (activity.workMode == 5) {
                            imageHolder.removeButton.setVisibility(View.GONE);
                            imageHolder.effectButton.setVisibility(View.GONE);
                        } else {
                            // Removes the image only from mediaItems; unlike audio and video there
                            // is no activity list to update, and the caption entry stays in the
                            // map.
                            imageHolder.removeButton.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    try {
                                        captions.containsKey(mediaItems.get(index).getUrl());
                                        mediaItems.remove(index);
                                        if (mediaItems == null || mediaItems.size() == 0) {
                                            clearAlbumInfo();
                                            setPrivecyInfoToView(new PrivacyOption(), true);
                                        }
                                    } catch (Exception e) {
                                        ShareHelper.printStackTrace("MultipleShareMediaAdapter", e);
                                    } finally {
                                        notifyDataSetChanged();
                                    }
                                }
                            });


                            // Sends the item's local path to the effect screen with request code
                            // 1123 and a slide transition; the result comes back to the activity.
                            imageHolder.effectButton.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View view) {
                                    Intent effectIntent = new Intent(
                                            activity,
                                            ImageEffectActivity.class);
                                    effectIntent.putExtra("image_path_for_effect",
                                            mediaItems.get(index).getUrl());
                                    activity.startActivityForResult(
                                            effectIntent,
                                            1123);
                                    activity.overridePendingTransition(
                                            R.anim.slide_in_left_activity,
                                            R.anim.slide_out_right_activity);
                                }
                            });
                        }
                        // A tap on the caption field hides the emoticon panel, whether or not the
                        // field is editable.
                        imageHolder.captionInput
                                .setOnClickListener(activity.hideEmoticonClickListener);
                        break;
                    case 4:
                        final AlbumPickerViewHolder albumPickerHolder = (AlbumPickerViewHolder) baseHolder;
                        // Read-only picker: shows the activity's album name, hides the pick button
                        // but keeps its space, disables the tag input (and hides it for images)
                        // and hides the clear button.
                        if (activity.workMode == 5) {
                            albumPickerHolder.albumNameView.setText(activity.albumInfo
                                    .getAlbn());
                            albumPickerHolder.albumNameView.setEnabled(false);
                            albumPickerHolder.pickButton.setVisibility(View.INVISIBLE);
                            if (mediaItems.get(0).getMediaType() == 3) {
                                albumPickerHolder.tagInput.setVisibility(View.GONE);
                                albumPickerHolder.tagInput.setOnFocusChangeListener(null);
                                albumPickerHolder.tagInput.setEnabled(false);
                            } else {
                                albumPickerHolder.tagInput.setVisibility(View.VISIBLE);
                                albumPickerHolder.tagInput.setOnFocusChangeListener(null);
                                albumPickerHolder.tagInput.setEnabled(false);
                            }

                            albumPickerHolder.clearButton.setVisibility(View.GONE);
                        } else {
                            // Keeps albumName non-null before it is used for display below.
                            if (albumName == null) {
                                albumName = "";
                            }
                            albumPickerHolder.pickButton
                                    .setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            MediaAlbumListActivity
                                                    .startActivityForResult(
                                                            activity,
                                                            UserSession.getInstance(context).getUserProfile().getUserTableId(),
                                                            mediaItems.get(0).getMediaType(),
                                                            ((mediaItems.get(0).getMediaType() == 1) ? activity.audioAlbums
                                                                    : activity.videoAlbums),
                                                            1125, false, currentRole);
                                        }
                                    });


                            // Tags apply only to audio and video; for images the tag input is
                            // hidden and detached from focus tracking.
                            if (mediaItems.get(0).getMediaType() == 3) {
                                albumPickerHolder.tagInput.setVisibility(View.GONE);
                                albumPickerHolder.tagInput.setOnFocusChangeListener(null);
                                albumPickerHolder.tagInput.setEnabled(false);
                            } else {
                                albumPickerHolder.tagInput.setVisibility(View.VISIBLE);
                                albumPickerHolder.tagInput.setOnFocusChangeListener(this);
                                albumPickerHolder.tagInput.setServerCallForSuggessionListener(activity);
                                // Restores the tag text that saveFocusedText stored in
                                // statusEditable, so tags typed earlier reappear after rebinding.
                                albumPickerHolder.tagInput.setCustomEditable(statusEditable);
                                albumPickerHolder.tagInput.setEnabled(true);
                            }

                            // A picked album (non-null id) is shown locked with a clear button. An
                            // album with a null id was typed, so the field stays editable and the
                            // clear button hidden. With no album the field is empty and editable.
                            if (albumInfo != null) {
                                albumPickerHolder.albumNameView.setText(albumName);
                                albumPickerHolder.clearButton.setVisibility(View.VISIBLE);


                                albumPickerHolder.albumNameView.setEnabled(false);
                                albumPickerHolder.albumNameView.setOnFocusChangeListener(null);
                                if (albumInfo.getAlbId() == null) {
                                    albumPickerHolder.albumNameView.setText(albumName);
                                    albumPickerHolder.clearButton.setVisibility(View.GONE);
                                    albumPickerHolder.albumNameView.setEnabled(true);
                                    albumPickerHolder.albumNameView.setOnFocusChangeListener(this);
                                }
                            } else {
                                albumPickerHolder.albumNameView.setText("");
                                albumPickerHolder.clearButton.setVisibility(View.GONE);
                                albumPickerHolder.albumNameView.setEnabled(true);
                                albumPickerHolder.albumNameView.setOnFocusChangeListener(this);
                            }

                            // Clearing drops the album, resets privacy to a default option and
                            // redraws every row.
                            albumPickerHolder.clearButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ShareHelper.errorLog("MultipleShareMediaAdapter", "Aise");
                                    clearAlbumInfo();
                                    setPrivecyInfoToView(new PrivacyOption(), true);
                                    notifyDataSetChanged();
                                }
                            });

                        }
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    /**
     * Inflates the layout for each view type that getItemViewType can return; any other type
     * yields null.
     */
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parentView, int viewType) {
        BaseViewHolder baseViewHolder = null;
        switch (viewType) {
            case 0:
                baseViewHolder = new StatusHeaderViewHolder(inflater.inflate(R.layout.book_mybook_list_header,
                        parentView, false));
                break;
            case 4:
                baseViewHolder = new AlbumPickerViewHolder(inflater.inflate(R.layout.row_upload_album_picker_item,
                        parentView, false));
                break;

            case 3:
                baseViewHolder = new ImageViewHolder(inflater.inflate(R.layout.row_upload_album_item,
                        parentView, false));
                break;

            case 1:
                baseViewHolder = new AudioViewHolder(inflater.inflate(R.layout.row_upload_album_item_audio,
                        parentView, false));
                break;
            case 2:
                baseViewHolder = new VideoViewHolder(inflater.inflate(R.layout.row_upload_album_item_video,
                        parentView, false));
                break;

            default:
                break;
        }
        return baseViewHolder;
    }

    /**
     * Lets each holder release its own resources; the image-bearing holders clear their Glide
     * requests.
     */
    @Override
    public void onViewRecycled(BaseViewHolder holder) {
        switch (holder.getItemViewType()) {
            case 0:
                StatusHeaderViewHolder viewHolder = (StatusHeaderViewHolder) holder;
                viewHolder.viewRecyle();
                break;
            case 4:
                AlbumPickerViewHolder friendListViewHolder = (AlbumPickerViewHolder) holder;
                friendListViewHolder.viewRecyle();
                break;
            case 2:
                VideoViewHolder videoholder = (VideoViewHolder) holder;
                videoholder.viewRecyle();
                break;
            case 3:
                ImageViewHolder loader = (ImageViewHolder) holder;
                loader.viewRecyle();
                break;
            case 1:
                AudioViewHolder audioHolder = (AudioViewHolder) holder;
                audioHolder.viewRecyle();
                break;


        }
    }

    /**
     * Copies the focused field's text into the matching adapter or activity state, chosen by the
     * field's view id, and returns whether a field had focus. Caption and title fields are keyed
     * by their URL tag, and fields with a null or empty tag are skipped.
     */
    private boolean saveFocusedText() {
        if (focusedView != null) {
            switch (focusedView.getId()) {
                case R.id.book_my_edittext: {

                    // The activity's bottomLayoutList must be non-null whenever the status field
                    // is the focused view.
                    activity.bottomLayoutList.setVisibility(View.GONE);
                    if (focusedView instanceof FeedMultiAutoCompleteTextView) {
                        activity.statusText = ((FeedMultiAutoCompleteTextView) focusedView)
                                .getStatusEditable();
                    } else if (activity.statusEditText != null) {
                        activity.statusText = activity.statusEditText
                                .getStatusEditable();
                    }
                }
                break;
                // The album name is saved through setAlbumName, which marks it as a typed, id-less
                // album. The caption case then also runs and stores something only if this field
                // carries a tag.
                case R.id.r_u_albm_picker_et:
                    if (focusedView instanceof EditText) {
                        setAlbumName(((EditText) focusedView).getText().toString());
                    }
                    // falls through to the caption case

                case R.id.itemEdtAlbumCaption: {
                    String tag = (String) focusedView.getTag();
                    if (tag != null && tag.length() >= 1) {
                        if (focusedView instanceof EditText) {
                            addCaption(tag,
                                    ((EditText) focusedView).getText());
                        }
                    }
                }
                break;

                // Keeps both the raw tag text, so the field can be restored, and the parsed tag
                // list for the upload list.
                case R.id.r_u_albm_picker_MTACTV: {
                    if (focusedView instanceof MediaTagAutoCompleteTextView) {
                        statusEditable = ((MediaTagAutoCompleteTextView) focusedView).getText();
                        mediaTags = ((MediaTagAutoCompleteTextView) focusedView).getTags();
                    }
                }
                break;
                case R.id.r_u_au_title_et: {
                    String tag = (String) focusedView.getTag();
                    if (tag != null && tag.length() >= 1) {
                        if (focusedView instanceof EditText) {
                            addCaption(tag,
                                    ((EditText) focusedView).getText());
                        }
                    }
                }
                break;


                case R.id.r_u_vd_title_et: {
                    String tag = (String) focusedView.getTag();
                    if (tag != null && tag.length() >= 1) {
                        if (focusedView instanceof EditText) {
                            addCaption(tag,
                                    ((EditText) focusedView).getText());
                        }
                    }
                }
                break;

                // Any other focused field falls back to refreshing the activity's status text from
                // its status field.
                default: {
                    if (activity.statusEditText != null) {
                        activity.statusText = activity.statusEditText
                                .getStatusEditable();
                    }
                }
                break;

            }
            return true;
        } else {
            return false;
        }
    }

    public void setProfile(Profile ownerProfile) {
    }
}
