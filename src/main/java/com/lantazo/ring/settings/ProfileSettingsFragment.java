/*
 * Shows the about screen of the user or of one of the user's pages: basic info, profile and cover
 * images, work, education, skill and profession sections, plus page-list, make-default, block and
 * invite cards. onCreateView resolves roleId and baseProfile in loadArguments, binds the image
 * controls in initUI, then builds the rest and sends the first requests in initViews. Server
 * replies arrive in onReceivedMessage, merge into the workHistory, educationHistory and
 * skillHistory maps keyed by item id, and are redrawn on the UI thread. Image changes pass through
 * a permission check, a picker and onActivityResult to PhotoSortrActivity, with the static
 * imageSourceType naming the target image.
 */
package com.lantazo.ring.settings;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.baseclasses.Profile;
import com.lantazo.model.ResourceItem;
import com.lantazo.model.UserRoleDto;
import com.lantazo.newsfeed.BookSingleAlbumImagesActivityRecycle;
import com.lantazo.newsfeed.FeedImage;
import com.lantazo.newsfeed.FullImageActivity;
import com.lantazo.newsfeed.GalleryImageDto;
import com.lantazo.newsfeed.NewsfeedActions;
import com.lantazo.ring.App;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ring.multitouch.photosortr.PhotoSortrActivity;
import com.lantazo.ring.profile.ui.AddEducationActivity;
import com.lantazo.ring.profile.ui.AddSkillActivity;
import com.lantazo.ring.profile.ui.AddWorkActivity;
import com.lantazo.ring.profile.ui.BlockActivity;
import com.lantazo.ring.profile.ui.CustomImageGalleryActivityForFeed;
import com.lantazo.ring.profile.ui.InviteFriendsFromPageActivity;
import com.lantazo.ring.profile.ui.NewAboutEditInfo;
import com.lantazo.ring.profile.ui.NewProfileAboutActivity;
import com.lantazo.ring.profile.ui.NumberFormatter;
import com.lantazo.ring.profile.ui.RingAlbumActivity;
import com.lantazo.ring.profile.ui.parsing.ProfileJsonParser;
import com.lantazo.ring.profile.ui.helper.ProfileDataUtils;
import com.lantazo.ring.profile.ui.update.presentation.RingProfileUpdateActivity;
import com.lantazo.ring.settings.pages.PageListAdapter;
import com.lantazo.ring.ui.SettingsConstants;
import com.lantazo.ringme.BaseFragment;
import com.lantazo.ringme.FriendActions;
import com.lantazo.utils.AnimUtils;
import com.lantazo.utils.AppUtils;
import com.lantazo.utils.JsonKeys;
import com.lantazo.utils.NetworkUtils;
import com.lantazo.utils.PermissionUtils;
import com.lantazo.utils.ProfileUtils;
import com.lantazo.utils.RoleUtils;
import com.lantazo.vendor.R;
import com.lantazo.widgets.ProfileImageView;

import core.media.image.ImageLoader;
import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;
import app.core.model.ServerMessage;
import app.core.user.session.FriendRequestSender;
import app.core.user.session.UserSession;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registered with DataPacketQueueProcessor for the actions in actionIds from onCreateView until
 * onDestroy, and acts as the click listener for the controls it binds, dispatching by view id.
 */
public class ProfileSettingsFragment extends BaseFragment implements ActionReceiveListener, View.OnClickListener {

    private String logTag = "ProfileSettingsFragmentNew";
    private ProfileImageView profileImageView;
    private ImageView coverImageView;
    private Button editProfileImageButton;
    private Button uploadImageButton;
    private Button ringIdPhotosButton;
    private Button editCoverImageButton;
    private Button uploadCoverImageButton;
    private Button ringIdCoverPhotosButton;
    private Uri selectedImageUri;
    private Profile profile;
    private Profile baseProfile;
    /**
     * Set from the session in the three-argument constructor, but loadArguments later overwrites
     * it with roleId; initUI sends its profile request only when it is above zero.
     */
    private long userTableId;
    private FeedImage selectedImage;
    /**
     * When true, rows hide their edit icon and get no click handler, and the flag goes with each
     * profile and list request; it survives recreation through the IS_VIEW_ONLY key in the saved
     * state.
     */
    private boolean isViewOnly;
    /**
     * Handed to PhotoSortrActivity as EXTRA_FROM_ALBUM: the edit buttons set it true, and album
     * picker results, cancelled ones included, overwrite it with their single-pick extra.
     */
    private boolean isFromAlbum = false;
    /**
     * Holds the client packet id returned by the make-default request; the action 289 handler acts
     * only when a reply carries this same id, and the empty starting value is rejected by its
     * isEmpty test.
     */
    private String pendingPacketId = "";
    /**
     * The same array is passed when adding and when removing the listener, so both calls cover the
     * same set of actions.
     */
    private int[] actionIds = {63, 103, 21, 25, 28, 231, 232, 237, 238, 227, 228, 234, 235, 236, 229, 204, 233, 239, 41, 289, 6036};
    /**
     * Written by action 21 replies only when all three parts of a date are present;
     * updateBasicInfoViews treats 0 in a part as unset and shows N/A when all three are 0.
     */
    public int birthDay = 0, birthYear = 0, birthMonth = 0, marriageDay = 0, marriageYear = 0, marriageMonth = 0;
    /**
     * Static, so every instance shares it and it keeps its value between screens; each button or
     * picker sets it before an image is chosen, and onActivityResult forwards it to
     * PhotoSortrActivity as EXTRA_IMAGE_TYPE.
     */
    public static int imageSourceType;
    /**
     * Resolved by loadArguments to either one of the user's pages or the user's own table id; it
     * selects which profile is read from the session and goes with requests and image intents as
     * ext_role_id.
     */
    long roleId = 0;
    /**
     * From the ext_work_id argument, 0 when absent; above 0 it hides most cards in initViews and
     * makes a successful profile-image reply call profilePictureUpdated on SettingsParentActivity.
     */
    private int extWorkId = 0;
    /**
     * Set by the constructor, replaced in onAttach, and filled from getActivity in onCreateView if
     * still null; it is the context for every inflation, intent, toast and runOnUiThread call
     * here.
     */
    Activity activity;

    /**
     * The no-argument form is the one the framework uses when it recreates a fragment; isViewOnly
     * then stays false unless the saved state holds IS_VIEW_ONLY.
     */
    public ProfileSettingsFragment() {
        super();
    }

    /**
     * If the session lookup throws, the error is printed and isViewOnly is left false, but the
     * activity is still stored.
     */
    @SuppressLint("ValidFragment")
    public ProfileSettingsFragment(Activity activity, Context context, boolean isViewOnly) {
        super();
        try {
            UserSession userSession = UserSession.getInstance(activity);
            userTableId = userSession.getUserTableId();
            this.isViewOnly = isViewOnly;
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.activity = activity;
    }

    /**
     * Saves the bitmap as a quality-100 JPEG named myimage.jpg under profile_images, so each call
     * overwrites the previous file; a write error is only printed and the path is returned anyway,
     * whether or not the file was written.
     */
    public static String StoreImage(Bitmap myBitmap) {

        File file = new File(SettingsConstants.fileSaveDirectory().getAbsolutePath() + "/profile_images");
        file.mkdirs();

        File file1 = new File(file,
                "myimage" + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file1);
            myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return file1.getAbsolutePath();
    }

    /**
     * Only the exact value 1 gives N/A; every other value, 0 included, is treated as epoch
     * milliseconds and formatted as dd-MMM-yyyy in the device's time zone.
     */
    public static String callculatedate(long todate) {
        String result = "N/A";
        if (todate != 1) {
            result = DateFormat.format("dd-MMM-yyyy", new Date(todate)).toString();
        }
        return result;
    }

    /**
     * Only the first entry of the list is used. A missing or empty list throws inside the try, the
     * error is printed, and no editor opens.
     */
    private void getImagesFromIntentData(Intent data, String key) {
        ArrayList<GalleryImageDto> pickedImages = (ArrayList<GalleryImageDto>) data.getSerializableExtra(key);
        try {
            Intent intent = new Intent(activity, PhotoSortrActivity.class);
            FeedImage image = new FeedImage();
            image.setIurl(pickedImages.get(0).getUrl());
            intent.putExtra(PhotoSortrActivity.EXTRA_IMAGE, image);
            intent.putExtra(PhotoSortrActivity.EXTRA_IMAGE_TYPE, imageSourceType);
            intent.putExtra("ext_role_id", roleId);
            ProfileSettingsFragment.this.startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Must run after loadArguments, because it copies baseProfile into profile and relies on
     * roleId and userTableId already being resolved. All six image buttons and both image views
     * route to onClick.
     */
    private void initUI() {
        profile = baseProfile;
        editProfileImageButton = rootView.findViewById(R.id.editProfileImageBtn);
        editProfileImageButton.setOnClickListener(this);
        uploadImageButton = rootView.findViewById(R.id.uploadImageBtn);
        uploadImageButton.setOnClickListener(this);
        profileImageView = rootView.findViewById(R.id.p_profilePhoto);
        coverImageView = rootView.findViewById(R.id.p_profileCoverPhoto);
        profileImageView.setOnClickListener(this);
        coverImageView.setOnClickListener(this);

        ringIdPhotosButton = rootView.findViewById(R.id.ringIdPhotosBtn);
        ringIdPhotosButton.setOnClickListener(this);

        editCoverImageButton = rootView.findViewById(R.id.editCoverImageBtn);
        editCoverImageButton.setOnClickListener(this);
        uploadCoverImageButton = rootView.findViewById(R.id.uploadCoverImageBtn);
        uploadCoverImageButton.setOnClickListener(this);
        ringIdCoverPhotosButton = rootView.findViewById(R.id.ringIdPhotosCoverBtn);
        ringIdCoverPhotosButton.setOnClickListener(this);

        // After loadArguments userTableId equals roleId, so the profile fetched is that of the
        // resolved user or page.
        if (userTableId > 0) {
            FriendRequestSender.sendProfileRequest(userTableId, false, baseProfile.getProfileType(), roleId);
        }
    }

    /**
     * Inflates one about_resource_file row for a work item; showWorkList calls it once per item,
     * or once with null for the empty state.
     */
    public View getRelativeLautforWork(final ResourceItem item, boolean isLast) {
        final View views = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.about_resource_file, null);
        RelativeLayout relative_resource = views.findViewById(R.id.relative_resource);
        TextView item_name = views.findViewById(R.id.item_name);
        TextView item_product_descreption = views.findViewById(R.id.item_product_descreption);
        TextView tv_date = views.findViewById(R.id.tv_date);
        LinearLayout to_total_data = views.findViewById(R.id.to_total_data);
        View line = views.findViewById(R.id.line);
        TextView no_data = views.findViewById(R.id.no_data);

        // The placeholder row shows the no-work text and hides both the data block and the
        // divider.
        if (item == null) {
            no_data.setVisibility(View.VISIBLE);
            no_data.setText(getString(R.string.no_work_set));
            to_total_data.setVisibility(View.GONE);
            views.findViewById(R.id.line).setVisibility(View.GONE);
        } else {

            // Non-last rows keep an INVISIBLE divider, which still takes its space, while the last
            // row's divider is GONE; showWorkList passes true only for the final item.
            if (isLast == false) {
                line.setVisibility(View.INVISIBLE);
            } else {
                line.setVisibility(View.GONE);
            }
            ImageView edit_icon = views.findViewById(R.id.edit_icon);

            item_name.setText(item.getCompanyName() + " ");

            item_product_descreption.setText(item.getPosition());

            // A toTime of 0 marks an entry still running, shown as the start date followed by "to
            // Present"; otherwise both dates go through callculatedate.
            if (item.getToTime() == 0) {

                String resutl = callculatedate(item.getFromTime()) + " to  Present ";
                tv_date.setText("" + resutl);


            } else {
                String resutl = callculatedate(item.getFromTime()) + " to " + callculatedate(item.getToTime());
                tv_date.setText("" + resutl);
            }

            // In view-only mode no click handler is set; otherwise tapping anywhere on the row
            // opens the edit/delete menu anchored at the edit icon, with the item's wId as its id.
            if (isViewOnly) {
                edit_icon.setVisibility(View.GONE);
            } else {
                edit_icon.setVisibility(View.VISIBLE);
                relative_resource.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        showWorkPopupMenu(views.findViewById(R.id.edit_icon), item.getWseID(), item);
                    }
                });
            }
        }
        return views;
    }

    /**
     * Applies the slide-back animation for every result. On RESULT_OK, request 3 comes from
     * pickImageFromGallery, 5 from the album picker in showAlbumPicker, and 1112 from
     * setUpCustomImageForCoverProfilePic; each path ends by opening PhotoSortrActivity with the
     * image, the current imageSourceType and roleId.
     */
    @Override
    @SuppressLint("NewApi")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        activity.overridePendingTransition(
                R.anim.slide_in_left_activity,
                R.anim.slide_out_right_activity);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 3:
                    // A null Uri opens nothing; if resolving the file path or starting the editor
                    // throws, the error is swallowed and nothing opens.
                    selectedImageUri = data.getData();
                    if (selectedImageUri != null) {
                        try {
                            String imgPath = ShareHelper.getImagePath(selectedImageUri, activity);
                            Intent intent = new Intent(activity, PhotoSortrActivity.class);
                            FeedImage image = new FeedImage();
                            image.setIurl(imgPath);
                            intent.putExtra(PhotoSortrActivity.EXTRA_IMAGE, image);
                            intent.putExtra(PhotoSortrActivity.EXTRA_IMAGE_TYPE, imageSourceType);
                            intent.putExtra("ext_role_id", roleId);
                            startActivity(intent);
                        } catch (Exception e) {
                        }

                    }
                    break;
                case 5:
                    // The album picker returns either a camera capture, with its file path under
                    // Image_path, or an existing album image as a FeedImage; the latter is marked
                    // not local and sent with the single-pick flag as EXTRA_FROM_ALBUM.
                    if (data.getBooleanExtra("IS_CAMERA", false)) {
                        String imgPath = data.getStringExtra("Image_path");
                        Intent intent = new Intent(activity, PhotoSortrActivity.class);
                        FeedImage image = new FeedImage();
                        image.setIurl(imgPath);
                        intent.putExtra(PhotoSortrActivity.EXTRA_IMAGE, image);
                        intent.putExtra(PhotoSortrActivity.EXTRA_IMAGE_TYPE, imageSourceType);
                        intent.putExtra("ext_role_id", roleId);
                        startActivity(intent);
                    } else {
                        isFromAlbum = data.getBooleanExtra(
                                BookSingleAlbumImagesActivityRecycle.ALBUM_IMAGE_SINGLE_PICK, false);
                        selectedImage = (FeedImage) data
                                .getSerializableExtra(BookSingleAlbumImagesActivityRecycle.ALBUM_IMAGE_FEED_IMAGE_DTO);

                        ShareHelper.errorLog(logTag, selectedImage.toString());
                        Intent i = new Intent(activity, PhotoSortrActivity.class);
                        selectedImage.setIsLocalImage(false);
                        i.putExtra(PhotoSortrActivity.EXTRA_FROM_ALBUM, isFromAlbum);
                        i.putExtra(PhotoSortrActivity.EXTRA_IMAGE, selectedImage);
                        i.putExtra(PhotoSortrActivity.EXTRA_IMAGE_TYPE, imageSourceType);
                        i.putExtra("ext_role_id", roleId);
                        startActivity(i);
                    }
                    break;
                case 1112:
                    // With whichSource 1 the image paths are the keys of the imgPathIds map and
                    // one editor starts per key; any other source reads the imgPaths list instead.
                    // An absent, null or empty map opens nothing.
                    if (data.getExtras().getInt("whichSource") == 1) {
                        HashMap<String, String> imgPathIds = new HashMap<String, String>();
                        if (data != null) {
                            if (data.hasExtra("imgPathIds")) {
                                imgPathIds = (HashMap<String, String>) data.getSerializableExtra("imgPathIds");
                            }
                        }
                        if (imgPathIds != null && imgPathIds.size() > 0) {
                            Set<String> keys = imgPathIds.keySet();
                            for (String x : keys) {
                                Intent intent = new Intent(activity, PhotoSortrActivity.class);
                                FeedImage image = new FeedImage();
                                image.setIurl(x);
                                intent.putExtra(PhotoSortrActivity.EXTRA_IMAGE, image);
                                intent.putExtra(PhotoSortrActivity.EXTRA_IMAGE_TYPE, imageSourceType);
                                intent.putExtra("ext_role_id", roleId);
                                startActivity(intent);
                            }
                        }
                    } else {
                        getImagesFromIntentData(data, "imgPaths");
                    }

                    break;
                default:
                    break;
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // Even a cancelled album pick reports the single-pick flag, which is stored in
            // isFromAlbum.
            if (data != null) {
                isFromAlbum = data.getBooleanExtra(
                        BookSingleAlbumImagesActivityRecycle.ALBUM_IMAGE_SINGLE_PICK, false);
            }
        }
    }

    /**
     * Replaces any activity passed to the constructor with the one the fragment is actually
     * attached to.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    /**
     * Edit buttons open PhotoSortrActivity on the image already on the profile; upload and album
     * buttons first check the storage permission and, when it is missing, request it with a code
     * that onRequestPermissionsResult maps back to the same kind of action.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.linear_body: {

                NewAboutEditInfo.startActivity(activity, profile);
            }
            break;

            case R.id.editProfileImageBtn: {
                // Editing starts from the current profile image: its path without prefix and its
                // id, marked as not local, with EXTRA_FROM_ALBUM true.
                isFromAlbum = true;
                imageSourceType = NumberFormatter.PROFILE_IMAGE;
                selectedImage = new FeedImage();
                selectedImage.setIurl(profile.getImagePathWithOutPrefix());
                selectedImage.setImageId(profile.getProfileImageId());
                selectedImage.setIsLocalImage(false);
                profile.getProfileImagePathMain();
                Intent intent = new Intent(activity, PhotoSortrActivity.class);
                intent.putExtra(PhotoSortrActivity.EXTRA_FROM_ALBUM, isFromAlbum);
                intent.putExtra(PhotoSortrActivity.EXTRA_IMAGE, selectedImage);
                intent.putExtra(PhotoSortrActivity.EXTRA_IMAGE_TYPE, imageSourceType);
                intent.putExtra("ext_role_id", roleId);
                AnimUtils.startAnim(activity, intent, 0, AnimUtils.TransitionType.RIGHT_TO_LEFT);
            }
            break;
            case R.id.uploadImageBtn: {
                imageSourceType = NumberFormatter.PROFILE_IMAGE;
                // Upload image and upload cover share permission code 5; imageSourceType is set
                // before the check, so the later image choice still knows which target it is for
                // after the grant returns.
                if (PermissionUtils.check_WRITE_EXTERNAL_STORAGE_Permission(activity))
                    setUpCustomImageForCoverProfilePic();
                else
                    requestPermissions(new String[]{
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            5);
            }
            break;
            // Album buttons use code 17 for the profile image and 18 for the cover, so the grant
            // callback reopens the matching picker.
            case R.id.ringIdPhotosBtn: {
                if (PermissionUtils.check_WRITE_EXTERNAL_STORAGE_Permission(activity)) {
                    showProfileAlbumPicker();
                } else
                    requestPermissions(new String[]{
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            17);
            }
            break;
            case R.id.editCoverImageBtn: {
                isFromAlbum = true;
                selectedImage = new FeedImage();
                selectedImage.setIurl(profile.getCoverImagePathWithOutPrefix());
                selectedImage.setImageId(profile.getCoverImageId());
                selectedImage.setIsLocalImage(false);
                imageSourceType = NumberFormatter.COVER_IMAGE;
                Intent intent = new Intent(activity, PhotoSortrActivity.class);
                intent.putExtra(PhotoSortrActivity.EXTRA_FROM_ALBUM, isFromAlbum);
                intent.putExtra(PhotoSortrActivity.EXTRA_IMAGE, selectedImage);
                intent.putExtra(PhotoSortrActivity.EXTRA_IMAGE_TYPE, imageSourceType);
                intent.putExtra("ext_role_id", roleId);
                AnimUtils.startAnim(activity, intent, 0, AnimUtils.TransitionType.RIGHT_TO_LEFT);
            }
            break;
            case R.id.uploadCoverImageBtn: {
                imageSourceType = NumberFormatter.COVER_IMAGE;
                if (PermissionUtils.check_WRITE_EXTERNAL_STORAGE_Permission(activity))
                    setUpCustomImageForCoverProfilePic();
                else{
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            5);
                }
            }
            break;
            case R.id.ringIdPhotosCoverBtn: {
                if (PermissionUtils.check_WRITE_EXTERNAL_STORAGE_Permission(activity)) {
                    showCoverAlbumPicker();
                } else
                    requestPermissions(new String[]{
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            18);
            }
            break;

            // Both image views open the full-screen viewer on a one-item list holding only the
            // image id, with roleId and the profile's table id; when profile is null or the id is
            // null or empty, the tap does nothing.
            case R.id.p_profileCoverPhoto:
            case R.id.p_profilePhoto:
                if (profile != null) {
                    String imageId = null;
                    if (v.getId() == R.id.p_profileCoverPhoto) {
                        if (profile != null && profile.getCoverImageId() != null && profile.getCoverImageId().length() > 0) {
                            imageId = profile.getCoverImageId();
                            FeedImage image = new FeedImage();
                            image.setImageId(imageId);

                            UserRoleDto roleDto = new UserRoleDto();
                            roleDto.setRoleId(roleId);

                            ArrayList<FeedImage> data = new ArrayList<>();
                            data.add(image);
                            FullImageActivity.startActivity(activity, data, 0, roleDto, profile.getUserTableId());
                        }
                    } else {
                        if (profile != null && profile.getProfileImageId() != null && profile.getProfileImageId().length() > 0) {
                            imageId = profile.getProfileImageId();
                            FeedImage image = new FeedImage();
                            image.setImageId(imageId);

                            UserRoleDto roleDto = new UserRoleDto();
                            roleDto.setRoleId(roleId);

                            ArrayList<FeedImage> data = new ArrayList<>();
                            data.add(image);
                            FullImageActivity.startActivity(activity, data, 0, roleDto, profile.getUserTableId());
                        }
                    }
                }
                break;

            case R.id.btn_edit_profession_info:
                RingProfileUpdateActivity.startActivity(activity, profile, 1, getString(R.string.add_profession));
                break;

            case R.id.btn_edit_other_info:
                // AddWorkActivity is started here without extras, whereas showWorkPopupMenu passes
                // the id and item of an existing entry.
                Intent intent = new Intent(activity, AddWorkActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_edit_other_info_e:
                startActivity(new Intent(activity, AddEducationActivity.class));
                break;
            case R.id.btn_edit_other_info_e1:
                // Null id and item here, whereas showSkillPopupMenu passes the existing entry's id
                // and item.
                AddSkillActivity.startActivity(activity, baseProfile, null, null);
                break;
            case R.id.psf_relative_body_block:
                BlockActivity.startActivity(activity, roleId);
                break;
            case R.id.psf_relative_invite_block:
                InviteFriendsFromPageActivity.startInviteFriendActivity(getContext(), profile);
                break;
            case R.id.psf_cardview_make_default:
                // The returned packet id is kept so the later action 289 reply can be matched to
                // this request.
                pendingPacketId = FriendRequestSender.makePageDefault(profile.getPageOwnerUtId(), profile.getUserTableId());
                break;
            case R.id.relative_channel_url:
                RingProfileUpdateActivity.startActivity(activity, profile, 3, "Add Channel Url");
                break;
        }
    }

    /**
     * Order matters: loadArguments resolves roleId and baseProfile, initUI copies baseProfile into
     * profile, and initViews needs profile for the first requests and for card visibility.
     * isViewOnly is restored before any row is built, so a recreated fragment keeps its mode.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (activity == null) {
            activity = getActivity();
        }
        if (savedInstanceState != null) {
            isViewOnly = savedInstanceState.getBoolean("IS_VIEW_ONLY", isViewOnly);
        }
        rootView = inflater.inflate(R.layout.profilesettings_fragment, container, false);
        // Registered before initUI and initViews send their requests; onDestroy removes it with
        // the same actionIds.
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(actionIds, this);
        loadArguments();
        initUI();
        initViews();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(actionIds, this);
    }

    /**
     * Action 6036 is also raised by this fragment's own action 289 handler after a page becomes
     * the default.
     */
    @Override
    public void onLocalDataReceived(final int action, Object object) {
        switch (action) {
            case 6036:
                // the page list only exists for profile type 1
                if (pageAdapter != null) {
                    pageAdapter.updatePageList();
                }
                break;
        }
    }

    /**
     * View work is posted through activity.runOnUiThread, as this callback may arrive on another
     * thread. Most cases read the success flag first; profile and image cases also pass roleId and
     * the reply to RoleUtils.shouldHandleResponse. Any exception, such as a missing success key or
     * a malformed item, ends handling in the outer catch with nothing logged.
     */
    @Override
    public void onReceivedMessage(ServerMessage message) {
        final int action = message.getAction();
        final JSONObject jObject = message.getJsonObject();
        try {
            switch (action) {
                case 25: {
                    boolean newId = jObject.getBoolean(JsonKeys.SUCCESS);
                    // Both success and the role check must hold, and the update is applied and the
                    // profile re-requested only if profile is set when the Runnable runs.
                    if (RoleUtils.shouldHandleResponse(roleId, jObject) && newId) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (profile != null) {
                                    handleAboutUpdate(jObject, message);
                                    FriendRequestSender.sendProfileRequest(profile.getUserTableId(), isViewOnly, baseProfile.getProfileType(), roleId);
                                }
                            };
                        });
                    }
                }
                break;
                case 41: {
                    // Only an editable screen reacts, and optBoolean makes a reply without a
                    // success key count as failure instead of throwing; the profile type comes
                    // from profile here, not baseProfile.
                    if (profile != null && (!isViewOnly && jObject.optBoolean(JsonKeys.SUCCESS, false))) {
                        FriendRequestSender.sendProfileRequest(profile.getUserTableId(), isViewOnly, profile.getProfileType(), roleId);
                    }
                }
                break;
                case 28: {
                    if (jObject.getBoolean(JsonKeys.SUCCESS)) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    }
                }
                break;
                // Both actions refetch the work list; requestWorkList empties workHistory first,
                // so the next action 234 reply rebuilds it from scratch.
                case 227:
                case 228: {
                    if (jObject.getBoolean(JsonKeys.SUCCESS)) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                requestWorkList();
                            }
                        });
                    }
                }
                break;
                // With 0 or 1 stored entries the work section is cleared to its placeholder
                // without a new request; with 2 or more, or a null map, the list is requested
                // again.
                case 229: {
                    if (jObject.getBoolean(JsonKeys.SUCCESS)) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (workHistory != null && workHistory.size() <= 1) {
                                    showWorkList(new ArrayList<ResourceItem>());
                                } else {
                                    requestWorkList();
                                }
                            }
                        });
                    }
                }
                break;
                // Items merge into workHistory keyed by wId, so a repeated id replaces the earlier
                // item. A missing required key throws mid-loop: items parsed before it stay in the
                // map, but nothing is redrawn.
                case 234: {
                    boolean success = jObject.getBoolean(JsonKeys.SUCCESS);
                    JSONArray array = null;
                    if (jObject.has(JsonKeys.WORK_LIST)) {
                        array = jObject.getJSONArray(JsonKeys.WORK_LIST);
                    }
                    if (array != null && array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject chiledObject = array.getJSONObject(i);
                            ResourceItem item = new ResourceItem();
                            item.setUserTableId(chiledObject.getLong("utId"));
                            item.setCompanyName(chiledObject.getString(JsonKeys.COMPANY_NAME));
                            item.setPosition(chiledObject.getString(JsonKeys.POSITION));
                            item.setFromTime(chiledObject.getLong(JsonKeys.FROM_TIME));
                            item.setCurentCity(chiledObject.getString(JsonKeys.CURRENT_CITY));
                            item.setDescription(chiledObject.optString(JsonKeys.DESCRIPTION, ""));
                            item.setToTime(chiledObject.getLong(JsonKeys.TO_TIME));
                            item.setWseID(chiledObject.getString("wId"));

                            workHistory.put(chiledObject.getString("wId"), item);
                        }
                    }
                    // Copied on the receiving thread so the Runnable draws a snapshot; rows appear
                    // in HashMap iteration order rather than the server's order, and only when
                    // success is true.
                    final ArrayList<ResourceItem> resource_work_list = new ArrayList<ResourceItem>(workHistory.values());
                    if (success) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showWorkList(resource_work_list);
                            }
                        });
                    }
                }
                break;
                // Same rule as action 229, for education: 0 or 1 stored entries clear the section
                // locally, more trigger a refetch.
                case 233: {
                    if (jObject.getBoolean(JsonKeys.SUCCESS)) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (educationHistory != null && educationHistory.size() <= 1) {
                                    showEducationList(new ArrayList<ResourceItem>());
                                } else {
                                    requestEducationList();
                                }
                            }
                        });
                    }
                }
                break;
                // schlId, school, fromTime and toTime are required and abort the reply when
                // missing; description, connection, attendedFor and degree are read only when
                // present. Items merge into educationHistory by schlId.
                case 235: {
                    boolean success = jObject.getBoolean(JsonKeys.SUCCESS);
                    JSONArray array = null;
                    if (jObject.has(JsonKeys.EDUCATION_LIST)) {
                        array = jObject.getJSONArray(JsonKeys.EDUCATION_LIST);
                    }
                    if (array != null && array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject chiledObject = array.getJSONObject(i);
                            ResourceItem item = new ResourceItem();
                            item.setWseID(chiledObject.getString("schlId"));
                            item.setmSchool(chiledObject.getString(JsonKeys.SCHOOL));
                            if (chiledObject.has(JsonKeys.DESCRIPTION)) {
                                item.setDescription(chiledObject.getString(JsonKeys.DESCRIPTION));
                            }
                            if (chiledObject.has(JsonKeys.CONNECTION)) {
                                item.setConnection(chiledObject.getString(JsonKeys.CONNECTION));
                            }
                            if (chiledObject.has(JsonKeys.ATTENDED_FOR)) {
                                item.setAttendedFor(chiledObject.getInt(JsonKeys.ATTENDED_FOR));
                            }
                            if (chiledObject.has(JsonKeys.DEGREE)) {
                                item.setNameOftheDegree(chiledObject.getString(JsonKeys.DEGREE));
                            }
                            item.setFromTime(chiledObject.getLong(JsonKeys.FROM_TIME));
                            item.setToTime(chiledObject.getLong(JsonKeys.TO_TIME));

                            educationHistory.put(chiledObject.getString("schlId"), item);
                        }
                    }
                    final ArrayList<ResourceItem> resources_education_list = new ArrayList<ResourceItem>(educationHistory.values());
                    if (success) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showEducationList(resources_education_list);
                            }
                        });
                    }

                }
                break;
                // Actions 231 and 232 both refetch the education list on success.
                case 231: {

                    if (jObject.getBoolean(JsonKeys.SUCCESS)) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                requestEducationList();

                            }
                        });
                    }
                }
                break;
                case 232: {
                    if (jObject.getBoolean(JsonKeys.SUCCESS)) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                requestEducationList();

                            }
                        });

                    }
                }
                break;
                // Success plus the role check reloads profile from the session store and redraws
                // only the profile photo.
                case 63: {
                    if (jObject.getBoolean(JsonKeys.SUCCESS)) {
                        if (RoleUtils.shouldHandleResponse(roleId, jObject)) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (profile != null) {
                                        profile = getLatestProfile();
                                        updateProfileImages(NumberFormatter.PROFILE_IMAGE, profile);
                                    }
                                    // When opened with a positive ext_work_id inside
                                    // SettingsParentActivity, that activity is told the picture
                                    // changed, even if profile is null.
                                    if (extWorkId > 0 && activity instanceof SettingsParentActivity) {
                                        ((SettingsParentActivity) activity).profilePictureUpdated();
                                    }
                                }
                            });
                        }
                    }
                }
                break;
                // Same as action 63 but redraws only the cover image and notifies no activity.
                case 103: {
                    if (jObject.getBoolean(JsonKeys.SUCCESS) && RoleUtils.shouldHandleResponse(roleId, jObject)) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (profile != null) {
                                    profile = getLatestProfile();
                                    updateProfileImages(NumberFormatter.COVER_IMAGE, profile);
                                }
                            }
                        });
                    }
                }
                break;
                // Unlike work and education, the skill list is redrawn whatever the success value
                // is; only a missing success key, which throws, stops it.
                case 236: {

                    jObject.getBoolean(JsonKeys.SUCCESS);
                    JSONArray array = null;
                    if (jObject.has(JsonKeys.SKILL_LIST)) {
                        array = jObject.getJSONArray(JsonKeys.SKILL_LIST);
                    }
                    if (array != null && array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject chiledObject = array.getJSONObject(i);
                            ResourceItem item = new ResourceItem();
                            item.setWseID(chiledObject.getString("skillId"));
                            item.setDescription(chiledObject.optString(JsonKeys.DESCRIPTION, ""));
                            // The skill name is kept in the companyName field, which
                            // createSkillItem shows as the row title; items merge into
                            // skillHistory by skillId.
                            item.setCompanyName(chiledObject.getString(JsonKeys.SKILL));

                            skillHistory.put(chiledObject.getString("skillId"), item);
                        }
                    }
                    final ArrayList<ResourceItem> resources_skill_list = new ArrayList<ResourceItem>(skillHistory.values());
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            showSkillList(resources_skill_list);

                        }
                    });
                }

                break;
                // Same 0-or-1 rule as action 229, applied to skills.
                case 239: {
                    if (jObject.getBoolean(JsonKeys.SUCCESS)) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (skillHistory != null && skillHistory.size() <= 1) {
                                    showSkillList(new ArrayList<ResourceItem>());
                                } else {
                                    requestSkillList();
                                }
                            }
                        });
                    }
                }
                break;
                // Actions 237 and 238 refetch skills; requestSkillList resets skillHistory first.
                case 237: {
                    if (jObject.getBoolean(JsonKeys.SUCCESS)) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                requestSkillList();

                            }
                        });
                    }
                }
                break;
                case 238: {
                    if (jObject.getBoolean(JsonKeys.SUCCESS)) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                requestSkillList();

                            }
                        });
                    }
                }
                break;
                case 289: {
                    try {
                        // Acts only on the reply to this fragment's own make-default request;
                        // replies for other packets, or with nothing pending, are ignored, and
                        // errors here are swallowed by the inner catch.
                        if (jObject.getBoolean(JsonKeys.SUCCESS) && !TextUtils.isEmpty(pendingPacketId)
                                && pendingPacketId.equals(message.getClientPacketID())) {
                            // The session's page helper records the page as default before the
                            // card is hidden and local action 6036 is raised with the page's table
                            // id.
                            UserSession.getInstance(activity).getPageHelper().
                                    setDefaultPage(profile.getUserTableId());
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    makeDefaultCard.setVisibility(View.GONE);
                                    DataPacketQueueProcessor.getInstance().notifyDataReceiveListener(6036, profile.getUserTableId());
                                }
                            });
                        }
                    } catch (Exception e) {

                    }
                }
                break;
                // Dates are copied only when all three parts are present, so a partial date leaves
                // the previous values in place.
                case 21: {
                    if (jObject.getBoolean(JsonKeys.SUCCESS) && RoleUtils.shouldHandleResponse(roleId, jObject)) {
                        if(jObject.has("mDay")&&jObject.has("mMnth")&&jObject.has("mYr")){
                            marriageDay = jObject.getInt("mDay");
                            marriageMonth = jObject.getInt("mMnth");
                            marriageYear = jObject.getInt("mYr");
                        }
                        if(jObject.has("bDay")&&jObject.has("bMnth")&&jObject.has("bYr")){
                            birthDay = jObject.getInt("bDay");
                            birthMonth = jObject.getInt("bMnth");
                            birthYear = jObject.getInt("bYr");
                        }
                        // professions is rebuilt on the receiving thread and then read by the
                        // Runnable.
                        professions = new ArrayList<>();
                        ProfileDataUtils.parsePageProfessions(jObject, professions);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateProfessions(professions);
                                try {
                                    // parseMyProfile writes into the current profile object; the
                                    // image path, update time and image id are then taken from the
                                    // session's stored profile, so the images drawn match what the
                                    // session holds.
                                    ProfileJsonParser.parseMyProfile(activity, jObject, profile);
                                    Profile updatedProfile = getLatestProfile();
                                    profile.setImagePath(updatedProfile.getImagePathWithOutPrefix());
                                    profile.setUpdateTime(updatedProfile.getUpdateTime());
                                    profile.setProfileImageId(updatedProfile.getProfileImageId());
                                    updateBasicInfoViews();
                                } catch (Exception e) {
                                    ShareHelper.printStackTrace(logTag, e);
                                }
                                // Outside the inner try, so the images are redrawn with whatever
                                // profile holds even when parsing failed.
                                updateProfileImages(0, profile);
                            }
                        });
                    }
                    break;
                }
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Only the first grant result decides, and an empty result array does nothing. A granted code
     * 5 opens the system gallery through pickImageFromGallery, codes 17 and 18 reopen the profile
     * or cover album picker, and a denial shows a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 5: {
                if (grantResults != null && grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        pickImageFromGallery();
                    } else {
                        Toast.makeText(activity, activity.getString(R.string.storage_permi_denied),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
            break;
            case 17:
                if (grantResults != null && grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        showProfileAlbumPicker();
                    } else {
                        Toast.makeText(activity, activity.getString(R.string.storage_permi_denied),
                                Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case 18:
                if (grantResults != null && grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        showCoverAlbumPicker();
                    } else {
                        Toast.makeText(activity, activity.getString(R.string.storage_permi_denied),
                                Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // imageSourceType is stored under WHICH_IMAGE; isViewOnly is the value onCreateView reads
        // back.
        outState.putInt("WHICH_IMAGE", imageSourceType);
        outState.putBoolean("IS_VIEW_ONLY", isViewOnly);
    }

    /**
     * Opens the in-app gallery limited to one image, answered as request 1112; with no memory card
     * only a toast appears.
     */
    public void setUpCustomImageForCoverProfilePic() {
        if (AppUtils.checkMemoryCardAvailability()) {
            Intent intent = new Intent(activity, CustomImageGalleryActivityForFeed.class);
            intent.putExtra("workId", 1);
            intent.putExtra("maxImages", 1);
            startActivityForResult(intent, 1112);
            activity.overridePendingTransition(R.anim.slide_in_right_activity,
                    R.anim.slide_out_left_activity);
        } else {
            NewsfeedActions.toast(activity, "This feature require memory card availability");
        }
    }

    // albumType 2 opens the albums for the profile image, 3 for the cover image
    private void showAlbumPicker(int albumType) {
        // Needs a connection; albumType 2 targets the profile image and any other value the cover.
        // ShareHelper's static flags are set for single selection before the album activity
        // starts, and it answers with request code 5, which onActivityResult handles.
        if (NetworkUtils.isConnectedToInternet(activity)) {
            imageSourceType = (albumType == 2) ? NumberFormatter.PROFILE_IMAGE : NumberFormatter.COVER_IMAGE;
            ShareHelper.debugEnabled = true;
            ShareHelper.albumMultiSelect = false;
            RingAlbumActivity.showAlbumsForResult(profile.getUserIdentity(), profile.getUserTableId(),
                    "", this, true, albumType, 5,
                    new UserRoleDto(baseProfile.getProfileType(), roleId));
        } else {
            Toast.makeText(activity, "You need internet connection to complete this request.", Toast.LENGTH_LONG).show();
        }
    }

    private void showProfileAlbumPicker() {
        showAlbumPicker(2);
    }

    private void showCoverAlbumPicker() {
        showAlbumPicker(3);
    }

    /**
     * Sends the first profile request, then the work and education lists only for profile type 1
     * outside the live app type, then skills. A throw at any step, such as from a null profile, is
     * printed and skips the requests after it.
     */
    private void sendInitialRequests() {
        try {
            FriendRequestSender.sendProfileRequest(profile.getUserTableId(), isViewOnly, baseProfile.getProfileType(), roleId);
            if (!AppUtils.isAppTypeRingIdLive() && profile.getProfileType() == 1) {
                FriendRequestSender.sendWorkListRequest(profile.getUserTableId(), isViewOnly);
                FriendRequestSender.sendEducationListRequest(profile.getUserTableId(), isViewOnly);
            }
            FriendRequestSender.sendSkillListRequest(profile.getUserTableId(), isViewOnly, baseProfile.getUserTableId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts the placeholder row into each section before any reply arrives; the history maps are
     * left as they are.
     */
    private void clearLists() {
        if (profile != null) {
            showSkillList(new ArrayList<ResourceItem>());
            showEducationList(new ArrayList<ResourceItem>());
            showWorkList(new ArrayList<ResourceItem>());
        }
    }

    /**
     * Replacing the map before asking means entries removed on the server do not linger when the
     * action 235 reply merges in. Nothing is sent while profile is null.
     */
    private void requestEducationList() {
        if (profile != null) {
            educationHistory = new HashMap<String, ResourceItem>();
            FriendRequestSender.sendEducationListRequest(profile.getUserTableId(), isViewOnly);
        }
    }

    /**
     * Same pattern for skills, with roleId as the extra argument; the action 236 reply merges into
     * the fresh map.
     */
    private void requestSkillList() {
        if (profile != null) {
            skillHistory = new HashMap<String, ResourceItem>();
            FriendRequestSender.sendSkillListRequest(profile.getUserTableId(), isViewOnly, roleId);
        }
    }

    /**
     * Needs initViews to have filled monthNames and bound the text views. Each date is built from
     * its non-zero parts: day 5, month 3, year 1990 gives 5-Mar-1990; day 0, month 3, year 1990
     * gives 1990; day 5, year 0 gives 5-Mar. The month appears only next to a day.
     */
    private synchronized void updateBasicInfoViews() {
        String strBd = "";
        String strMd = "";
        ShareHelper.errorLog(logTag, "Birth day:  " + birthMonth + " " + birthYear);
        ShareHelper.errorLog(logTag, "Marrige day:  " + marriageMonth + " " + marriageYear);
        if (birthYear == 0 && birthDay == 0 && birthMonth == 0) {
            strBd = "N/A";
        } else {
            if (birthDay > 0)
                strBd = birthDay + "-" + monthNames.get(birthMonth);
            if (birthYear > 0) {
                if (!TextUtils.isEmpty(strBd))
                    strBd = strBd + "-";
                strBd = strBd + birthYear;
            }
        }
        if (marriageYear == 0 && marriageDay == 0 && marriageMonth == 0) {
            strMd = "N/A";
        } else {
            if (marriageDay > 0)
                strMd = marriageDay + "-" + monthNames.get(marriageMonth);
            if (marriageYear > 0) {
                if (!TextUtils.isEmpty(strMd))
                    strMd = strMd + "-";
                strMd = strMd + marriageYear;
            }
        }
        birthdayText.setText(strBd);
        weddingDayText.setText(strMd);
        if (profile != null) {
            nameText.setText(profile.getFullName().trim());
            currentCityText.setText(profile.getCurrentCity());
            homeCityText.setText(profile.getHomeCity());
            genderText.setText(profile.getGender());
            aboutMeText.setText(profile.getAboutMe());
        }
    }

    /**
     * Same pattern for work; the action 234 reply merges into the fresh map.
     */
    private void requestWorkList() {
        if (profile != null) {
            workHistory = new HashMap<String, ResourceItem>();
            FriendRequestSender.sendWorkListRequest(profile.getUserTableId(), isViewOnly);
        }
    }

    /**
     * Answered as request 3 in onActivityResult, which turns the returned content Uri into a file
     * path with ShareHelper.
     */
    private void pickImageFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "Complete action using"), 3); //pick image
    }

    /**
     * Mirrors loadArguments: the stored page profile when roleId is one of the user's pages, else
     * the stored user profile. Image handlers replace profile with it, and the action 21 handler
     * copies image fields from it.
     */
    private Profile getLatestProfile() {
        Profile bProfile = null;
        if (UserSession.getInstance(App.getContext()).getPageHelper().isMyPage(roleId)) {
            bProfile = UserSession.getInstance(activity).getPageHelper().getPageProfile(roleId);
        } else {
            bProfile = UserSession.getInstance(activity).getUserProfile();
        }
        return bProfile;
    }

    @Override
    protected void onInvisible() {

    }

    @Override
    protected void onVisible() {

    }

    /**
     * Fills monthNames for updateBasicInfoViews, binds the remaining views, starts empty history
     * maps, then sends the first requests and sets which cards show; it runs once per
     * onCreateView, after initUI.
     */
    private void initViews() {
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(actionIds, this);
        Calendar.getInstance();
        monthNames.put(1, "Jan");
        monthNames.put(2, "Feb");
        monthNames.put(3, "Mar");
        monthNames.put(4, "Apr");
        monthNames.put(5, "May");
        monthNames.put(6, "Jun");
        monthNames.put(7, "Jul");
        monthNames.put(8, "Aug");
        monthNames.put(9, "Sep");
        monthNames.put(10, "Oct");
        monthNames.put(11, "Nov");
        monthNames.put(12, "Dec");

        nameRow = rootView.findViewById(R.id.pro_sett_frag_name);
        birthdayRow = rootView.findViewById(R.id.pro_sett_frag_bday);
        currentCityRow = rootView.findViewById(R.id.pro_sett_frag_curcity);
        homeCityRow = rootView.findViewById(R.id.pro_sett_frag_homecity);
        genderRow = rootView.findViewById(R.id.pro_sett_frag_gender);
        weddingDayRow = rootView.findViewById(R.id.pro_sett_frag_wedday);
        aboutMeRow = rootView.findViewById(R.id.pro_sett_frag_aboutme);
        basicInfoCard = rootView.findViewById(R.id.cardView_basicInfo);
        workCard = rootView.findViewById(R.id.cardview_work_info);
        educationCard = rootView.findViewById(R.id.cardview_education);
        skillCard = rootView.findViewById(R.id.cardview_skilllist);
        blockCard = rootView.findViewById(R.id.psf_cardview_blocklist);
        inviteCard = rootView.findViewById(R.id.psf_cardview_invite_friend);
        professionCard = rootView.findViewById(R.id.card_view_profession_info);
        channelUrlCard = rootView.findViewById(R.id.card_view_channel_url_holder);
        editProfessionIcon = rootView.findViewById(R.id.btn_edit_profession_info);
        editProfessionIcon.setOnClickListener(this);
        workContainer = rootView.findViewById(R.id.ll_workInfo);
        educationContainer = rootView.findViewById(R.id.ll_educationList);
        skillContainer = rootView.findViewById(R.id.ll_skilllist);
        professionContainer = rootView.findViewById(R.id.ll_profession_info);
        blockLayout = rootView.findViewById(R.id.psf_relative_body_block);
        inviteLayout = rootView.findViewById(R.id.psf_relative_invite_block);
        channelUrlLayout = rootView.findViewById(R.id.relative_channel_url);
        channelUrlLayout.setOnClickListener(this);

        // Fresh maps before sendInitialRequests, so the first list replies merge into empty maps.
        workHistory = new HashMap<String, ResourceItem>();
        educationHistory = new HashMap<String, ResourceItem>();
        skillHistory = new HashMap<String, ResourceItem>();

        nameText = rootView.findViewById(R.id.tv_name);
        birthdayText = rootView.findViewById(R.id.tv_bday);
        currentCityText = rootView.findViewById(R.id.tv_curcity);
        homeCityText = rootView.findViewById(R.id.tv_homecity);
        genderText = rootView.findViewById(R.id.tv_gender);
        weddingDayText = rootView.findViewById(R.id.tv_wedDay);
        aboutMeText = rootView.findViewById(R.id.tv_aboutme);

        addWorkIcon = rootView.findViewById(R.id.btn_edit_other_info);
        addWorkIcon.setOnClickListener(this);

        addEducationIcon = rootView.findViewById(R.id.btn_edit_other_info_e);
        addEducationIcon.setOnClickListener(this);

        addSkillIcon = rootView.findViewById(R.id.btn_edit_other_info_e1);
        addSkillIcon.setOnClickListener(this);

        basicInfoLayout = rootView.findViewById(R.id.linear_body);
        editBasicInfoIcon = rootView.findViewById(R.id.btn_edit_basic_info);
        basicInfoLayout.setOnClickListener(this);
        blockLayout.setOnClickListener(this);
        inviteLayout.setOnClickListener(this);

        //Multi Page
        pageRecycler = rootView.findViewById(R.id.page_list_recycler);
        pageListCard = rootView.findViewById(R.id.psf_cardview_page_list);
        makeDefaultCard = rootView.findViewById(R.id.psf_cardview_make_default);
        // Only a profile that is not type 1 and not already the default page shows the
        // make-default card; nothing here is set up while profile is null.
        if (profile != null) {
            sendInitialRequests();

            if (profile.getProfileType() == 1) {
                pageAdapter = new PageListAdapter();
                layoutManager = new LinearLayoutManager(activity);
                pageRecycler.setLayoutManager(layoutManager);
                pageRecycler.setAdapter(pageAdapter);
                pageListCard.setVisibility(View.VISIBLE);
            } else if (!profile.getIsDefaultPage()) {
                makeDefaultCard.setVisibility(View.VISIBLE);
                makeDefaultCard.setOnClickListener(this);
            }
        }

        clearLists();
        // Profile type 1 outside the live app type gets the personal layout with gender, dates,
        // work and education; every other case gets the profession layout, with the block and
        // invite cards only for the three app types checked below.
        if (!AppUtils.isAppTypeRingIdLive() && profile.getProfileType() == 1) {
            professionCard.setVisibility(View.GONE);
            channelUrlCard.setVisibility(View.GONE);
            genderRow.setVisibility(View.VISIBLE);
            birthdayRow.setVisibility(View.VISIBLE);
            weddingDayRow.setVisibility(View.VISIBLE);
            workCard.setVisibility(View.VISIBLE);
            educationCard.setVisibility(View.VISIBLE);
            blockCard.setVisibility(View.GONE);
            inviteCard.setVisibility(View.GONE);
        } else {
            genderRow.setVisibility(View.GONE);
            birthdayRow.setVisibility(View.GONE);
            weddingDayRow.setVisibility(View.GONE);
            workCard.setVisibility(View.GONE);
            educationCard.setVisibility(View.GONE);
            professionCard.setVisibility(View.VISIBLE);
            channelUrlCard.setVisibility(View.GONE);
            // Passing null draws the profession section before any action 21 reply supplies the
            // list.
            updateProfessions(null);
            if (AppUtils.isAppTypeRingIdPro() || AppUtils.isAppTypeAgent()
                    || AppUtils.isAppTypeVendor()) {
                blockCard.setVisibility(View.VISIBLE);
                inviteCard.setVisibility(View.VISIBLE);
            }
        }

        // A positive extWorkId overrides the choices above, hiding the basic-info, skill, block,
        // invite, profession and channel cards.
        if (extWorkId > 0) {
            basicInfoCard.setVisibility(View.GONE);
            skillCard.setVisibility(View.GONE);
            blockCard.setVisibility(View.GONE);
            inviteCard.setVisibility(View.GONE);
            professionCard.setVisibility(View.GONE);
            channelUrlCard.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the container from scratch: one row per skill, the last with its divider GONE, or a
     * single placeholder row for a null or empty list.
     */
    private void showSkillList(ArrayList<ResourceItem> skillList) {

        skillContainer.removeAllViews();
        if (skillList != null && skillList.size() > 0) {

            for (int i = 0; i < skillList.size(); i++) {

                if (i == skillList.size() - 1) {

                    skillContainer.addView(createSkillItem(skillList.get(i), 1, true));
                } else {

                    skillContainer.addView(createSkillItem(skillList.get(i), 1, false));
                }
            }
        } else {

            skillContainer.addView(createSkillItem(null, 1, false));
        }
    }

    /**
     * Same layout rules as showSkillList, using getRelativeLautforWork for each row.
     */
    private void showWorkList(ArrayList<ResourceItem> workList) {

        workContainer.removeAllViews();
        if (workList != null && workList.size() > 0) {

            for (int i = 0; i < workList.size(); i++) {

                if (i == workList.size() - 1) {

                    workContainer.addView(getRelativeLautforWork(workList.get(i), true));
                } else {

                    workContainer.addView(getRelativeLautforWork(workList.get(i), false));
                }
            }
        } else {

            workContainer.addView(getRelativeLautforWork(null, false));
        }
    }

    /**
     * Any roleId for which isMyPage is false, including the 0 kept when there are no arguments, is
     * replaced by the user's own table id, so baseProfile is always either a page of the user or
     * the user's own profile.
     */
    private void loadArguments() {
        if (getArguments() != null) {
            roleId = getArguments().getLong("ext_role_id", UserSession.getInstance(App.getContext()).getUserTableId());
            extWorkId = getArguments().getInt("ext_work_id", 0);
        }
        if (UserSession.getInstance(App.getContext()).getPageHelper().isMyPage(roleId)) {
            baseProfile = UserSession.getInstance(App.getContext()).getPageHelper().getPageProfile(roleId);
        } else {
            roleId = UserSession.getInstance(App.getContext()).getUserTableId();
            baseProfile = UserSession.getInstance(App.getContext()).getUserProfile();
        }
        // userTableId mirrors the resolved roleId, whatever the constructor stored.
        userTableId = roleId;
    }

    /**
     * The item is chosen by its title text, so only a title equal to "Edit" edits; any other item
     * of menu_edit_delete asks to confirm deletion with type 2, which DeleteClickListener maps to
     * WORK.
     */
    private void showWorkPopupMenu(View view, final String id, final ResourceItem item) {
        // inflate menu
        PopupMenu popup = new PopupMenu(activity, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_edit_delete, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (menuItem.getTitle().equals("Edit")) {
                    Intent i = new Intent(App.getContext(), AddWorkActivity.class);
                    i.putExtra("id", id);
                    i.putExtra("profile", item);
                    startActivity(i);
                } else {
                    showDeleteConfirm(2, getString(R.string.delete_experience), id);
                }
                return true;
            }
        });
        popup.show();
    }

    /**
     * The helper is created once, bound to professionContainer with the isViewOnly and profile
     * values of that moment; later calls only pass new data.
     */
    private void updateProfessions(ArrayList<String> professions) {
        if (professionAdapter == null) {
            professionAdapter = new ProfileDataUtils(professionContainer, activity, isViewOnly, profile);
        }
        professionAdapter.updateProfession(professions);
    }

    private ProfileDataUtils professionAdapter;
    private LinearLayout educationContainer;
    private LinearLayout workContainer;
    private LinearLayout skillContainer;
    private LinearLayout professionContainer;
    private CardView workCard;
    private CardView educationCard;
    private CardView skillCard;
    private CardView basicInfoCard;
    private CardView blockCard;
    private CardView inviteCard;
    private CardView professionCard;
    private CardView channelUrlCard;
    private CardView pageListCard;
    /**
     * Shown in initViews for a page that is not the default and hidden again by the action 289
     * handler.
     */
    private CardView makeDefaultCard;
    private RelativeLayout blockLayout;
    private RelativeLayout inviteLayout;
    private RelativeLayout channelUrlLayout;
    private RecyclerView pageRecycler;
    private ImageView editProfessionIcon;
    private ArrayList<String> professions;
    private RecyclerView.LayoutManager layoutManager;
    private PageListAdapter pageAdapter;

    /**
     * The type picks what to skip: PROFILE_IMAGE redraws only the photo, COVER_IMAGE only the
     * cover, and any other value both. The parameter shadows the profile field, its update time
     * goes to both loaders, and null draws nothing.
     */
    private synchronized void updateProfileImages(int imageType,
                                                  final Profile profile) {

        if (profile != null) {
            if (imageType != NumberFormatter.COVER_IMAGE) {
                ProfileUtils.setImageFromProfile(ImageLoader.with(App.getContext()),
                        profileImageView,
                        profile.getProfileImagePathCrop(),
                        profile.getFullName(),
                        profile.getProfileColor(), profile.getUpdateTime());
            }

            if (imageType != NumberFormatter.PROFILE_IMAGE) {
                FriendActions.setCoverImageFromPrrofile(App.getContext(),
                        coverImageView, profile,
                        isViewOnly, profile.getUpdateTime());
            }
        }
    }

    /**
     * Same menu as showWorkPopupMenu; Edit opens AddEducationActivity with the id and item, and
     * any other item confirms deletion with type 1.
     */
    private void showEducationPopupMenu(View view, final String id, final ResourceItem item) {
        // inflate menu
        PopupMenu popup = new PopupMenu(activity, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_edit_delete, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (menuItem.getTitle().equals("Edit")) {
                    Intent intent = new Intent(App.getContext(),
                            AddEducationActivity.class);
                    intent.putExtra("id", id);
                    intent.putExtra("profile", item);
                    startActivity(intent);
                } else {
                    showDeleteConfirm(1, getString(R.string.delete_education), id);
                }
                return true;
            }
        });
        popup.show();
    }

    /**
     * Edit hands baseProfile, id and item to AddSkillActivity; any other item confirms deletion
     * with type 3.
     */
    private void showSkillPopupMenu(View view, final String id, final ResourceItem item) {
        // inflate menu
        PopupMenu popup = new PopupMenu(activity, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_edit_delete, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (menuItem.getTitle().equals("Edit")) {
                    AddSkillActivity.startActivity(activity, baseProfile, id, item);
                } else {
                    showDeleteConfirm(3, getString(R.string.delete_skill), id);
                }
                return true;
            }
        });
        popup.show();
    }

    /**
     * Posts a DeleteConfirmRunnable to the UI thread, where runOnUiThread runs it at once if
     * already there. The type passed here is what DeleteClickListener branches on when YES is
     * tapped.
     */
    private void showDeleteConfirm(int type, String msg, String id) {
        try {

            DeleteConfirmRunnable dcr = new DeleteConfirmRunnable(this,type,id,msg);
            activity.runOnUiThread(dcr);

        } catch (Exception e) {
            ShareHelper.printStackTrace(logTag, e);
        }
    }

    /**
     * Builds a skill row in the same layout as work rows but without a date; condition true marks
     * the last row, whose divider is GONE.
     */
    private View createSkillItem(final ResourceItem item, int num, boolean condition) {
        final View views = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.about_resource_file, null);
        RelativeLayout relative_resource = views.findViewById(R.id.relative_resource);
        TextView item_name = views.findViewById(R.id.item_name);
        TextView item_product_descreption = views.findViewById(R.id.item_product_descreption);
        TextView tv_date = views.findViewById(R.id.tv_date);
        LinearLayout to_total_data = views.findViewById(R.id.to_total_data);
        TextView no_data = views.findViewById(R.id.no_data);
        View line = views.findViewById(R.id.line);

        if (item == null) {

            no_data.setVisibility(View.VISIBLE);

            // The placeholder text is set only while attached to an activity; detached, no text is
            // set.
            if (getActivity() != null) {
                no_data.setText("" + getActivity().getResources().getString(R.string.no_skill_set));
            }
            to_total_data.setVisibility(View.GONE);
            views.findViewById(R.id.line).setVisibility(View.GONE);

        } else {

            if (condition == false) {

                line.setVisibility(View.INVISIBLE);
            } else {

                line.setVisibility(View.GONE);
            }
            no_data.setVisibility(View.GONE);
            to_total_data.setVisibility(View.VISIBLE);
            tv_date.setVisibility(View.GONE);
            ImageView edit_icon = views.findViewById(R.id.edit_icon);
            item_name.setText(item.getCompanyName());

            // The description line shows only when non-empty; skill items from action 236 get an
            // empty string when the key is absent.
            if (item.getDescription().length() > 0) {
                item_product_descreption.setText(item.getDescription());
                item_product_descreption.setVisibility(View.VISIBLE);
            } else {
                item_product_descreption.setVisibility(View.GONE);
            }

            if (isViewOnly) {

                edit_icon.setVisibility(View.GONE);
            } else {

                edit_icon.setVisibility(View.VISIBLE);
                relative_resource.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        showSkillPopupMenu(views.findViewById(R.id.edit_icon), item.getWseID(), item);
                    }
                });
            }
        }
        return views;
    }

    /**
     * Applies a successful about-update to the session's stored profile, looking up the values
     * this client sent by the reply's client packet id in
     * NewProfileAboutActivity.clientPacketValues.
     */
    private void handleAboutUpdate(JSONObject jObject, ServerMessage message) {
        try {

            if (jObject.getBoolean(JsonKeys.SUCCESS)) {
                HashMap<Integer, String> dataValues = NewProfileAboutActivity.clientPacketValues
                        .get(message.getClientPacketID());
                ShareHelper.debugLog(logTag, "Values: " + dataValues);
                // With an updated-fields list, field number 1 copies the sent first name into the
                // session's user profile and other numbers are skipped; if field 1 is listed but
                // nothing was stored for the packet, the lookup throws and is only logged.
                if (jObject.has(JsonKeys.UPDATED_FIELDS)) {

                    JSONArray array = jObject.getJSONArray(JsonKeys.UPDATED_FIELDS);

                    for (int i = 0; i < array.length(); i++) {
                        lastReceivedNumber = array.getInt(i);
                        ShareHelper.debugLog(logTag, "onReceived number = " + lastReceivedNumber);

                        switch (lastReceivedNumber) {

                            case 1:

                                String text = dataValues.get(1);
                                ShareHelper.errorLog(logTag, "text value= " + text);

                                if (text != null) {

                                    Profile userProfile = UserSession.getInstance(App.getContext()).getUserProfile();
                                    userProfile.setFirstName(text);
                                    UserSession.getInstance(App.getContext()).updateUserProfile(userProfile);
                                }
                                break;

                            default:
                                break;
                        }
                    }

                } else if (jObject.has("pDTO")) {

                    // Without that list, a first name inside pDTO goes to the user profile for the
                    // live app type, otherwise to the stored page profile only when roleId is one
                    // of the user's pages.
                    JSONObject jo = jObject.getJSONObject("pDTO");
                    if (jo.has(JsonKeys.FIRST_NAME)) {
                        String text = jo.getString(JsonKeys.FIRST_NAME);
                        ShareHelper.errorLog(logTag, "text value pdto = " + text);

                        if (text != null) {
                            if (AppUtils.isAppTypeRingIdLive()) {
                                Profile userProfile = UserSession.getInstance(App.getContext()).getUserProfile();
                                userProfile.setFirstName(text);
                                UserSession.getInstance(App.getContext()).updateUserProfile(userProfile);
                            } else {
                                if (UserSession.getInstance(App.getContext()).getPageHelper().isMyPage(roleId)) {
                                    Profile pageProfile = UserSession.getInstance(App.getContext()).getPageHelper().getPageProfile(roleId);
                                    pageProfile.setFirstName(text);
                                    UserSession.getInstance(App.getContext()).savePageProfile(pageProfile);
                                }
                            }
                        }
                    }
                }


            }
        } catch (Exception e) {
            ShareHelper.printStackTrace(logTag, e);
        }
    }

    private int lastReceivedNumber;

    /**
     * Same rebuild as showSkillList, one education row per item or one placeholder.
     */
    private void showEducationList(ArrayList<ResourceItem> educationList) {
        educationContainer.removeAllViews();
        if (educationList != null && educationList.size() > 0) {
            for (int i = 0; i < educationList.size(); i++) {
                if (i == educationList.size() - 1) {
                    educationContainer.addView(createEducationItem(educationList.get(i), true));
                } else {
                    educationContainer.addView(createEducationItem(educationList.get(i), false));
                }
            }
        } else {
            educationContainer.addView(createEducationItem(null, false));
        }
    }

    /**
     * Education rows put the school in the title and prefix the date range with the degree name
     * when it is non-empty, e.g. degree MSc with toTime 0 reads MSc, the start date, then "to
     * Present".
     */
    private View createEducationItem(final ResourceItem item, boolean condition) {
        final View views = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.about_resource_file, null);
        RelativeLayout relative_resource = views.findViewById(R.id.relative_resource);
        View line = views.findViewById(R.id.line);
        TextView item_name = views.findViewById(R.id.item_name);
        TextView item_product_descreption = views.findViewById(R.id.item_product_descreption);
        TextView tv_date = views.findViewById(R.id.tv_date);
        LinearLayout to_total_data = views.findViewById(R.id.to_total_data);
        TextView no_data = views.findViewById(R.id.no_data);
        if (item == null) {
            no_data.setVisibility(View.VISIBLE);
            no_data.setText(getText(R.string.no_education_set));
            to_total_data.setVisibility(View.GONE);
            views.findViewById(R.id.line).setVisibility(View.GONE);
        } else {
            if (!condition) {
                line.setVisibility(View.INVISIBLE);
            } else {
                line.setVisibility(View.GONE);
            }

            no_data.setVisibility(View.GONE);
            to_total_data.setVisibility(View.VISIBLE);
            ImageView edit_icon = views.findViewById(R.id.edit_icon);
            item_name.setText(item.getmSchool() + " ");

            if (item.getDescription().length() > 0) {
                item_product_descreption.setText(item.getDescription());
                item_product_descreption.setVisibility(View.VISIBLE);
            } else {
                item_product_descreption.setVisibility(View.GONE);
            }
            if (item.getToTime() == 0) {
                String resutl = callculatedate(item.getFromTime()) + " to  Present ";
                if (item.getNameoftheDegree().length() > 0) {
                    tv_date.setText(item.getNameoftheDegree() + " " + resutl);
                } else {
                    tv_date.setText("" + resutl);
                }
            } else {
                String resutl = callculatedate(item.getFromTime()) + " to " + callculatedate(item.getToTime());
                if (item.getNameoftheDegree().length() > 0) {
                    tv_date.setText(item.getNameoftheDegree() + " " + resutl);
                } else {
                    tv_date.setText("" + resutl);
                }
            }

            // Same view-only rule as work rows; the menu gets the item's schlId as its id.
            if (isViewOnly) {
                edit_icon.setVisibility(View.GONE);
            } else {
                edit_icon.setVisibility(View.VISIBLE);
                relative_resource.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        showEducationPopupMenu(views.findViewById(R.id.edit_icon), item.getWseID(), item);
                    }
                });
            }
        }
        return views;
    }


    /**
     * Public and replaced wholesale by the request methods, so each list reply merges into the map
     * made for the latest request; keys are wId, schlId or skillId.
     */
    public HashMap<String, ResourceItem> workHistory;
    public HashMap<String, ResourceItem> educationHistory;
    public HashMap<String, ResourceItem> skillHistory;

    /**
     * Keys 1 to 12 are filled in initViews.
     */
    private HashMap<Integer, String> monthNames = new HashMap<Integer, String>();
    TextView nameText, birthdayText, currentCityText, homeCityText,
            genderText, weddingDayText, aboutMeText;

    ImageView editBasicInfoIcon, addWorkIcon, addEducationIcon,
            addSkillIcon;
    LinearLayout basicInfoLayout;
    private LinearLayout nameRow, birthdayRow, currentCityRow,
            homeCityRow, genderRow, weddingDayRow,
            aboutMeRow;
    /**
     * Set in onCreateView before initUI and initViews look up their views in it.
     */
    private View rootView;

}
