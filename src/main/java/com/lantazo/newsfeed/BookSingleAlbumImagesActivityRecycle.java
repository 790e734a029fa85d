/*
 * Shows an album's photos by sending request 97 for the album and filling a three-column grid from
 * the reply. The activity listens on DataPacketQueueProcessor from onCreate to onDestroy. It keeps
 * only the reply whose client packet id equals the one the request returned. Parsed images are
 * appended to images on the UI thread. A tap either returns the image to the caller in pick mode
 * or opens FullImageActivity on the whole list.
 */
package com.lantazo.newsfeed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lantazo.model.UserRoleDto;
import com.lantazo.ringme.AlbumDTO;
import com.lantazo.utils.JsonKeys;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;

import app.core.model.ServerMessage;
import app.core.user.session.FriendRequestSender;
import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The photos of one album (97) in a grid. Started for a result it is a picker: the tapped photo
 * goes back as ALBUM_IMAGE_FEED_IMAGE_DTO (with ALBUM_IMAGE_SINGLE_PICK); otherwise a tap opens
 * the photos full screen.
 */
public class BookSingleAlbumImagesActivityRecycle extends LocalizedActivity implements ActionReceiveListener {
    public static final String ALBUM_IMAGE_SINGLE_PICK = "albumImageSinglePick";
    public static final String ALBUM_IMAGE_FEED_IMAGE_DTO = "albumImageFeedImageDto";
    static final String EXTRA_FUID = "extFuid";
    static final String EXTRA_OWNER_ID = "extOwnerId";
    static final String EXTRA_ALBUM = "extAlbum";
    static final String EXTRA_ROLE = "extRoleDto";

    private final int[] actions = {97};
    private final ArrayList<FeedImage> images = new ArrayList<>();
    private boolean pickMode;
    private long ownerId;
    private UserRoleDto role;
    /**
     * Client packet id of the image list request; it keeps its initial value when no album was
     * passed, because then no request is sent.
     */
    private String requestId = "";
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

    /** The intent that opens an album's grid (a subclass may be the screen). */
    public static Intent viewIntent(Activity activity, Class<?> screen, String fuid, long ownerId, AlbumDTO album, UserRoleDto role) {
        Intent intent = new Intent(activity, screen);
        intent.putExtra(EXTRA_FUID, fuid);
        intent.putExtra(EXTRA_OWNER_ID, ownerId);
        // The cast selects the Serializable overload of putExtra; onCreate reads the album back
        // with getSerializableExtra.
        intent.putExtra(EXTRA_ALBUM, (java.io.Serializable) album);
        intent.putExtra(EXTRA_ROLE, role);
        return intent;
    }

    /** Opens the album to pick one of its photos; the pick comes back under requestCode. */
    public static void startAlbumGridActivityForResult(Activity activity, String fuid, long ownerId, AlbumDTO album, int requestCode, UserRoleDto role) {
        Intent intent = viewIntent(activity, BookSingleAlbumImagesActivityRecycle.class, fuid, ownerId, album, role);
        intent.putExtra(ALBUM_IMAGE_SINGLE_PICK, true);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pickMode = getIntent().getBooleanExtra(ALBUM_IMAGE_SINGLE_PICK, false);
        // ownerId defaults to 0 and role may be null here; role is replaced by a default only when
        // the full-screen view is opened.
        ownerId = getIntent().getLongExtra(EXTRA_OWNER_ID, 0);
        role = getIntent().getParcelableExtra(EXTRA_ROLE);
        AlbumDTO album = (AlbumDTO) getIntent().getSerializableExtra(EXTRA_ALBUM);
        setTitle(album == null ? "" : album.getAlbn());

        RecyclerView grid = new RecyclerView(this);
        grid.setId(R.id.album_photo_grid);
        grid.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                ImageView view = new ImageView(parent.getContext());
                // Each cell is a square a third of the screen width; a 1080 px wide screen gives
                // 360 x 360 cells.
                int size = parent.getResources().getDisplayMetrics().widthPixels / 3;
                view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                return new RecyclerView.ViewHolder(view) {
                };
            }

            @Override
            public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
                FeedImage image = images.get(position);
                Glide.with(BookSingleAlbumImagesActivityRecycle.this).load(image.getImageUrl())
                        .placeholder(R.drawable.default_cover_image).into((ImageView) holder.itemView);
                // The position is read at tap time rather than bind time, so it follows later
                // inserts. It can be NO_POSITION (-1), which onImageTapped drops.
                holder.itemView.setOnClickListener(v -> onImageTapped(holder.getAdapterPosition()));
            }

            @Override
            public int getItemCount() {
                return images.size();
            }
        };
        grid.setAdapter(adapter);
        setContentView(grid);

        DataPacketQueueProcessor.getInstance().addActionReceiveListener(actions, this);
        if (album != null) {
            // Sent only when an album came in; the returned id is what onReceivedMessage matches
            // replies against.
            requestId = FriendRequestSender.sendAllAlbumImageListRequestWithUtid(false, ownerId, 0, album.getAlbId(), "");
        }
    }

    @Override
    protected void onDestroy() {
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(actions, this);
        super.onDestroy();
    }

    void onImageTapped(int position) {
        // Ignores taps on stale positions, such as -1 or an index past the end of a list that has
        // changed.
        if (position < 0 || position >= images.size()) {
            return;
        }
        if (pickMode) {
            Intent data = new Intent();
            data.putExtra(ALBUM_IMAGE_SINGLE_PICK, true);
            data.putExtra(ALBUM_IMAGE_FEED_IMAGE_DTO, images.get(position));
            setResult(RESULT_OK, data);
            finish();
        } else {
            FullImageActivity.startActivity(this, images, position, role == null ? new UserRoleDto() : role, ownerId);
        }
    }

    @Override
    public void onReceivedMessage(ServerMessage message) {
        JSONObject json = message.getJsonObject();
        // Drops any message that is not action 97, has no JSON, belongs to another request or does
        // not report success.
        if (message.getAction() != 97 || json == null || !requestId.equals(message.getClientPacketID()) || !json.optBoolean(JsonKeys.success)) {
            return;
        }
        final ArrayList<FeedImage> received = new ArrayList<>();
        JSONArray list = json.optJSONArray(JsonKeys.imageList);
        for (int i = 0; list != null && i < list.length(); i++) {
            // Entries the parser returns as null are skipped; each kept image is tagged with the
            // reply's top-level albId.
            FeedImage image = FeedParser.getSingleImageObjectFromJson("album", list.optJSONObject(i), "", "");
            if (image != null) {
                image.setAlbId(json.optString("albId"));
                received.add(image);
            }
        }
        // The list is built in a local first and added to images only on the UI thread, so the
        // adapter's data changes on the thread that draws it. Each reply appends and never
        // replaces.
        runOnUiThread(() -> {
            images.addAll(received);
            adapter.notifyDataSetChanged();
        });
    }
}
