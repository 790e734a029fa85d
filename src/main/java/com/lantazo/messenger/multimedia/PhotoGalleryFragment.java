/*
 * Shows the device's photos in a three-column grid and opens on a default album. The first time
 * the fragment becomes visible, a background thread queries MediaStore for albums grouped by
 * bucket, newest first, picks the ring-camera album when the shared MediaSelection asks for it,
 * otherwise the camera roll, otherwise the first album, and loads its image paths; the adapter is
 * then created on the UI thread. Later album picks arrive through OnDirectoryClick, reload the
 * paths and refresh the adapter in image mode with a limit of 10. The MediaSelection set through
 * setBundleData is handed to the adapter, so taps in the grid change it directly.
 */
package com.lantazo.messenger.multimedia;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.ring.App;
import com.lantazo.ring.ShareHelper;
import com.lantazo.vendor.R;

import java.util.ArrayList;

public class PhotoGalleryFragment extends Fragment implements View.OnClickListener, DirectoryClickListener {
    private RecyclerView recyclerView;

    /**
     * Replaced by a new list on each album load; the adapter sees the new list only when
     * setAdapterData next runs.
     */
    private ArrayList<String> imagePaths = new ArrayList<String>();
    private ArrayList<PhotoAlbum> albums = new ArrayList<>();
    private GalleryAdapter adapter;
    /**
     * The adapter gets whatever object is held here at each setupAdapter or notifyAdapter call, so
     * setBundleData must come before those to take effect.
     */
    MediaSelection bundleData = new MediaSelection();
    /**
     * Index and name of the album chosen by loadDefaultAlbum; the name stays empty until one is
     * chosen.
     */
    int selectedIndex = 0;
    String selectedBucketName = "";
    /**
     * Makes the default album load run only on the first visible call.
     */
    private boolean firstLoad = true;

    public PhotoGalleryFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void OnDirectoryClick(int position) {
        loadImageFromDirectory(position, true);
    }

    public ArrayList<PhotoAlbum> getDirectoryList() {
        return albums;
    }

    public void loadImageFromDirectory(final int position, final boolean setAdapter) {
        // Looks the album up by position in the current album list and fetches its image paths by
        // bucket name.
        imagePaths = CallSignaler.getAllPhotoListByDirectory(albums.get(position).getBucketName());
        // Callers on a background thread pass false and build the adapter later on the UI thread.
        if (setAdapter)
            setupAdapter();
    }

    public void notifyAdapter() {
        if (adapter != null) {
            // Null albums keep the adapter in image mode, and 10 is the selection limit.
            adapter.setAdapterData(null, imagePaths, bundleData, 10);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.photo_gallery_recycler_view, container, false);
        recyclerView = v.findViewById(R.id.photo_gallery_rec);
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    public void onlyNotify() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void removePadding() {
        if (recyclerView != null) {
            recyclerView.setPadding(0, 0, 0, 0);
        }
    }

    public void setBundleData(MediaSelection bundleData) {
        this.bundleData = bundleData;
    }

    public void setPaddingRecyclerView() {
        // 100 dp converted to pixels, so at density 2.0 the bottom padding is 200 px.
        int bottom = (int) (App.getContext().getResources().getDisplayMetrics().density * 100);
        if (recyclerView != null) {
            recyclerView.setPadding(0, 0, 0, bottom);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            try {
                // Any exception in this block, such as from the activity cast, is ignored.
                if (firstLoad) {
                    firstLoad = false;
                    loadDefaultAlbum();
                } else {
                    ((MultiGalleryViewActivity) getActivity()).updateActionBarForPhoto();
                }
            } catch (Exception e) {

            }
        }
    }

    public void updateDirectory() {
        new Thread() {
            @Override
            public void run() {
                // A new list is built off the main thread and swapped in on the main thread, and no
                // adapter refresh is posted from here.
                final String[] projection = new String[]{
                        MediaStore.Images.Media.BUCKET_ID,
                        MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                        MediaStore.Images.Media.DATE_TAKEN,
                        MediaStore.Images.Media.DATA
                };
                Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                // The selection closes the WHERE clause early to group rows by bucket
                Cursor cursor = App.getContext().getContentResolver().query(
                        uri,
                        projection,
                        "1" + ") GROUP BY 1,(2",
                        null,
                        "MAX(datetaken) DESC");
                final ArrayList<PhotoAlbum> newAlbums = CallSignaler.getAllPhotoAlbumList(cursor);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        albums = newAlbums;
                    }
                });

            }
        }.start();
    }

    private void loadDefaultAlbum() {
        new Thread() {
            @Override
            public void run() {
                try {
                    final String[] projection = new String[]{
                            MediaStore.Images.Media.BUCKET_ID,
                            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                            MediaStore.Images.Media.DATE_TAKEN,
                            MediaStore.Images.Media.DATA
                    };
                    Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    // The selection closes the WHERE clause early to group rows by bucket
                    Cursor cursor = App.getContext().getContentResolver().query(
                            uri,
                            projection,
                            "1" + ") GROUP BY 1,(2",
                            null,
                            "MAX(datetaken) DESC");
                    albums = CallSignaler.getAllPhotoAlbumList(cursor);
                    // With no albums nothing is loaded and the UI is not touched.
                    if (albums.size() > 0) {
                        for (int i = 0; i < albums.size(); i++) {
                            PhotoAlbum album = albums.get(i);
                            // The flag decides which kind of album is looked for; the first match
                            // in newest-first order wins and ends the search.
                            if (bundleData.isComesFromRingCamera()) {
                                if (album.isRingCamera()) {
                                    selectedBucketName = album.getBucketName();
                                    loadImageFromDirectory(i, false);
                                    selectedIndex = i;
                                    break;
                                }
                            } else {
                                if (album.isCameraRoll()) {
                                    selectedBucketName = album.getBucketName();
                                    loadImageFromDirectory(i, false);
                                    selectedIndex = i;
                                    break;
                                }
                            }
                        }

                        // No matching album leaves the name empty, so the newest album, index 0,
                        // is used.
                        if (TextUtils.isEmpty(selectedBucketName)) {
                            selectedBucketName = albums.get(0).getBucketName();
                            loadImageFromDirectory(0, false);
                            selectedIndex = 0;
                        }
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    final MultiGalleryViewActivity activity = (MultiGalleryViewActivity) getActivity();
                                    // The activity is checked again inside the runnable because
                                    // the fragment can detach before it runs.
                                    if (activity != null) {
                                        // Passes the chosen album's name and index to the activity
                                        // before the grid appears.
                                        activity.updateAlbumName(selectedBucketName, selectedIndex, false);
                                        setupAdapter();
                                    }
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    ShareHelper.printStackTrace("PhotoGalleryViewFragment", e);
                }
            }
        }.start();
    }

    private void setupAdapter() {
        // The first call creates the adapter with this fragment as its album-click listener and
        // attaches it with a three-column grid, so recyclerView must already exist from
        // onCreateView; later calls only refresh it.
        if (adapter == null) {
            adapter = new GalleryAdapter(this);
            adapter.setAdapterData(null, imagePaths, bundleData, 10);
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(adapter);
        } else {
            notifyAdapter();
        }
    }
}
