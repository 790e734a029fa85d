/*
 * Lets the user pick phone images up to a limit, or take a new one with the camera, and hands them
 * on as upload DTOs for a feed post. Creation checks storage permissions. After that, init builds
 * the album collections, reads the preselected paths and limit from the intent, sets up the grid
 * and streams photos from MediaLoader into the adapter and the all-photos album. Taps go through
 * togglePhoto, which keeps checkedPhotos and each photo's order number in step with the grid and
 * title. The Done button runs PrepareSelectionTask, which turns each selected photo into an upload
 * DTO and either returns the list as the activity result or forwards it to MyBookActivity.
 */
package com.lantazo.ring.profile.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lantazo.newsfeed.GalleryImageDto;
import com.lantazo.newsfeed.MyBookActivity;
import com.lantazo.newsfeed.NewsfeedActions;
import com.lantazo.newsfeed.likecomment.mediaitem.MediaItem;
import com.lantazo.ring.GalleryUtils;
import com.lantazo.ring.camera.CameraActivity;
import com.lantazo.newsfeed.Album;
import com.lantazo.ring.profile.ui.gallery.AlbumChooserDialog;
import com.lantazo.ring.profile.ui.gallery.MediaLoader;
import com.lantazo.ring.profile.ui.gallery.Photo;
import com.lantazo.ring.ui.CustomGridLayoutManager;
import com.lantazo.ringme.BaseActivity;
import com.lantazo.utils.AnimUtils;
import com.lantazo.utils.AppUtils;
import com.lantazo.utils.PermissionUtils;
import com.lantazo.vendor.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * The all-photos album is placed first in both album collections, under index 0 and id 0, and it
 * is the only view whose grid starts with the camera tile.
 */
public class CustomImageGalleryActivityForFeed extends BaseActivity implements View.OnClickListener {

    private Toolbar toolbar;

    /**
     * Upper bound on selected photos, read from the intent with default 0. At 0 nothing can be
     * checked, since every add needs checkedPhotos.size() < maxImages, and the value 1 switches
     * togglePhoto to single-choice mode without numbers.
     */
    private int maxImages = 0;
    private TextView titleText;
    private TextView doneText;
    private LinearLayout settingsLayout;
    /**
     * Selected photos keyed by photo URI; the LinkedHashMap's insertion order is the order used to
     * renumber overlays and to build the upload list.
     */
    private LinkedHashMap<String, Photo> checkedPhotos;

    /**
     * Albums by id, with id 0 reserved for the all-photos album; MediaLoader and
     * getSingleImageMetaData receive this map, and its values in order are what the album chooser
     * lists.
     */
    private LinkedHashMap<Long, Album> albumsById;
    /**
     * Kept index-aligned with the chooser's list so selectedAlbumIndex can be used on it in
     * updateTitle; addCapturedPhoto rebuilds it from albumsById whenever the two sizes differ.
     */
    private ArrayList<Album> albums;
    private Album allPhotosAlbum;
    /**
     * Index of the shown album, 0 meaning all photos; the adapter and togglePhoto use 0 to decide
     * whether grid position 0 is the camera tile.
     */
    private int selectedAlbumIndex;

    private ProgressDialog progressDialog;
    /**
     * Images of source type 3 passed in by the caller, keyed by main URL, so a reselected one
     * reuses its stored URL and size instead of being prepared again.
     */
    private Map<String, GalleryImageDto> uploadDtos;
    private ArrayList<Photo> allPhotos;

    /**
     * Caller-chosen mode, default 1; PrepareSelectionTask sends the DTOs to MyBookActivity when it
     * is 2 and back to the caller otherwise.
     */
    private int workId;

    private PhotoGridAdapter adapter;

    AlbumChooserDialog albumDialog;

    /**
     * Order matters: initAlbums creates checkedPhotos and the album collections that
     * readIntentExtras and updateTitle use, and setupGrid should run before photos stream in,
     * though updateUI also tolerates a null adapter.
     */
    private void init() {
        initAlbums();
        readIntentExtras();
        updateTitle();
        setupGrid();
        // Photos arrive one at a time through updateUI; completion only closes the progress
        // dialog, and an error does the same after a toast when its status is nonzero.
        MediaLoader.getPhoneAlbums(this, albumsById, new MediaLoader.PhotoLoadCallback() {
            @Override
            public void onComplete(Vector<Album> albumArrayList) {
                hideProgress();
            }

            @Override
            public void onError(int statusCode) {
                if (statusCode != 0) {
                    NewsfeedActions.toast(CustomImageGalleryActivityForFeed.this, getString(R.string.error_get_image));
                }
                hideProgress();
            }

            @Override
            public void updateUI(Object... obj) {
                if (obj != null && obj.length > 0) {
                    Photo photo = (Photo) obj[0];
                    // A preselected path from the intent is held as a bare Photo; the loaded Photo
                    // takes over its check state and number and replaces it in the map, so later
                    // toggles act on the object the grid shows. Removing and re-putting moves that
                    // entry to the end of the map's iteration order.
                    if (checkedPhotos != null && !checkedPhotos.isEmpty() && checkedPhotos.containsKey(photo.getPhotoUri())) {
                        Photo savedPhoto = checkedPhotos.get(photo.getPhotoUri());
                        photo.setChecked(savedPhoto.isChecked());
                        photo.setCheckedInt(savedPhoto.getCheckedInt());
                        checkedPhotos.remove(savedPhoto.getPhotoUri());
                        checkedPhotos.put(photo.getPhotoUri(), photo);
                    }
                    allPhotos.add(photo);
                    allPhotosAlbum.addPhotoToAlbum(photo);
                    // A second element means the loader found a new album, which is appended to
                    // both album collections to keep them aligned.
                    if (obj.length > 1) {
                        Album myAlbum = (Album) obj[1];
                        albums.add(myAlbum);
                        albumsById.put(myAlbum.getId(), myAlbum);
                    }
                    if (adapter != null) {
                        adapter.addItem(photo);
                    }
                }
            }
        });
    }

    /**
     * Builds the launch intent with the extra keys readIntentExtras reads; null or empty lists are
     * left out, so the gallery then starts with nothing preselected.
     */
    public static void startActivity(Activity activity, ArrayList<String> imgPaths, ArrayList<MediaItem> imagesDTO, int maxImages, int workId, int requestCode) {
        Intent intent = new Intent(activity, CustomImageGalleryActivityForFeed.class);
        if (imgPaths != null && imgPaths.size() > 0) {
            intent.putStringArrayListExtra("imgPaths_selected", imgPaths);
        }
        if (imagesDTO != null && imagesDTO.size() > 0) {
            intent.putExtra("UploadImageDTOs_selected", imagesDTO);
        }
        intent.putExtra("workId", workId);
        intent.putExtra("maxImages", maxImages);

        // A positive request code launches for a result with a slide in from the right; otherwise
        // the activity starts plainly and any result it sets is not delivered to the caller.
        if (requestCode > 0) {
            activity.startActivityForResult(intent, requestCode);
            activity.overridePendingTransition(R.anim.slide_in_right_activity, R.anim.slide_out_left_activity);
        } else {
            activity.startActivity(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // The reverse slide plays whenever any child returns, including on cancel, because it runs
        // before the result code is checked.
        overridePendingTransition(R.anim.slide_in_left_activity, R.anim.slide_out_right_activity);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // A result for request 1111 is tagged with source 1 and passed straight through to this
        // activity's caller, ending the gallery.
        if (requestCode == 1111 && data != null) {
            data.putExtra("whichSource", 1);
            setResult(resultCode, data);
            finish();
        } else if (requestCode == 1113) {
            String path = data.getExtras().getString("path");
            showProgress();
            MediaScannerConnection.scanFile(CustomImageGalleryActivityForFeed.this,
                    new String[]{path}, null, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            addCapturedPhoto(uri);
                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_action_bar) {
            if (albumsById != null && albumsById.size() > 0) {
                FragmentManager fm = getSupportFragmentManager();
                // The chooser gets a fresh list of albumsById values plus the current index, so
                // the index it returns lines up with albums only while the two stay aligned.
                albumDialog = AlbumChooserDialog.getDialog(this, new ArrayList<>(albumsById.values()), selectedAlbumIndex, false,
                        new AlbumChooserDialog.OnAlbumChosenListener() {
                            @Override
                            public void onApply(int selectedIndex, Object _album) {
                                albumDialog.dismiss();
                                // The grid is emptied and refilled from the chosen album;
                                // selectedAlbumIndex is set before addItems because addItems reads
                                // it to decide whether to prepend the camera tile.
                                adapter.clearData();
                                selectedAlbumIndex = selectedIndex;
                                Album selectedAlbum = (Album) _album;
                                updateTitle();
                                if (selectedAlbum.getPhotos() != null) {
                                    adapter.addItems(selectedAlbum.getPhotos());
                                }
                            }
                        });
                albumDialog.show(fm, "Choice");
            }
        } else if (id == R.id.custom_actionbar_back_selection_layout) {
            AnimUtils.stopAnim(CustomImageGalleryActivityForFeed.this, com.lantazo.utils.AnimUtils.TransitionType.LEFT_TO_RIGHT);
        } else if (id == R.id.txt_done) {
            prepareSelection();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_gallery_activity_feed);
        // Created before setupActionBar and init because initAlbums places it in both album
        // collections and updateUI adds every loaded photo to it.
        allPhotosAlbum = new Album(getString(R.string.all_photos));
        setupActionBar();
        // Loading starts only with both storage permissions; otherwise the request goes out with
        // code 5 and onRequestPermissionsResult either calls init or finishes.
        if (PermissionUtils.check_READ_EXTERNAL_STORAGE_Permission(CustomImageGalleryActivityForFeed.this) &&
                PermissionUtils.check_WRITE_EXTERNAL_STORAGE_Permission(CustomImageGalleryActivityForFeed.this)) {
            init();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ActivityCompat.requestPermissions(CustomImageGalleryActivityForFeed.this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 5);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // Camera permission result from openCamera: on a grant it repeats openCamera's memory
            // card check and launches with request code 1113.
            case 2:
                if (grantResults != null && grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        if (AppUtils.checkMemoryCardAvailability()) {
                            Intent cameraIntent = new Intent(this, CameraActivity.class);
                            startActivityForResult(cameraIntent, 1113);
                        } else {
                            NewsfeedActions.toast(this, "This feature require memory card availability");
                        }
                    } else {
                        Toast.makeText(CustomImageGalleryActivityForFeed.this, getString(R.string.camera_permi_denied), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case 5:
                // Storage needs both grants, in the order requested, and denial of either closes
                // the gallery; a result array with fewer than two entries leaves the screen as it
                // is.
                if (grantResults != null && grantResults.length > 1) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                        init();
                    } else {
                        Toast.makeText(CustomImageGalleryActivityForFeed.this, getString(R.string.storage_permi_denied), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Must run after initAlbums, since preselected paths go into checkedPhotos.
     */
    private void readIntentExtras() {
        Intent i = getIntent();
        workId = i.getIntExtra("workId", 1);
        maxImages = i.getIntExtra("maxImages", 0);
        if (i.hasExtra("UploadImageDTOs_selected")) {
            ArrayList<GalleryImageDto> savedDtos = (ArrayList<GalleryImageDto>) i.getSerializableExtra("UploadImageDTOs_selected");
            uploadDtos = new HashMap<>();
            for (GalleryImageDto dto : savedDtos) {
                // Only DTOs of source type 3 are kept, keyed by main URL; PrepareSelectionTask
                // matches selected photo URIs against these keys.
                if (dto.getSourceType() == 3) {
                    uploadDtos.put(dto.getMainUrl(), dto);
                }
            }
        }
        if (i.hasExtra("imgPaths_selected")) {
            ArrayList<String> uris = i.getStringArrayListExtra("imgPaths_selected");
            // Preselected paths are numbered from 1 in the order given, e.g. [a, b, c] becomes
            // a=1, b=2, c=3, which is also their order in checkedPhotos.
            int counter = 1;
            for (String uri : uris) {
                Photo photo = new Photo();
                photo.setPhotoUri(uri);
                photo.setChecked(true);
                photo.setCheckedInt(counter);
                checkedPhotos.put(uri, photo);
                counter++;
            }
        }
    }

    private void initAlbums() {
        checkedPhotos = new LinkedHashMap<>();
        albumsById = new LinkedHashMap<>();
        // Id 0 and index 0 belong to the all-photos album, which updateUI fills with every loaded
        // photo.
        albumsById.put(new Long(0), allPhotosAlbum);
        albums = new ArrayList<>();
        albums.add(allPhotosAlbum);
        allPhotos = new ArrayList<>();
        selectedAlbumIndex = 0;
    }

    private void setupActionBarViews() {
        LinearLayout cancelLayout = (LinearLayout) toolbar.findViewById(R.id.custom_actionbar_back_selection_layout);
        cancelLayout.setOnClickListener(this);
        titleText = (TextView) toolbar.findViewById(R.id.title_action_bar);
        titleText.setText(getString(R.string.all_photos));
        titleText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.update_feed_photo_list_icon, 0, 0, 0);
        doneText = (TextView) toolbar.findViewById(R.id.txt_done);
        // Done and the settings layout stay hidden until updateTitle sees at least one selection.
        doneText.setVisibility(View.GONE);
        doneText.setOnClickListener(this);
        settingsLayout = (LinearLayout) toolbar.findViewById(R.id.profileSettings);
        View settings = toolbar.findViewById(R.id.profileSettingsBtn);
        settings.setVisibility(View.GONE);
        titleText.setOnClickListener(this);
    }

    /**
     * Tapping the camera tile comes here; without camera permission the request goes out with code
     * 2, and onRequestPermissionsResult retries the launch after a grant.
     */
    private void openCamera() {
        if (PermissionUtils.check_CAMERA_Permission(CustomImageGalleryActivityForFeed.this)) {
            if (AppUtils.checkMemoryCardAvailability()) {
                Intent cameraIntent = new Intent(this, CameraActivity.class);
                startActivityForResult(cameraIntent, 1113);
            } else {
                NewsfeedActions.toast(this, "This feature require memory card availability");
            }
            return;
        }
        ActivityCompat.requestPermissions(CustomImageGalleryActivityForFeed.this, new String[]{android.Manifest.permission.CAMERA}, 2);
    }

    private void showProgress() {
        // Each call builds a new dialog and replaces the field, so hideProgress can only dismiss
        // the latest one.
        progressDialog = new ProgressDialog(CustomImageGalleryActivityForFeed.this);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setMessage(getString(R.string.loading_image));
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void prepareSelection() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // The thread pool executor lets this task run alongside other AsyncTasks on API 11 and
            // later instead of queueing behind them on the default serial executor.
            new PrepareSelectionTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new PrepareSelectionTask(this).execute();
        }
    }

    /**
     * Converts the selection into upload DTOs off the UI thread behind a non-cancelable dialog,
     * then finishes the activity in every outcome.
     */
    private class PrepareSelectionTask extends AsyncTask<Void, Void, Boolean> {
        ArrayList<GalleryImageDto> results;
        /**
         * Shadows the activity's progressDialog field, so hideProgress never touches this dialog;
         * only onPostExecute dismisses it.
         */
        ProgressDialog progressDialog;
        private Activity activity;

        public PrepareSelectionTask(Activity mActivity) {
            this.activity = mActivity;
        }

        @Override
        protected void onPreExecute() {
            results = new ArrayList<>();
            progressDialog = new ProgressDialog(CustomImageGalleryActivityForFeed.this);
            progressDialog.setMessage(getString(R.string.getting_image));
            progressDialog.setCancelable(false);
            if (progressDialog != null) {
                progressDialog.show();
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean isComplete = false;
            selectedAlbumIndex = 0;
            // Walks the map in its insertion order, which becomes the order of the returned list.
            for (Map.Entry<String, Photo> entry : checkedPhotos.entrySet()) {
                GalleryImageDto dto = null;
                String uri = (entry.getValue()).getPhotoUri();
                // A photo that came in as a type 3 DTO reuses its URL and dimensions; any other is
                // prepared by GalleryUtils, and a null URL on the result counts as a failure.
                if (uploadDtos != null && uploadDtos.containsKey(uri)) {
                    dto = new GalleryImageDto("");
                    dto.setOriginalPath(uri);
                    dto.setUrl(uploadDtos.get(uri).getUrl());
                    dto.setImageHeight(uploadDtos.get(uri).getImageHeight());
                    dto.setImageWidth(uploadDtos.get(uri).getImageWidth());
                } else {
                    dto = GalleryUtils.getRotatedImagePathForUpload1(uri, "fd");
                    dto.setOriginalPath(uri);
                }
                if (dto.getUrl() == null) {
                    // a failed image resets the result until a later one succeeds
                    isComplete = false;
                    continue;
                }
                isComplete = true;
                dto.setSourceType(3);
                dto.setMainUrl(uri);
                dto.setOriginalPath(uri);
                results.add(dto);
            }
            // The value reflects only the last photo processed: A (ok) then B (fails) returns
            // false, while B (fails) then A (ok) returns true with one DTO. An empty selection
            // returns false.
            return isComplete;
        }

        @Override
        protected void onPostExecute(Boolean isFound) {
            // The dialog is dismissed only while the activity is not already finishing.
            if (activity != null && !activity.isFinishing()) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
            // On success the DTOs go to MyBookActivity for workId 2, or back under the extra key
            // imgPaths with RESULT_OK; on failure a toast shows and the activity finishes without
            // setting a result, so a caller waiting for one receives RESULT_CANCELED.
            if (isFound) {
                if (workId == 2) {
                    MyBookActivity.startActivityForImageDtoShare(CustomImageGalleryActivityForFeed.this, results);
                    finish();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("imgPaths", results);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.error_gallery_pick), Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    private void setupGrid() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.gridview);
        if (recyclerView != null) {
            // Three columns; the adapter exists only if the grid view is found, which is why
            // updateUI checks it for null.
            recyclerView.setLayoutManager(new CustomGridLayoutManager(this, 3));
            adapter = new PhotoGridAdapter(this);
            recyclerView.setAdapter(adapter);
        }
    }

    private void setupActionBar() {
        toolbar = setupCustomActionBar(this, R.layout.custom_action_bar_profile_layout);
        setupActionBarViews();
    }

    private void updateTitle() {
        // Relies on albums being aligned with the chooser's list. Names over 15 characters are cut
        // to 12 plus "...", so a 20-character name shows as 15 characters; the count suffix, e.g.
        // " (2/5)", appears only when at least one photo is checked and maxImages is not 1.
        Album selectedAlbum = albums.get(selectedAlbumIndex);
        String rightHeader = " (" + checkedPhotos.size() + "/" + maxImages + ")";
        String leftHeader = selectedAlbum.getName();
        if (leftHeader.length() > 15) {
            leftHeader = leftHeader.substring(0, 12) + "...";
        }
        if (checkedPhotos.size() > 0) {
            doneText.setVisibility(View.VISIBLE);
            settingsLayout.setVisibility(View.VISIBLE);
            if (maxImages != 1) {
                titleText.setText(leftHeader + rightHeader);
            } else {
                titleText.setText(leftHeader);
            }
        } else {
            doneText.setVisibility(View.GONE);
            settingsLayout.setVisibility(View.GONE);
            titleText.setText(leftHeader);
        }
    }

    private void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Called from the media scan callback; getSingleImageMetaData may add a new album to
     * albumsById, so albums is rebuilt from it when the sizes differ to keep the two aligned.
     */
    private void addCapturedPhoto(Uri uri) {
        final Photo photo = MediaLoader.getSingleImageMetaData(this, uri, albumsById);
        if (albums.size() != albumsById.size()) {
            albums = new ArrayList<>(albumsById.values());
        }
        if (photo != null) {
            allPhotosAlbum.addPhotoToAlbum(photo);
            photo.setChecked(true);
            // The captured photo enters the selection only while under the limit, numbered as the
            // latest pick and shown just after the camera tile; the view work is posted with
            // runOnUiThread.
            if (checkedPhotos.size() < maxImages) {
                checkedPhotos.put(photo.getPhotoUri(), photo);
                photo.setCheckedInt(checkedPhotos.size());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateTitle();
                        hideProgress();
                        if (adapter != null) {
                            adapter.addItemAtPosition(photo, 1);
                        }
                    }
                });
            }
        }
    }

    /**
     * index is the grid position; in the all-photos album position 0 is the camera tile, which
     * opens the camera only while under the limit.
     */
    private void togglePhoto(int index, final Photo photo) {
        if (selectedAlbumIndex == 0 && index == 0) {
            if (checkedPhotos.size() < maxImages) {
                openCamera();
            } else {
                NewsfeedActions.toast(this, getString(R.string.max_selection_limit_reached));
            }
            return;
        }
        // Multi-select: unchecking removes the photo and renumbers the rest from 1 in map order,
        // so A=1, B=2, C=3 with B unchecked becomes A=1, C=2, each redrawn; checking appends and
        // numbers with the new map size, or toasts at the limit.
        if (maxImages != 1) {
            if (photo.isChecked()) {
                photo.setChecked(false);
                adapter.updateItem(photo);
                checkedPhotos.remove(photo.getPhotoUri());
                int i = 1;
                for (Map.Entry<String, Photo> entry : checkedPhotos.entrySet()) {
                    Photo p = entry.getValue();
                    p.setCheckedInt(i);
                    adapter.updateItem(p);
                    i++;
                }
            } else {
                if (checkedPhotos.size() < maxImages) {
                    photo.setChecked(true);
                    checkedPhotos.put(photo.getPhotoUri(), photo);
                    photo.setCheckedInt(checkedPhotos.size());
                    adapter.updateItem(photo);
                } else {
                    NewsfeedActions.toast(this, getString(R.string.max_selection_limit_reached));
                    return;
                }
            }
        } else if (maxImages == 1) {
            // Single-select: the map holds at most one entry and is cleared. Tapping the same
            // photo again unchecks it, while tapping another unchecks and redraws the old one and
            // stores the new one; the tapped photo is redrawn either way.
            if (checkedPhotos.size() > 0) {
                for (Map.Entry<String, Photo> entry : checkedPhotos.entrySet()) {
                    Photo p = entry.getValue();
                    checkedPhotos.clear();
                    if (photo != null) {
                        if (photo.isChecked()) {
                            photo.setChecked(false);
                        } else {
                            p.setChecked(false);
                            adapter.updateItem(p);
                            photo.setChecked(true);
                            checkedPhotos.put(photo.getPhotoUri(), photo);
                        }
                    }
                }
            } else {
                photo.setChecked(true);
                checkedPhotos.put(photo.getPhotoUri(), photo);
            }
            adapter.updateItem(photo);
        }
        // Refreshes the count and Done visibility after every change except the limit-reached
        // early return.
        updateTitle();
    }

    /**
     * Item 0 is a blank Photo standing for the camera tile when the all-photos album is shown;
     * bind positions are list indexes and reach togglePhoto unchanged.
     */
    public class PhotoGridAdapter extends RecyclerView.Adapter<PhotoGridAdapter.PhotoViewHolder> {
        private ArrayList<Photo> items;
        private Context context;

        public PhotoGridAdapter(Context context) {
            items = new ArrayList<>();
            // Starts with the camera placeholder so streamed photos land from position 1.
            items.add(new Photo());
            this.context = context;
        }

        public void addItem(Photo photo) {
            // Skips photos already in the list, as judged by Photo's equals, and restores the
            // placeholder first if the list was emptied.
            if (items != null && !items.contains(photo)) {
                if (items.isEmpty()) {
                    items.add(new Photo());
                }
                if (photo != null)
                    items.add(photo);
                notifyItemInserted(items.size() - 1);
            }
        }

        public void addItemAtPosition(Photo photo, int position) {
            if (items != null) {
                // Used with position 1 to put a captured photo just after the camera tile; the
                // whole grid is refreshed because every later position shifts.
                items.add(position, photo);
                notifyDataSetChanged();
            }
        }

        public void addItems(ArrayList<Photo> photos) {
            if (items != null) {
                items.clear();
                // The placeholder is added only for the all-photos album, so in other albums
                // position 0 is a real photo.
                if (selectedAlbumIndex == 0) {
                    items.add(new Photo());
                }
                items.addAll(photos);
                notifyDataSetChanged();
            } else {
                items = new ArrayList<>(photos);
                notifyDataSetChanged();
            }
        }

        public void clearData() {
            // Leaves only the placeholder, which addItems clears again when it refills the list.
            items.clear();
            items.add(new Photo());
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public void updateItem(Photo photo) {
            // A photo not in the current list is skipped, so toggles only redraw what is shown;
            // the photo itself is passed as the change payload.
            if (items.contains(photo)) {
                int position = items.indexOf(photo);
                notifyItemChanged(position, photo);
            }
        }

        @Override
        public void onBindViewHolder(PhotoViewHolder holder, final int position) {
            // Glide.clear cancels any load still bound to this recycled view, so a late photo
            // cannot replace the camera icon.
            if (position == 0 && selectedAlbumIndex == 0) {
                Glide.clear(holder.image);
                holder.image.setImageResource(R.drawable.camera);
                holder.image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                holder.checkOverlay.setVisibility(View.GONE);
                holder.image.setBackgroundResource(R.drawable.ring_color_square_shape);
            } else {
                holder.image.setBackgroundResource(0);
                final Photo photo = items.get(position);
                DrawableRequestBuilder<String> request = Glide.with(holder.image.getContext()).load(photo.getPhotoUri());
                request.listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean firstResource) {
                        // A photo that fails to load is dropped from the grid unless it is
                        // selected, which keeps selected items visible. Its index is looked up
                        // again, as the list may have shifted or shrunk since binding.
                        int index = items.indexOf(photo);
                        if (index >= 0) {
                            if (!photo.isChecked()) {
                                items.remove(index);
                                notifyItemRemoved(index);
                                // The rows after it rebind, so their click positions follow.
                                notifyItemRangeChanged(index, items.size() - index);
                            }
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        return false;
                    }
                });
                request.crossFade();
                request.centerCrop();
                request.placeholder(R.color.rng_gray_lite);
                request.error(R.drawable.no_image_found_icon);
                // With disk caching off, each bind reloads from the source URI; a failed load
                // shows the error drawable, and onException may then remove the row.
                request.diskCacheStrategy(DiskCacheStrategy.NONE);
                request.into(holder.image);
                // Numbers show only in multi-select mode; with maxImages 1 the overlay alone marks
                // the choice.
                if (photo.isChecked()) {
                    holder.checkOverlay.setVisibility(View.VISIBLE);
                    if (maxImages != 1) {
                        holder.checkNumber.setText(String.valueOf(photo.getCheckedInt()));
                    } else {
                        holder.checkNumber.setVisibility(View.GONE);
                    }
                } else {
                    holder.checkOverlay.setVisibility(View.GONE);
                }
            }
            // The position is captured at bind time; the size check guards clicks after the list
            // shrank, such as after onException removed a row.
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position < items.size()) {
                        togglePhoto(position, items.get(position));
                    }
                }
            });
        }

        @Override
        public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every cell, camera tile included, uses the same layout; only binding tells them
            // apart.
            final View view = LayoutInflater.from(context).inflate(R.layout.grid_photo_item, parent, false);
            return new PhotoViewHolder(view);
        }

        public class PhotoViewHolder extends RecyclerView.ViewHolder {
            public final ImageView image;
            private final View checkOverlay;
            private final TextView checkNumber;

            public PhotoViewHolder(View itemView) {
                super(itemView);
                image = (ImageView) itemView.findViewById(R.id.img);
                checkOverlay = itemView.findViewById(R.id.checkView);
                checkNumber = (TextView) itemView.findViewById(R.id.checkTv);
            }
        }
    }
}
