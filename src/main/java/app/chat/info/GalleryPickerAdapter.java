/*
 * Feeds a picker grid in which the first cell is a camera tile and the other cells are gallery
 * thumbnails that can be tapped to select media. The host supplies the items and a shared
 * MediaSelection through setAdapterData. Taps then change that selection's path list, its image or
 * video counter and its order map, call GalleryListener.OnNotify and redraw the grid. In image
 * mode a tap either deselects the tapped image or replaces the whole selection with it. In video
 * mode only .mp4 files that pass CallSignaler's size checks can be picked, with the same
 * replace-or-deselect rule.
 */
package app.chat.info;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lantazo.messenger.customview.SquareImageView;
import com.lantazo.messenger.multimedia.GalleryItem;
import com.lantazo.messenger.multimedia.CallSignaler;
import com.lantazo.messenger.multimedia.MediaSelection;
import com.lantazo.ring.App;
import com.lantazo.ring.ShareHelper;
import com.lantazo.vendor.R;

import java.util.ArrayList;
import java.util.Map;

public class GalleryPickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private ArrayList<GalleryItem> items = new ArrayList<>();
	private GalleryListener listener;
	private MediaSelection selection;
	/**
	 * videoMode changes the camera tile's icon, turns on duration labels and routes taps on
	 * non-image items to the video selection branch.
	 */
	private boolean videoMode = false;

	/**
	 * openActivity is called when the camera tile is tapped. OnNotify is called after each
	 * successful change to the selection.
	 */
	public interface GalleryListener {
		public void openActivity();

		public void OnNotify();
	}

	public GalleryPickerAdapter(GalleryListener listener, boolean videoMode) {
		this.listener = listener;
		this.videoMode = videoMode;
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Position 0 always gets the camera tile, and every other position gets a media tile.
		// Visibility set here is a default that bindMediaItem then overrides per item.
		switch (holder.getItemViewType()) {
			case 0: {
				CameraViewHolder cameraHolder = (CameraViewHolder) holder;
				if (videoMode) {
					cameraHolder.cameraButton.setImageResource(R.drawable.camera_roll);
				} else {
					cameraHolder.cameraButton.setImageResource(R.drawable.camera);
				}
				cameraHolder.cameraButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						listener.openActivity();
					}
				});
				break;
			}
			case 1: {
				MediaViewHolder mediaHolder = (MediaViewHolder) holder;
				mediaHolder.checkOverlay.setVisibility(View.VISIBLE);
				mediaHolder.checkLabel.setVisibility(View.VISIBLE);
				if (videoMode) {
					mediaHolder.durationLabel.setVisibility(View.VISIBLE);
				} else {
					mediaHolder.durationLabel.setVisibility(View.GONE);
				}
				bindMediaItem(mediaHolder, position);
				break;
			}
			default:
				break;
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		switch (viewType) {
			case 0: {
				View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.squre_one_imageview, parent, false);
				return new CameraViewHolder(view);
			}
			case 1: {
				View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_image_item, parent, false);
				return new MediaViewHolder(view);
			}
			default:
				// getItemViewType only yields 0 or 1, so this branch is not reached through the
				// adapter's own view types.
				return null;
		}
	}

	/**
	 * The adapter keeps the caller's list and selection references and does not notify. The caller
	 * must refresh the grid, and must set a selection before any media tile binds, because
	 * bindMediaItem reads it.
	 */
	public void setAdapterData(ArrayList<GalleryItem> items, MediaSelection selection) {
		this.items = items;
		this.selection = selection;
	}

	@Override
	public int getItemViewType(int position) {
		return position == 0 ? 0 : 1;
	}

	private void bindMediaItem(final MediaViewHolder holder, int position) {
		// items is indexed by the raw adapter position, the same number the camera tile occupies
		// at 0.
		final GalleryItem item = items.get(position);

		String path = item.getPath();
		ShareHelper.debugLog("PATH_TAG", "detailsImageView>>>filePath:" + path);
		holder.thumbnail.setId(position);

		// The order map is renumbered 1, 2, ... in its own iteration order, counting only keys
		// still in the selected paths. For example, with keys a, b, c and only a and c selected, a
		// gets 1 and c gets 2, while b keeps its old value.
		int j = 1;
		for (Map.Entry entry : selection.getCountMap().entrySet()) {
			String temp = (String) entry.getKey();
			if (selection.getmSelectedImagePath().contains(temp)) {
				selection.getCountMap().put(temp, j);
				j++;
			}
		}

		if (selection.getmSelectedImagePath().contains(path)) {
			holder.checkOverlay.setVisibility(View.VISIBLE);
			holder.checkLabel.setVisibility(View.VISIBLE);
			holder.checkLabel.setBackgroundResource(R.drawable.select_check);
		} else {
			holder.checkOverlay.setVisibility(View.GONE);
			holder.checkLabel.setVisibility(View.GONE);
		}

		String prefix = "file://";
		String localPath = prefix + path;

		// media type 1 is an image, 3 is a video
		if (item.getMediaType() == 1) {
			holder.durationLabel.setVisibility(View.GONE);
			try {
				DrawableTypeRequest<String> ilr = Glide.with(App.getContext()).load(localPath);
				ilr.crossFade();
				ilr.placeholder(R.color.rng_gray_lite);
				// Glide caches the original source data rather than the resized result. Any load
				// error, including OutOfMemoryError, is caught so binding carries on.
				ilr.diskCacheStrategy(DiskCacheStrategy.SOURCE);
				ilr.into(holder.thumbnail);
			} catch (OutOfMemoryError | Exception e) {

			}
		} else if (item.getMediaType() == 3) {
			holder.durationLabel.setVisibility(View.VISIBLE);
			holder.durationLabel.setText(item.getDuration());
			ChatUtils.setVideoThumbImage(localPath, holder.thumbnail);
		}

		View.OnClickListener ocl = new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				if (item.getMediaType() == 1) {
					try {
						// The image is decoded at size 160 only to check that the file can be
						// read, and the bitmap is recycled at once. A null result shows the
						// preview-failure toast and leaves the selection unchanged.
						Bitmap b = ChatUtils.decodeFileChat(path, 160, true);
						if (b != null) {
							b.recycle();
							if (selection.getmSelectedImagePath().contains(path)) {
								holder.checkOverlay.setVisibility(View.GONE);
								holder.checkLabel.setVisibility(View.GONE);
								selection.getmSelectedImagePath().remove(path);
								selection.setmImageCount(selection.getmImageCount() - 1);
								selection.getCountMap().remove(path);
							} else {

								// Selecting a new image first empties the path list, the order map
								// and the image count, so after the tap only this image is
								// selected, with count 1 and order value 1.
								holder.checkOverlay.setVisibility(View.GONE);
								holder.checkLabel.setVisibility(View.GONE);

								selection.getmSelectedImagePath().clear();
								selection.getCountMap().clear();
								selection.setmImageCount(0);

								if (selection.getmImageCount() + 1 > 10) {
									Toast.makeText(App.getContext(), String.format(App.getContext().getResources().getString(R.string.chat_image_pick_limit), 10), Toast.LENGTH_LONG).show();
									return;
								} else {
									holder.checkOverlay.setVisibility(View.VISIBLE);
									holder.checkLabel.setVisibility(View.VISIBLE);
									holder.checkLabel.setBackgroundResource(R.drawable.select_check);
									selection.getmSelectedImagePath().add(path);
									selection.setmImageCount(selection.getmImageCount() + 1);
									selection.getCountMap().put(path, selection.getmImageCount());
								}

							}
							// OnNotify runs only after the selection has actually changed. Every
							// early return above skips both it and the grid refresh.
							listener.OnNotify();
						} else {
							Toast.makeText(App.getContext(), App.getContext().getString(R.string.image_preview_fail), Toast.LENGTH_SHORT).show();
							return;
						}
					} catch (OutOfMemoryError | Exception e) {
						e.printStackTrace();
						Toast.makeText(App.getContext(), App.getContext().getString(R.string.image_preview_fail), Toast.LENGTH_SHORT).show();
					}
				} else if (videoMode) {
					// Only files ending in .mp4 or .MP4 are accepted. Then the size checks run in
					// order: empty size first, over the limit second, each with its own toast.
					if (path.endsWith(".mp4") || path.endsWith(".MP4")) {
						if (CallSignaler.isEmpty(item.getOriginalSize())) {
							Toast.makeText(App.getContext(), App.getContext().getResources().getString(R.string.chat_video_size_empty), Toast.LENGTH_SHORT).show();
							return;
						} else if (CallSignaler.isExceedLimit(item.getOriginalSize())) {
							Toast.makeText(App.getContext(), String.format(App.getContext().getResources().getString(R.string.chat_video_size_limit), 100), Toast.LENGTH_LONG).show();
							return;
						} else {
							if (selection.getmSelectedImagePath().contains(path)) {
								holder.checkOverlay.setVisibility(View.GONE);
								holder.checkLabel.setVisibility(View.GONE);
								selection.getmSelectedImagePath().remove(path);
								selection.setmVideoCount(selection.getmVideoCount() - 1);
								selection.getCountMap().remove(path);
							} else {
								// As with images, picking a new video clears every earlier pick,
								// leaving this video alone with count 1 and order value 1.
								holder.checkOverlay.setVisibility(View.GONE);
								holder.checkLabel.setVisibility(View.GONE);
								selection.getmSelectedImagePath().clear();
								selection.getCountMap().clear();
								selection.setmVideoCount(0);

								if (selection.getmVideoCount() + 1 > 3) {
									Toast.makeText(App.getContext(), String.format(App.getContext().getResources().getString(R.string.chat_video_pick_limit), 3), Toast.LENGTH_LONG).show();
									return;
								} else {
									holder.checkOverlay.setVisibility(View.VISIBLE);
									holder.checkLabel.setVisibility(View.VISIBLE);
									selection.getmSelectedImagePath().add(path);
									selection.setmVideoCount(selection.getmVideoCount() + 1);
									selection.getCountMap().put(path, selection.getmVideoCount());
								}
							}
							listener.OnNotify();
						}
					} else {
						Toast.makeText(App.getContext(), App.getContext().getResources().getString(R.string.video_format_error), Toast.LENGTH_SHORT).show();
						return;
					}
				}

				// The whole grid is redrawn so that tiles other than the tapped one drop or show
				// their check marks to match the new selection.
				notifyDataSetChanged();
			}
		};

		holder.thumbnail.setOnClickListener(ocl);
	}

	/**
	 * These views are reused across positions, so every bind resets the check overlay, the check
	 * label and the duration visibility.
	 */
	private static class MediaViewHolder extends RecyclerView.ViewHolder {
		public final SquareImageView thumbnail;
		private final View checkOverlay;
		private final TextView checkLabel;
		private final TextView durationLabel;

		MediaViewHolder(View view) {
			super(view);
			thumbnail = (SquareImageView) view.findViewById(R.id.imageView1);
			checkOverlay = view.findViewById(R.id.checkView);
			checkLabel = (TextView) view.findViewById(R.id.checkTv);
			durationLabel = (TextView) view.findViewById(R.id.duration_txt);
		}
	}

	private static class CameraViewHolder extends RecyclerView.ViewHolder {
		public final SquareImageView cameraButton;

		CameraViewHolder(View view) {
			super(view);
			cameraButton = (SquareImageView) view.findViewById(R.id.imageView1);
		}
	}
}
