/*
 * Builds a three-column grid from a camera tile followed by the device's images, newest first, and
 * returns one chosen path. Both Done with a selection and a successful camera capture end in
 * finishWith. finishWith may first set the path as a chat background when the caller asked for
 * that, then answers OK with "imgPaths". photoPath links openActivity to onActivityResult and is
 * saved across recreation.
 */
package com.lantazo.messenger.multimedia;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;

import app.chat.info.ChatUtils;
import app.chat.info.GalleryPickerAdapter;

import java.io.File;
import java.util.ArrayList;

/**
 * Picks one image of the device's gallery, newest first, or takes one with the camera tile. It
 * answers OK with its path ("imgPaths"); as a chat background ("clssId" 1115) it is first made the
 * background of the chat "friendId" (a friend or a group).
 */
public class CustomImageGalleryActivity extends LocalizedActivity implements GalleryPickerAdapter.GalleryListener {

    private final ArrayList<GalleryItem> items = new ArrayList<>();
    private final MediaSelection selection = new MediaSelection();
    private View doneButton;
    private String photoPath;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the pending capture path, so the result still finds its file if the activity
        // was recreated while the camera app was open.
        if (savedInstanceState != null) {
            photoPath = savedInstanceState.getString("photoPath");
        }
        setContentView(R.layout.activity_custom_image_gallery);
        // position 0 is the camera tile
        items.add(new GalleryItem());
        // Queries external files whose MEDIA_TYPE is image, sorted by DATE_ADDED descending.
        String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Images.Media.DATE_ADDED};
        try {
            Cursor cursor = getContentResolver().query(MediaStore.Files.getContentUri("external"), columns,
                    MediaStore.Files.FileColumns.MEDIA_TYPE + " = ?", new String[]{String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE)},
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
            // The cursor and the list go to CallSignaler.getAllGalleryItem. Any failure is
            // swallowed, and the grid is still built with whatever items exist, at least the
            // camera tile.
            CallSignaler.getAllGalleryItem(cursor, items);
        } catch (Exception ignored) {
        }
        GalleryPickerAdapter adapter = new GalleryPickerAdapter(this, false);
        adapter.setAdapterData(items, selection);
        RecyclerView grid = findViewById(R.id.photo_gallery_rec);
        grid.setLayoutManager(new GridLayoutManager(this, 3));
        grid.setAdapter(adapter);

        doneButton = findViewById(R.id.tv_done);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Done does nothing with no selection; otherwise only the first selected path is
                // returned.
                if (!selection.getmSelectedImagePath().isEmpty()) {
                    finishWith(selection.getmSelectedImagePath().get(0));
                }
            }
        });
        findViewById(R.id.actionbar_back_selection_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /** The camera tile: the photo is taken into the chat's image folder (request 1113). */
    @Override
    public void openActivity() {
        // The file is named from ChatUtils.getTakePhotoDateTime inside the chat image folder; its
        // absolute path is kept for the result.
        File file = new File(ChatUtils.chatFileSaveDirectory("/ringID_images"), "Image" + ChatUtils.getTakePhotoDateTime() + ".jpg");
        photoPath = file.getAbsolutePath();
        // The camera app receives a FileProvider content URI for the file, not a file path.
        Uri uri = FileProvider.getUriForFile(this, "com.lantazo.vendor.provider", file);
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri), 1113);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("photoPath", photoPath);
    }

    @Override
    public void OnNotify() {
        // Called when the selection changes: Done is hidden with nothing picked and shown
        // otherwise.
        doneButton.setVisibility(selection.getmSelectedImagePath().isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled captures and other request codes are ignored, so the picker stays open.
        if (requestCode == 1113 && resultCode == RESULT_OK) {
            ChatUtils.addPictureToGallery(this, photoPath);
            finishWith(photoPath);
        }
    }

    private void finishWith(String path) {
        if (getIntent().getIntExtra("clssId", 0) == 1115) {
            ChatUtils.updateChatBackground(getIntent().getLongExtra("friendId", 0), "file://" + path);
        }
        // The result is a single path String under imgPaths.
        setResult(RESULT_OK, new Intent().putExtra("imgPaths", path));
        finish();
    }
}
