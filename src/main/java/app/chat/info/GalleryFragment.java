/*
 * Shows device images in a three-column grid whose first cell is the camera tile, and keeps the
 * user's picks in one MediaSelection that is shared with the adapter. Call setBundleData before
 * the camera tile can be tapped, because openActivity copies its values into the camera intent.
 * The OnNotify callback reports the current pick count to a ChatParentActivity host. Sending turns
 * each picked path into a media item with an empty caption for the host chat activity, then clears
 * the picks and reports zero.
 */
package app.chat.info;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.messenger.activity.ChatParentActivity;
import com.lantazo.messenger.activity.SingleFriendChatActivity;
import com.lantazo.messenger.groupchat.activity.GroupChatActivity;
import com.lantazo.messenger.multimedia.CallSignaler;
import com.lantazo.messenger.multimedia.GalleryItem;
import com.lantazo.messenger.multimedia.MediaItem;
import com.lantazo.messenger.multimedia.MediaSelection;
import com.lantazo.messenger.multimedia.camera.SendVideoPhotoActivity;
import com.lantazo.vendor.R;

import java.util.ArrayList;

/**
 * The chat's gallery panel (tag "gallery_fragment"): the device's images, newest first, behind a
 * camera tile (GalleryPickerAdapter). A pick shows the chat's send count; the chat's send button
 * hands the picks to the chat (uploadImageVideo) and clears them.
 */
public class GalleryFragment extends Fragment implements GalleryPickerAdapter.GalleryListener {

    /**
     * Index 0 is the placeholder for the camera tile, and images follow newest first.
     */
    private final ArrayList<GalleryItem> items = new ArrayList<>();
    /**
     * The same object goes to the adapter through setAdapterData, so resetValues clears it in
     * place rather than replacing it.
     */
    private final MediaSelection selection = new MediaSelection();
    private GalleryPickerAdapter adapter;
    private long chatId;
    private String chatName;
    private boolean secretVisible;
    private boolean singleChat;

    /** The chat the picks go to: friend or group id and name; secretVisible offers the timer; singleChat a friend chat. */
    public void setBundleData(long chatId, String chatName, boolean secretVisible, boolean singleChat) {
        this.chatId = chatId;
        this.chatName = chatName;
        this.secretVisible = secretVisible;
        this.singleChat = singleChat;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photo_gallery_recycler_view, container, false);
        RecyclerView grid = view.findViewById(R.id.photo_gallery_rec);
        grid.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        adapter = new GalleryPickerAdapter(this, false);
        loadImages();
        adapter.setAdapterData(items, selection);
        grid.setAdapter(adapter);
        return view;
    }

    /** Position 0 is the camera tile, so the list starts with a placeholder item. */
    private void loadImages() {
        // Clearing first keeps a recreated view from adding the images a second time.
        items.clear();
        items.add(new GalleryItem());
        String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Images.Media.DATE_ADDED};
        try {
            // Asks the external files table for image rows only, ordered by DATE_ADDED descending.
            // Any failure, including a null activity, is swallowed and leaves just the
            // placeholder.
            Cursor cursor = getActivity().getContentResolver().query(MediaStore.Files.getContentUri("external"), columns,
                    MediaStore.Files.FileColumns.MEDIA_TYPE + " = ?", new String[]{String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE)},
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
            CallSignaler.getAllGalleryItem(cursor, items);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void openActivity() {
        Intent camera = new Intent(getActivity(), SendVideoPhotoActivity.class);
        // CallingFrom is 1 for a friend chat and 2 otherwise.
        camera.putExtra("CallingFrom", singleChat ? 1 : 2);
        camera.putExtra("friendId", chatId);
        camera.putExtra("friend_name", chatName);
        camera.putExtra("is_secret_visible", secretVisible);
        // Started through the activity, so the activity's onActivityResult receives request code
        // 1112, not this fragment.
        getActivity().startActivityForResult(camera, 1112);
    }

    @Override
    public void OnNotify() {
        // Any other host gets no count.
        if (getActivity() instanceof ChatParentActivity) {
            ((ChatParentActivity) getActivity()).onUiNotify(selection.getmSelectedImagePath().size());
        }
    }

    /** Forgets the picks and redraws the grid. */
    public void resetValues() {
        selection.getmSelectedImagePath().clear();
        selection.getCountMap().clear();
        selection.setmImageCount(0);
        selection.setmVideoCount(0);
        // The adapter is null until onCreateView runs, so an earlier reset clears only the
        // selection.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /** The chat's send button: the picked images go to the chat. */
    public void onClickSendBtn() {
        ArrayList<MediaItem> picks = new ArrayList<>();
        for (String path : selection.getmSelectedImagePath()) {
            MediaItem item = new MediaItem();
            item.setImagePath(path);
            item.setCaption("");
            picks.add(item);
        }
        // With no picks, nothing is sent and the selection stays as it is.
        if (picks.isEmpty()) {
            return;
        }
        // A host that is neither chat activity drops the picks, but the selection is still reset
        // below.
        if (getActivity() instanceof SingleFriendChatActivity) {
            ((SingleFriendChatActivity) getActivity()).uploadImageVideo(picks);
        } else if (getActivity() instanceof GroupChatActivity) {
            ((GroupChatActivity) getActivity()).uploadImageVideo(picks);
        }
        // Reset comes before notify, so the host hears a count of 0.
        resetValues();
        OnNotify();
    }
}
