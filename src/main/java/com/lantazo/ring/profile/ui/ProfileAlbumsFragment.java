/*
 * Shows a grid of photo albums that it requests from the server one page at a time, and applies
 * the server's replies to that grid. onCreateView registers the fragment as a listener for a set
 * of action ids, builds the views, reads its arguments and sends the first page request. Scrolling
 * near the end sends the next request, using the cursor from the previous reply. onReceivedMessage
 * handles replies: a page of albums is appended, and cover, rename and delete confirmations change
 * the matching entry found through albumsById. Long-pressing an album of type 2, when the session
 * user is themselves or the page, opens a sheet to add images, rename or delete it. The rename and
 * delete requests set media type 3, which the cover and rename reply handlers require.
 */
package com.lantazo.ring.profile.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lantazo.messenger.bottomsheet.BottomSheet;
import com.lantazo.model.UserRoleDto;
import com.lantazo.newsfeed.BookSingleAlbumImagesActivityRecycle;
import com.lantazo.ring.App;
import com.lantazo.ring.RingLog;
import com.lantazo.ring.profile.ui.parsing.ProfileJsonParser;
import com.lantazo.ring.ui.CustomGridLayoutManager;
import com.lantazo.ring.videoplayer.MediaAlbumRequester;
import com.lantazo.ringme.AlbumDTO;
import com.lantazo.ringme.BaseFragment;
import com.lantazo.utils.AppUtils;
import com.lantazo.utils.JsonKeys;
import com.lantazo.utils.NetworkUtils;
import com.lantazo.utils.RoleUtils;
import com.lantazo.vendor.R;

import app.core.user.session.FriendRequestSender;
import app.core.user.session.UserSession;
import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;
import app.core.model.ServerMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileAlbumsFragment extends BaseFragment implements ActionReceiveListener {

    private static String TAG = "RingAlbumFragment";
    private AlbumListAdapter adapter;
    private View rootView;
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    /**
     * Action ids this fragment listens for. The same array is passed when the listener is removed
     * in onDestroyView, so both calls cover identical ids.
     */
    private int[] supportedActions = {96, 246, 254, 1012, 255};
    private static String fuidKey = ProfileMediaActivity.PROFILE_FUID;
    private static String returnResultKey = "returnResult";
    private static String requestedAlbumKey = "requestedAlbum";
    private String ownerFuid;
    /**
     * Stays -1 unless the arguments carry returnResultKey. It is passed on when an album is opened
     * for a result.
     */
    private int requestedAlbum = -1;
    /**
     * Paging cursor sent with each album list request. Empty asks for the first page and null
     * means no more pages.
     */
    private String nextPageUuid = "";
    /**
     * Number of albums asked for in each request.
     */
    private int pageSize = 10;
    View toolbarView;
    private List<AlbumDTO> albums;
    private long pageId;
    private long ownerId;
    private String ownerName;
    /**
     * Albums keyed by album id, which the reply handlers use to find the entry that a cover
     * update, rename or delete refers to. It is wrapped as synchronized because it is read both in
     * onReceivedMessage and in runnables posted to the UI thread, and LinkedHashMap keeps
     * insertion order.
     */
    private Map<String, AlbumDTO> albumsById;
    private AlbumDTO selectedAlbum;
    private int selectedPosition;
    /**
     * When true, tapping an album opens it for a result instead of only viewing it.
     */
    private boolean returnResult;
    /**
     * Only its role id is filled in, by readArguments from the bundle.
     */
    private UserRoleDto userRole = new UserRoleDto();

    public ProfileAlbumsFragment() {
    }

    /**
     * Gives every new view an empty album map and list.
     */
    private void init() {
        albumsById = Collections.synchronizedMap(new LinkedHashMap<>());
        albums = new ArrayList<>();
        // A rebuilt view lists the albums again from the first page.
        nextPageUuid = "";
    }

    /**
     * Only the role id of userRoleDto is stored, and readArguments rebuilds userRole from it. No
     * returnResultKey entry is written, so a fragment made here opens albums for viewing.
     */
    public static ProfileAlbumsFragment newInstance(String fuid, long pageId, long ownerId, String ownerName, UserRoleDto userRoleDto) {
        ProfileAlbumsFragment pf = new ProfileAlbumsFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ProfileMediaActivity.PROFILE_FUID, fuid);
        bundle.putLong(ProfileLauncher.PAGE_ID, pageId);
        bundle.putLong(ProfileLauncher.OWNER_ID, ownerId);
        bundle.putString(ProfileMediaActivity.PROFILE_NAME, ownerName);
        bundle.putLong(RoleUtils.KEY_ROLE_ID, userRoleDto.getRoleId());
        pf.setArguments(bundle);
        return pf;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.activity_ring_album, null);
        // Registered before loadAlbums sends anything, so the first page reply reaches this
        // listener.
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(supportedActions, this);
        init();
        // The order matters: bindViews creates the layout manager and toolbar view that
        // readArguments and setupRecyclerView use, and loadAlbums needs the pageId that
        // readArguments sets.
        bindViews();
        readArguments();
        setupRecyclerView();
        loadAlbums();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(supportedActions, this);
        super.onDestroyView();
    }

    @Override
    protected void onVisible() {

    }

    @Override
    protected void onInvisible() {

    }

    @Override
    public void onLocalDataReceived(int actionId, Object object) {
    }

    @Override
    public void onReceivedMessage(ServerMessage message) {
        // A missing key, including success, throws JSONException. The catch at the end only prints
        // it, so that reply is dropped.
        try {
            final JSONObject jsonObject = message.getJsonObject();
            RingLog.errorLog(TAG, jsonObject.toString());
            int action = message.getAction();
            boolean isSuccess = jsonObject.getBoolean(JsonKeys.success);
            switch (action) {
                case 96:
                    if (isSuccess) {
                        // Only the fragment's own list is cleared. The adapter copied that list
                        // when it was built, so the grid keeps earlier pages and this page is
                        // appended after them.
                        albums.clear();
                        // The cursor for the next page request. A reply without npuuid was the last
                        // page: the cursor becomes null and no further page is asked.
                        nextPageUuid = jsonObject.optString("npuuid", null);
                        // albumsById is handed to the parser along with the reply.
                        final List<AlbumDTO> albumList = ProfileJsonParser.getAlbumListFromJSON(jsonObject, albumsById);
                        // Adapter changes for a page run on the UI thread through runOnUiThread.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (adapter != null) {
                                    adapter.addItems(albumList);
                                }
                            }
                        });

                    }
                    // Returns instead of breaking, but nothing follows the switch, so both simply
                    // end the handler.
                    return;
                // Cover confirmation: only a media type 3 reply for an album already in albumsById
                // changes that album's cover URL. Any other reply is ignored.
                case 1012:
                    if (jsonObject.getBoolean(JsonKeys.success)) {
                        RingLog.debugLog(TAG, " Update Album sucs " + jsonObject.toString());
                        String albumId = jsonObject.getString("albId");
                        int mediaType = jsonObject.getInt("mdaT");
                        String coverImage = jsonObject.getString("cvrURL");
                        if (mediaType == 3 && albumsById != null && albumsById.containsKey(albumId)) {
                            AlbumDTO albumDto = albumsById.get(albumId);
                            albumDto.setCvImg(coverImage);
                            // updateItem posts its own notify to the UI thread.
                            adapter.updateItem(albumDto);
                        }
                    }
                    break;

                // Rename confirmation: the name is read from the nested mdaAlbmDTO object, so the
                // grid shows the name the server returned.
                case 254:
                    if (jsonObject.getBoolean(JsonKeys.success)) {
                        JSONObject albumDtoObj = jsonObject.getJSONObject("mdaAlbmDTO");
                        String albumId = albumDtoObj.getString("albId");
                        int mediaType = albumDtoObj.getInt("mdaT");
                        String albumName = albumDtoObj.getString(JsonKeys.albumNameKey);
                        if (mediaType == 3 && albumsById != null && albumsById.containsKey(albumId)) {
                            AlbumDTO albumDto = albumsById.get(albumId);
                            albumDto.setAlbn(albumName);
                            adapter.updateItem(albumDto);
                        }
                    } else {
                        // On failure the server's mg text is shown as a toast. If mg is missing,
                        // the JSONException is swallowed and no toast appears.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Toast.makeText(App.getContext(), jsonObject.getString("mg"), Toast.LENGTH_SHORT).show();
                                } catch (JSONException e) {
                                }
                            }
                        });
                    }
                    break;

                // Delete confirmation: the lookup and both removals run together on the UI thread,
                // so the entry leaves albumsById and the adapter in one step.
                case 255:
                    if (jsonObject.getBoolean(JsonKeys.success)) {
                        final String albumId = jsonObject.getString("albId");
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (albumsById != null && albumsById.containsKey(albumId)) {
                                    AlbumDTO albumDto = albumsById.get(albumId);
                                    albumsById.remove(albumId);
                                    adapter.removeItem(albumDto);
                                }
                            }
                        });
                    }
                    break;

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setupRecyclerView() {
        // Spacing and column count for the decoration come from resources. The layout manager's
        // two columns are set separately in bindViews.
        recyclerView.addItemDecoration(new AlbumGridSpacingDecoration(getResources().getDimensionPixelSize(R.dimen.photos_list_spacin), getResources().getInteger(R.integer.photo_list_preview_columns)));
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter copies albums, which is still empty at this point.
        adapter = new AlbumListAdapter(getContext(), albums);
        recyclerView.setAdapter(adapter);
        // Each load-more callback calls loadAlbums, which sends nothing once the cursor is null.
        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page) {
                loadAlbums();
            }
        });
    }

    private void readArguments() {
        if (getArguments() != null) {
            ownerFuid = getArguments().getString(fuidKey);
            pageId = getArguments().getLong(ProfileLauncher.PAGE_ID);
            ownerName = getArguments().getString(ProfileMediaActivity.PROFILE_NAME);
            ownerId = getArguments().getLong(ProfileLauncher.OWNER_ID);
            this.userRole = RoleUtils.loadRoleIdFromBundle(userRole, getArguments());
            // The title is the owner name plus a suffix string, or a generic photos title when the
            // name is empty. The toolbar holding it was hidden in bindViews.
            if (!ownerName.equalsIgnoreCase("")) {
                ((TextView) toolbarView.findViewById(R.id.actionbar_title)).setText(ownerName + getString(R.string.s_with_photos));
            } else {
                ((TextView) toolbarView.findViewById(R.id.actionbar_title)).setText(getResources().getString(R.string.txt_photos));
            }
            // Without this key, returnResult stays false and requestedAlbum stays -1.
            if (getArguments().containsKey(returnResultKey)) {
                returnResult = getArguments().getBoolean(returnResultKey);
                requestedAlbum = getArguments().getInt(requestedAlbumKey);
            }
        }
    }

    private void bindViews() {
        // The grid shows two columns.
        layoutManager = new CustomGridLayoutManager(getContext(), 2);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        toolbarView = rootView.findViewById(R.id.toolbar);
        toolbarView.setVisibility(View.GONE);
    }


    private void loadAlbums() {
        // With a pageId of 0 no request is sent, so the list stays empty. Nor is one sent once the
        // last page has arrived (a null cursor).
        if (pageId != 0 && nextPageUuid != null) {
            // pageSize and the cursor select the slice the server returns, and the role id is sent
            // along with them.
            FriendRequestSender.sendAlbumListRequestWithPageId(pageId, ownerId, pageSize, nextPageUuid, userRole.getRoleId());
        }
    }

    /**
     * Static accessor that the delete dialog uses for its log tag and request tag.
     */
    static String getLogTag() {
        return TAG;
    }


    public class AlbumListAdapter extends RecyclerView.Adapter<AlbumListAdapter.AlbumViewHolder> {
        public List<AlbumDTO> items;

        public AlbumListAdapter(Context context, List<AlbumDTO> conversations) {
            // Copies the list, so later changes to the fragment's albums do not reach the adapter.
            items = new ArrayList<>(conversations);
        }

        /**
         * Appends to the end and notifies only the inserted range. For example, 10 new items after
         * 10 existing ones notify positions 10 to 19.
         */
        public void addItems(List<AlbumDTO> items) {
            if (this.items != null) {
                int insertPosition = this.items.size();
                this.items.addAll(items);
                notifyItemRangeInserted(insertPosition, items.size());
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * The index is taken before removal, so the notify names the position the item held. The
         * list changes at once, while the notify is posted to the UI thread.
         */
        public void removeItem(AlbumDTO albumDTO) {
            final int index = items.indexOf(albumDTO);
            items.remove(albumDTO);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    notifyItemRemoved(index);
                }
            });
        }

        /**
         * Finds the album with indexOf, which uses equals, and writes that object back at the same
         * place, then posts a change notify. An album that is not in the list is ignored.
         */
        public void updateItem(AlbumDTO albumDto) {
            final int index = items.indexOf(albumDto);
            if (index >= 0 && index < items.size()) {
                items.set(index, albumDto);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        notifyItemChanged(index);
                    }
                });
            }
        }

        @Override
        public void onBindViewHolder(AlbumViewHolder holder, int position) {
            AlbumDTO album = items.get(position);

            holder.albumNameView.setText(album.getAlbn());

            // Counts below 1 show the empty album text, 1 shows "1 Photo", and higher counts such
            // as 5 show "5 Photos".
            if (album.getTotalImageCount() < 1) {
                holder.contentCountView.setText(R.string.empty_album);
            } else if (album.getTotalImageCount() == 1) {
                holder.contentCountView.setText(album.getTotalImageCount() + " Photo");
            } else {
                holder.contentCountView.setText(album.getTotalImageCount() + " Photos");
            }
            // An OutOfMemoryError during loading is ignored, leaving whatever the cover view
            // already shows. Other exceptions are only logged.
            try {
                RingLog.errorLog(TAG, album.getCvImg());
                // Loads the 300 size cover URL, while getCvImg is only logged. The placeholder
                // shows during loading, and the source image is cached on disk.
                DrawableTypeRequest<String> request = Glide.with(App.getContext())
                        .load(album.get300CVImageUrl());

                request.crossFade();
                request.placeholder(R.drawable.album);
                request.centerCrop();
                request.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                request.into(holder.coverView);
            } catch (OutOfMemoryError ignored) {

            } catch (Exception e) {
                RingLog.errorLog(TAG, e.toString());
            }
        }

        @Override
        public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.album_item_view, null);
            return new AlbumViewHolder(itemView);
        }

        public class AlbumViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

            public ImageView coverView;
            public TextView albumNameView;
            public TextView contentCountView;

            /**
             * The holder itself is the click and long-click listener for the whole row.
             */
            public AlbumViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
                itemView.setOnLongClickListener(this);
                albumNameView = (TextView) itemView.findViewById(R.id.album_name_txt);
                contentCountView = (TextView) itemView.findViewById(R.id.content_count_txt);
                coverView = (ImageView) itemView.findViewById(R.id.img_profile_pic);
            }

            @Override
            public void onClick(View v) {
                // With returnResult set, the album is opened for a result with requestedAlbum.
                // Otherwise it is opened for viewing. Both paths pick the album by getPosition.
                if (returnResult) {
                    BookSingleAlbumImagesActivityRecycle.startAlbumGridActivityForResult(getActivity(), ownerFuid, pageId, items.get(getPosition()), requestedAlbum, userRole);
                } else {
                    AlbumGridActivity.startAlbumGridActivity(getActivity(), ownerFuid, pageId, items.get(getPosition()), userRole);
                }
            }

            @Override
            public boolean onLongClick(View v) {
                RingLog.errorLog(TAG, "Album type: " + items.get(getPosition()).getAlbumType() + " " + UserSession.getInstance(App.getContext()).isMySelfOrPage(userRole.getRoleId()));
                // Options appear only for albums of type 2 when the session user is themselves or
                // the page. Otherwise false lets normal click handling go on.
                if (items.get(getPosition()).getAlbumType() == 2 && UserSession.getInstance(App.getContext()).isMySelfOrPage(userRole.getRoleId())) {
                    showAlbumOptions(items.get(getPosition()));
                    selectedAlbum = items.get(getPosition());
                    selectedPosition = getPosition();
                    // Consumed, so lifting the finger does not also open the album.
                    return true;
                }
                return false;
            }

        }


    }

    /**
     * The listener captures this album, so the chosen action applies to the album that was
     * long-pressed. The pressed menu id decides which action runs.
     */
    private void showAlbumOptions(AlbumDTO album) {
        BottomSheet.BottomSheetBuilder builder = new BottomSheet.BottomSheetBuilder(getActivity());
        builder.sheet(R.menu.media_album_update_popup);
        builder.listener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case R.id.menu_media_img_update:
                        // Adding images opens the album for a result, the same way a tap does when
                        // returnResult is set.
                        BookSingleAlbumImagesActivityRecycle.startAlbumGridActivityForResult(getActivity(), ownerFuid, pageId, album, requestedAlbum, userRole);
                        break;

                    case R.id.menu_media_album_rename:
                        showRenameDialog(album);
                        break;

                    case R.id.menu_media_album_delete:
                        showDeleteDialog(album);
                        break;

                }
            }
        });
        builder.build().show();
    }

    /**
     * Asks for a new album name and sends an update request with it. The grid changes when the
     * rename reply arrives in onReceivedMessage.
     */
    private void showRenameDialog(AlbumDTO album) {

        LayoutInflater layoutInflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View promptView = layoutInflater.inflate(R.layout.add_to_new_album_dialog, null);
        ((TextView) promptView.findViewById(R.id.addAlbumTitle)).setText(getResources().getString(R.string.rename_album_txt));
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        // Not cancelable, so the dialog closes only through its own two buttons.
        alertDialogBuilder.setCancelable(false);

        alertDialogBuilder.setView(promptView);

        final EditText userInput = (EditText) promptView.findViewById(R.id.editTextDialogUserInput);

        final String originalName = album.getAlbn();
        RingLog.errorLog(TAG, "media type: " + album.getMediaType());

        userInput.setText(originalName);
        // Places the cursor at the end of the prefilled name.
        userInput.setSelection(userInput.getText().length());
        Button okButton = (Button) promptView.findViewById(R.id.dialogOkBtn);
        Button cancelButton = (Button) promptView.findViewById(R.id.dialogCancelBtn);

        AlertDialog alertDialog = alertDialogBuilder.create();

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RingLog.debugLog("", "CLICK" + "userInput" + userInput.getText().toString() + " getCvImg " + album.getCvImg());
                String name = userInput.getText().toString();
                // An empty name, or one equal to the current name, keeps the dialog open and shows
                // the enter-name toast.
                if (!name.equals(originalName) && !TextUtils.isEmpty(name)) {
                    // The local album object is renamed before the request, and even when offline.
                    // The rename reply later sets the name again from the server.
                    album.setAlbn(userInput.getText().toString());
                    // Media type 3 is what the cover and rename reply handlers check for.
                    album.setMediaType(3);
                    if (NetworkUtils.isConnectedToInternet(App.getContext()))
                        MediaAlbumRequester.sendMediaAlbumUpdateRequest("", album, userRole.getRoleId());
                    else
                        AppUtils.checkNetworkToast(App.getContext());
                    alertDialog.dismiss();
                } else {
                    Toast.makeText(App.getContext(), getString(R.string.enter_album_name), Toast.LENGTH_SHORT).show();
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RingLog.debugLog("", "CLICK");
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }

    /**
     * Confirms deletion and sends the delete request. The album leaves the grid only when the
     * delete reply arrives.
     */
    private void showDeleteDialog(final AlbumDTO album) {
        String msg = getString(R.string.delete_album_msg);
        androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
        alertDialogBuilder.setTitle(album.getAlbn());
        alertDialogBuilder.setMessage(msg).setCancelable(false).setPositiveButton(getString(R.string.delete),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The toast appears when the request is sent, not when the server confirms
                        // it.
                        Toast.makeText(App.getContext(), getResources().getString(R.string.delete_album_toast), Toast.LENGTH_SHORT).show();
                        RingLog.debugLog(getLogTag(), "Media Album ID" + album.getAlbId() + " " + album.getMediaType());
                        album.setMediaType(3);
                        MediaAlbumRequester.sendMediaAlbumDeleteRequest(getLogTag(), album, userRole.getRoleId());
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        androidx.appcompat.app.AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Gives grid items equal widths with spacing between columns and rows and none on the outer
     * edges. It does this by splitting each gap between the two neighbouring items.
     */
    public class AlbumGridSpacingDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;
        /**
         * Set after a left-column item, so that the next item is treated as the one beside the
         * left edge. This relies on getItemOffsets being called for a row's items in order.
         */
        private boolean pendingLeftEdge = false;

        public AlbumGridSpacingDecoration(int n, int m) {
            this.spacing = n;
            this.spanCount = m;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // leftRightEdge is how much an edge item gives up so that all widths match. Example:
            // width 900, 3 columns, spacing 30 gives 300 - (900 - 60) / 3 = 300 - 280 = 20.
            int leftRightEdge = parent.getWidth() / spanCount - (int) ((parent.getWidth() - spacing * (spanCount - 1)) / (float) spanCount);
            int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();

            // The first row gets no top gap and every later row gets spacing.
            if (position < spanCount) {
                outRect.top = 0;
            } else {
                outRect.top = spacing;
            }

            // Left column: left 0 and right leftRightEdge, which is 20 in the example.
            if (position % spanCount == 0) {
                outRect.left = 0;
                outRect.right = leftRightEdge;
                pendingLeftEdge = true;
            } else if ((position + 1) % spanCount == 0) { // Right Edge
                pendingLeftEdge = false;
                outRect.right = 0;
                outRect.left = leftRightEdge;
            } else {
                if (pendingLeftEdge) { // Next to Left Edge
                    pendingLeftEdge = false;
                    // Middle item in the 3-column example: left is 30 - 20 = 10, and because (1 +
                    // 2) % 3 == 0 its right is also 10. Each gap then totals 30 and every item is
                    // 280 wide.
                    outRect.left = spacing - leftRightEdge;
                    if ((position + 2) % spanCount == 0) {
                        outRect.right = spacing - leftRightEdge;
                    } else {
                        // In wider grids, the item beside the left-edge item gets spacing / 2 on
                        // its right side.
                        outRect.right = spacing / 2;
                    }
                } else if ((position + 2) % spanCount == 0) { // Next to Right edge
                    pendingLeftEdge = false;
                    outRect.left = spacing / 2;
                    outRect.right = spacing - leftRightEdge;
                } else {
                    pendingLeftEdge = false;
                    outRect.left = spacing / 2;
                    outRect.right = spacing / 2;
                }
            }
            // Rows are separated only by the top offset.
            outRect.bottom = 0;
        }
    }
}
