/*
 * Feeds a RecyclerView with either photo albums or image paths, switched by viewMode, which
 * setAdapterData sets to 1 when an album list is given and to 2 when it is null. Album rows show a
 * cover, a shortened name and a count, and a tap passes the row position back to the
 * DirectoryClickListener. Image cells show a thumbnail and, when selected, a badge with the
 * selection's order number. Selection state lives in the shared MediaSelection passed to
 * setAdapterData, which must be called before any image cell is bound; each tap on an image cell
 * edits that object directly and then notifies the activity.
 */
package com.lantazo.messenger.multimedia;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.messenger.customview.SquareImageView;
import com.lantazo.ring.App;
import com.lantazo.vendor.R;

import java.util.ArrayList;
import java.util.Map;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import app.core.chat.event.ActivityNotifier;
import app.chat.info.ChatUtils;

public class GalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Upper bound on selected images; a tap that would push the count past it is refused with a
     * toast.
     */
    private int maxSelectCount;
    /**
     * 1 shows albums and 2 shows images; before setAdapterData it is 0, which counts and binds as
     * the image mode.
     */
    private int viewMode;
    private DirectoryClickListener listener;
    /**
     * Shared with the caller, so selection changes made here are seen by whoever holds the same
     * object.
     */
    private MediaSelection selectionState;
    private ArrayList<String> imagePaths = new ArrayList<>();
    private ArrayList<PhotoAlbum> albums = new ArrayList<>();

    public GalleryAdapter(DirectoryClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Picks the list that matches the mode, so the count and the view type always agree.
        final ArrayList<?> list = viewMode == 1 ? albums : imagePaths;
        return list.size();
    }


    @Override
    public int getItemViewType(int position) {
        // Any mode other than 1, including the initial 0, yields image cells.
        return viewMode != 1 ? 2 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        int itemViewType = holder.getItemViewType();
        if (itemViewType == 1) {
            AlbumItemHolder h = (AlbumItemHolder) holder;
            PhotoAlbum album = albums.get(position);
            String imageUri = "file://" + album.getData();
            String bucket_name = album.getBucketName();
            // Names longer than 15 characters are cut with no ellipsis, so an 18-character name
            // keeps only its first 15 characters.
            if(bucket_name.length()>15)
                bucket_name = bucket_name.substring(0, 15);
            h.albumName.setText(bucket_name);
            // A count of 42 shows as " (42)" beside the name.
            h.photoCount.setText(" (" + album.getTotalCount() + ")");
            // A load failure, including running out of memory, is caught so binding continues and
            // the cover keeps whatever it showed.
            try {
                DrawableRequestBuilder requestBuilder = Glide.with(App.getContext()).load(imageUri);
                requestBuilder.crossFade();
                requestBuilder.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                requestBuilder.into(h.albumImage);
            } catch (OutOfMemoryError e) {

            } catch (Exception e) {

            }
            h.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position captured at bind time; the fragment reloads that album's
                    // images from it.
                    listener.OnDirectoryClick(position);
                }
            });
        } else if (itemViewType == 2) {
            bindImageItem((ImageItemHolder) holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int itemType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // Stays null for any type other than 1 or 2.
        RecyclerView.ViewHolder holder = null;
        if (itemType == 1) {
            holder = new AlbumItemHolder(layoutInflater.inflate(R.layout.photo_album_list_adapter, parent, false));
        } else if (itemType == 2) {
            holder = new ImageItemHolder(layoutInflater.inflate(R.layout.gallery_image_item, parent, false));
        }
        return holder;
    }

    public void setAdapterData(ArrayList<PhotoAlbum> mAlbums, ArrayList<String> mImagePaths, MediaSelection dataBundle, int maxSelectCount) {
        this.albums = mAlbums;
        this.imagePaths = mImagePaths;
        this.maxSelectCount = maxSelectCount;
        this.selectionState = dataBundle;
        // A null album list means image mode, and PhotoGalleryFragment always passes null here.
        // The lists and selection are stored by reference and nothing is redrawn, so the caller
        // calls notifyDataSetChanged afterwards.
        if (mAlbums == null) {
            viewMode = 2;
        } else {
            viewMode = 1;
        }
    }

    private void bindImageItem(final ImageItemHolder holder, int position) {
        final String file = imagePaths.get(position);
        holder.imageView.setId(position);
        // Renumber the selection order of the still-selected paths
        int countKey = 1;
        // Walks the count map in its own iteration order and gives consecutive numbers from 1 to
        // keys still in the selected list, closing gaps left by removed items; for example entries
        // a=1, b=3 with both selected become a=1, b=2. Keys not in the list keep their old
        // numbers, and this runs on every bind.
        for (Map.Entry<String, Integer> entry : selectionState.getCountMap().entrySet()) {
            String key = entry.getKey();
            if (selectionState.getmSelectedImagePath().contains(key)) {
                selectionState.getCountMap().put(key, countKey++);
            }
        }
        // The badge shows the renumbered order, so a file that is second among the surviving
        // selections shows "2".
        if (selectionState.getmSelectedImagePath().contains(file)) {
            holder.checkView.setVisibility(View.VISIBLE);
            holder.checkText.setVisibility(View.VISIBLE);
            holder.checkText.setText("" + String.valueOf(selectionState.getCountMap().get(file)));
        } else {
            holder.checkView.setVisibility(View.GONE);
            holder.checkText.setVisibility(View.GONE);
        }
        final String uri = "file://" + file;
        // Glide gets a file URI built from the raw path; failures, including out of memory, are
        // caught so the cell keeps whatever it showed.
        try {
            DrawableRequestBuilder requestBuilder = Glide.with(App.getContext()).load(uri);
            requestBuilder.crossFade();
            requestBuilder.placeholder(R.color.rng_gray_lite);
            requestBuilder.diskCacheStrategy(DiskCacheStrategy.SOURCE);
            requestBuilder.into(holder.imageView);
        } catch (OutOfMemoryError ome) {
        } catch (Exception e) {
        }

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Decodes the file at 160 with the third argument true only to check that it
                    // can be read; the bitmap is recycled at once, and a null result or any error
                    // shows the preview-failure toast and leaves the selection unchanged.
                    Bitmap bmp = ChatUtils.decodeFileChat(file, 160, true);
                    if (bmp != null) {
                        bmp.recycle();
                        // A tap toggles: a selected file is deselected and its count and order
                        // entry removed, otherwise it is added if the limit allows.
                        boolean oldChecked = selectionState.getmSelectedImagePath().contains(file);
                        if (oldChecked) {
                            holder.checkView.setVisibility(View.GONE);
                            holder.checkText.setVisibility(View.GONE);
                            selectionState.getmSelectedImagePath().remove(file);
                            selectionState.setmImageCount(selectionState.getmImageCount() - 1);
                            selectionState.getCountMap().remove(file);
                        } else {
                            // With a limit of 10 and 10 already chosen, 11 > 10, so the tap is
                            // refused and the limit is formatted into the message.
                            if (selectionState.getmImageCount() + 1 > maxSelectCount) {
                                Toast.makeText(App.getContext(), String.format(App.getContext().getResources().getString(R.string.chat_image_pick_limit), maxSelectCount), Toast.LENGTH_LONG).show();
                                return;
                            }
                            holder.checkView.setVisibility(View.VISIBLE);
                            holder.checkText.setVisibility(View.VISIBLE);
                            selectionState.getmSelectedImagePath().add(file);
                            selectionState.setmImageCount(selectionState.getmImageCount() + 1);
                            // The new file takes the new count as its order, so it is numbered
                            // last; the badge text itself is written only when the cell is next
                            // bound.
                            selectionState.getCountMap().put(file, selectionState.getmImageCount());
                        }
                        // Sent after either toggle, but not after a refused tap, which returns
                        // above.
                        ActivityNotifier.getInstence().notifyActivity(1026, null);
                    } else {
                        Toast.makeText(App.getContext(), App.getContext().getString(R.string.image_preview_fail), Toast.LENGTH_SHORT).show();
                    }
                } catch (OutOfMemoryError ome) {
                    Toast.makeText(App.getContext(), App.getContext().getString(R.string.image_preview_fail), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(App.getContext(), App.getContext().getString(R.string.image_preview_fail), Toast.LENGTH_SHORT).show();
                }
            }
        };
        holder.imageView.setOnClickListener(listener);
    }

    /**
     * Looks up the album row's name, count and cover views once per inflated row.
     */
    public static class AlbumItemHolder extends RecyclerView.ViewHolder {
        public final TextView albumName;
        public final TextView photoCount;
        public final SquareImageView albumImage;

        public AlbumItemHolder(View view) {
            super(view);
            albumName = view.findViewById(R.id.album_name);
            photoCount = view.findViewById(R.id.count);
            albumImage = view.findViewById(R.id.album_image_view);

        }
    }

    /**
     * Holds an image cell's thumbnail plus the check overlay and order text shown when the file is
     * selected.
     */
    public static class ImageItemHolder extends RecyclerView.ViewHolder {
        public final SquareImageView imageView;
        private final View checkView;
        private final TextView checkText;

        public ImageItemHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.imageView1);
            checkView = view.findViewById(R.id.checkView);
            checkText = view.findViewById(R.id.checkTv);
        }
    }
}
