/*
 * Reads local audio and video details from the Android media store and loads images into views
 * through Glide. The audio methods query MediaStore with a cursor and turn each usable row into an
 * Album or MediaDTO, which is appended to the caller's list. They call fetchSongCoverImage and
 * getRealPathFromURI for per-album art, falling back to bundled drawables. The image methods pick
 * a placeholder drawable from a type code and start a Glide request. Some of them use custom
 * targets that call startAnim once the image arrives. No state is shared between calls apart from
 * the log tag.
 */
package com.lantazo.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.ViewTarget;
import com.lantazo.newsfeed.Album;
import com.lantazo.newsfeed.FeedImage;
import com.lantazo.newsfeed.helper.MediaDTO;
import com.lantazo.ring.App;
import com.lantazo.ring.ShareHelper;
import com.lantazo.vendor.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class MediaHelper {
	/**
	 * Tag passed to ShareHelper.printStackTrace when a cursor loop or a retriever release fails.
	 */
	static private String logTag = "MediaHelper";

	/**
	 * Chooses what startAnim plays after an image arrives; NO_ANIM makes the Glide targets skip
	 * startAnim entirely.
	 */
	public enum AnimationType {
		SCALING_IN, SCALING_OUT_AND_ALPHA, ALPHA_IN, ALPHA_OUT, NO_ANIM
	}

	/**
	 * Appends one Album per media-store album row, ordered by album key. Columns are read by
	 * position in the projection (0 id, 1 name, 3 song count, 4 album id), so reordering the
	 * projection breaks the reads. Any failure is printed and stops the loop, keeping the albums
	 * already added; the return value is false on every path.
	 */
	public static boolean fetchAudioAlbumInfo(Context context, ArrayList<Album> albums) {
		String[] projection = {MediaStore.Audio.Media._ID, MediaStore.Audio.Albums.ALBUM, MediaStore.Audio.Albums.ALBUM_ART, MediaStore.Audio.Albums.NUMBER_OF_SONGS, MediaStore.Audio.Albums._ID};
		HashMap<String, String> albumArtInfo = new HashMap<String, String>();
		try (Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Albums.getContentUri("external"), projection, null, null, MediaStore.Audio.Albums.ALBUM_KEY)) {
			if (cursor != null && cursor.moveToFirst()) {
				do {
					long _id = cursor.getLong(0);
					String _albumName = cursor.getString(1);
					int _totalSong = cursor.getInt(3);
					long _albumId = cursor.getLong(4);
					String defAlbumArt = null;
					// The art path comes from getRealPathFromURI, which gives the default icon's
					// resource path when no art row exists.
					defAlbumArt = getRealPathFromURI(context, _id, R.drawable.media_album_icon);

					Album album = new Album();
					album.setAlbumId(_albumId);
					album.setAlbumTitle(_albumName);
					album.setTotalSongCount(_totalSong);
					album.setAlbumArtPath(defAlbumArt);
					albums.add(album);

				} while (cursor.moveToNext());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}

	/**
	 * Appends a MediaDTO for each track of the given album, using the caller's coverPath as every
	 * track's thumbnail URL. A failure in any row is logged and ends the loop, so mediaDTOs may
	 * hold only the tracks read before it.
	 */
	public static void fetchAudioMetaData(Activity activity, ArrayList<MediaDTO> mediaDTOs, String albumId, String coverPath) {
		String[] proj = {MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.ARTIST};
		// The album id is bound through a placeholder argument rather than concatenated into the
		// selection.
		String selection = MediaStore.Audio.Media.ALBUM_ID + "=?";
		String[] selectionArgs = {"" + albumId};
		Uri mUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		try (Cursor cursor = activity.getContentResolver().query(mUri, proj, selection, selectionArgs, null)) {
			if (cursor != null && cursor.moveToFirst()) {
				int albumColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID);
				int titleColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME);
				int durationColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION);
				int artistColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST);
				do {
					String thisTitle = cursor.getString(titleColumn);
					String thisArtist;
					// A missing or empty artist, or a failed read, becomes the artist_unknown
					// string.
					try {
						thisArtist = cursor.getString(artistColumn);
						if (TextUtils.isEmpty(thisArtist))
							thisArtist = activity.getResources().getString(R.string.artist_unknown);
					} catch (Exception e) {
						thisArtist = activity.getResources().getString(R.string.artist_unknown);
					}
					long thisDuration = cursor.getLong(durationColumn);
					int thisAlbumId = cursor.getInt(albumColumn);
					// Decoded only to record its width and height on the DTO; the bitmap itself is
					// not stored.
					Bitmap coverBitmap = fetchSongCoverImage(activity, thisAlbumId, R.drawable.audio_track_big);
					// Rows with a null display name are skipped.
					if (thisTitle != null) {
						String url = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
						MediaDTO dto = new MediaDTO(1);
						dto.setIsLocal(true);
						dto.setStreamUrl(url);
						dto.setThumbImageUrl(coverPath);
						dto.setThumbImageWidth(coverBitmap.getWidth());
						dto.setThumbImageHeight(coverBitmap.getHeight());
						// File.length gives the byte count, or 0 if the path does not exist.
						dto.setAudioSize((int) new File(url).length());
						dto.setTitle(thisTitle);
						dto.setArtist(thisArtist);
						// Duration is stored in whole seconds, truncated: 215,900 ms becomes 215.
						dto.setDuration(TimeUnit.MILLISECONDS.toSeconds(thisDuration));
						mediaDTOs.add(dto);
					}
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			ShareHelper.printStackTrace(logTag, e);
		}
	}

	/**
	 * Opens the album-art entry for albumId read-only and decodes it. An undecodable file or any
	 * exception yields the default resource bitmap instead. If the resolver returns no descriptor,
	 * null is returned.
	 */
	public static Bitmap fetchSongCoverImage(Context context, int albumId, int DEAFULT_RESOURCE_ID) {
		MediaMetadataRetriever mmr = new MediaMetadataRetriever();
		BitmapFactory.Options options = new BitmapFactory.Options();
		Uri pathUri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId);
		Bitmap bitmap = null;
		// try-with-resources closes the descriptor once decoding ends or throws.
		try (ParcelFileDescriptor fd = context.getContentResolver().openFileDescriptor(pathUri, "r")) {
			if (fd != null) {
				bitmap = BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor());
				if (bitmap == null) {
					bitmap = BitmapFactory.decodeResource(context.getResources(), DEAFULT_RESOURCE_ID);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			bitmap = BitmapFactory.decodeResource(context.getResources(), DEAFULT_RESOURCE_ID);
		} catch (Exception e) {
			bitmap = BitmapFactory.decodeResource(context.getResources(), DEAFULT_RESOURCE_ID);
		}
		return bitmap;
	}

	/**
	 * Uses the same row handling as fetchAudioMetaData, but over every track in external storage.
	 * It also records a per-album thumbnail path and the album id on each DTO.
	 */
	public static void getAllAudioList(Activity activity, ArrayList<MediaDTO> mediaDTOs) {
		String[] proj = {MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.ARTIST};
		Uri mUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		try (Cursor cursor = activity.getContentResolver().query(mUri, proj, null, null, null)) {
			if (cursor != null && cursor.moveToFirst()) {
				int albumColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID);
				int titleColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME);
				int durationColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION);
				int artistColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST);
				do {
					String thisTitle = cursor.getString(titleColumn);
					String thisArtist;
					try {
						thisArtist = cursor.getString(artistColumn);
						if (TextUtils.isEmpty(thisArtist))
							thisArtist = activity.getResources().getString(R.string.artist_unknown);
					} catch (Exception e) {
						thisArtist = activity.getResources().getString(R.string.artist_unknown);
					}
					long thisDuration = cursor.getLong(durationColumn);
					int thisAlbumId = cursor.getInt(albumColumn);
					Bitmap coverBitmap = fetchSongCoverImage(activity, thisAlbumId, R.drawable.audio_track_big);
					// tracks without a title or with zero duration are skipped
					if (thisTitle != null && thisDuration != 0) {
						String url = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
						MediaDTO dto = new MediaDTO(1);
						dto.setIsLocal(true);
						dto.setStreamUrl(url);
						// The thumbnail path is the album-art file path, or the default icon path
						// when the album has none.
						dto.setThumbImageUrl(getRealPathFromURI(activity, thisAlbumId, R.drawable.media_album_icon));
						dto.setThumbImageWidth(coverBitmap.getWidth());
						dto.setThumbImageHeight(coverBitmap.getHeight());
						dto.setAudioSize((int) new File(url).length());
						dto.setTitle(thisTitle);
						dto.setAlbumId(String.valueOf(thisAlbumId));
						dto.setArtist(thisArtist);
						dto.setDuration(TimeUnit.MILLISECONDS.toSeconds(thisDuration));
						mediaDTOs.add(dto);
					}
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			ShareHelper.printStackTrace(logTag, e);
		}
	}

	/**
	 * Reads both dimensions from the file's metadata and returns the height when position is 0,
	 * otherwise the width. The retriever is released whether or not reading succeeds. A missing
	 * key leaves null, which Integer.parseInt rejects with NumberFormatException. That exception
	 * reaches the caller, as does any setDataSource failure.
	 */
	public static int getVideoResolution(int position, String url) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		String h;
		String w;
		try {
			retriever.setDataSource(url);
			h = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
			w = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
				ShareHelper.printStackTrace(logTag, e);
			}
		}
		int height = Integer.parseInt(h);
		int width = Integer.parseInt(w);
		if (position == 0) {
			return height;
		} else {
			return width;
		}
	}


	/**
	 * Converts the file length to whole megabytes by two truncating divisions: 5,500,000 bytes
	 * gives 5371 KB, then 5 MB. Files under 1 MB, and missing files, give 0.
	 */
	public static int getVideoSize(String url) {
		long lengthBytes = new File(url).length();
		long lengthKilobytes = lengthBytes / 1024;
		long lengthMegabytes = lengthKilobytes / 1024;
		return (int) lengthMegabytes;
	}

	/**
	 * Returns the data path of the first thumbnail row matching the video id, or an empty string
	 * when none matches.
	 */
	public static String getVideoThumbnailPath(ContentResolver cr, long FileID) {
		String thumbnailPath = "";
		String[] projection = {MediaStore.Video.Thumbnails.DATA};
		// FileID is a long, so concatenating it into the selection yields a plain numeric
		// comparison.
		String selection = MediaStore.Video.Thumbnails.VIDEO_ID + " = " + FileID;
		Cursor mediaimages = cr.query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, projection, selection, null, null);
		if (mediaimages.moveToFirst()) {
			thumbnailPath = mediaimages.getString(mediaimages.getColumnIndex(MediaStore.Images.Media.DATA));
		}
		mediaimages.close();
		return thumbnailPath;
	}

	/**
	 * Looks up the file path behind the album-art entry for the id. When the query throws or finds
	 * no row, it builds an android.resource URI from defaultRes and returns only its path part.
	 * For example, that gives /drawable/media_album_icon for that drawable, since the package name
	 * sits in the authority, not the path.
	 */
	public static String getRealPathFromURI(Context context, long _albumId, int defaultRes) {
		Uri albumArtUri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), _albumId);
		String[] filePathColumn = {MediaStore.Audio.Media.DATA};

		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(albumArtUri, filePathColumn, null, null, null);
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
			cursor.moveToFirst();
			return cursor.getString(column_index);
		} catch (Exception e) {
			// no album art: fall back to the path of the default resource
			Uri uri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getResources().getResourcePackageName(defaultRes) + '/' + context.getResources().getResourceTypeName(defaultRes) + '/' + context.getResources().getResourceEntryName(defaultRes));
			return uri.getPath();
		} finally {
			if (cursor != null) {
				// Runs after either return, so the cursor is closed on both paths.
				cursor.close();
			}
		}
	}

	/**
	 * An empty or null url shows the resource directly without Glide. Otherwise Glide loads the
	 * url with that resource as placeholder, a half-size thumbnail first and a cross-fade. The
	 * request is bound to the application context, so it does not follow any activity lifecycle.
	 */
	public static void setImage(Context context, ImageView imageView, String url, int resource) {
		if (TextUtils.isEmpty(url)) {
			imageView.setImageResource(resource);
		} else {
			if (context == null) {
				context = App.getContext();
			}
			Glide.with(App.getContext())
					.load(url)
					.thumbnail(0.5f)
					.crossFade()
					.diskCacheStrategy(DiskCacheStrategy.SOURCE)
					.placeholder(resource)
					.into(imageView);
		}
	}

	/**
	 * The placeholder is dark gray for "video" and the music icon for "audio", compared without
	 * case; any other type keeps 0. mediaType must not be null.
	 */
	public static void loadImage(String url, ImageView imageView, String mediaType) {

        int resource = 0;
        if (mediaType.equalsIgnoreCase("video")) {
            resource = R.color.dark_gray;
        } else if (mediaType.equalsIgnoreCase("audio")) {
            resource = R.drawable.media_music_default_icon;
        }
        Glide.with(App.getContext())
                .load(url)
                .thumbnail(0.5f)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(resource)
                .into(imageView);
    }
    /**
     * Type 2 gets the dark gray placeholder, type 1 the music icon, and any other value the album
     * drawable. Both source and transformed images are disk cached.
     */
    public static void loadImage(String url, ImageView imageView, int type) {
		int resource = R.drawable.album;
		if (type == 2) {
			resource = R.color.dark_gray;
		} else if (type == 1) {
			resource = R.drawable.media_music_default_icon;
		}

		Glide.with(App.getContext())
				.load(url)
				.thumbnail(0.5f)
				.crossFade()
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.placeholder(resource)
				.into(imageView);
	}

	/**
	 * Maps types 10, 15, 20 and 25, together with isProfile, to a profile or cover placeholder;
	 * other types default to default_cover_image. With noAnimation set it loads directly with
	 * dontAnimate; otherwise it uses a half-size thumbnail and a cross-fade. Glide follows the
	 * fragment's activity.
	 */
	public static void setImage(Fragment fragment, ImageView imageView, String url, boolean isProfile,
								int type, boolean noAnimation) {
		int resource = R.drawable.default_cover_image;
		if (type == 10) {
			if (isProfile) {
				resource = R.drawable.celebrity_pro_pic;
			} else {
				resource = R.drawable.celebrity_cover_pic_default;
			}
		} else if (type == 15) {
			if (isProfile) {
				resource = R.drawable.np_profile_img;
			} else {
				resource = R.drawable.np_cover_img;
			}
		} else if (type == 20) {
			if (isProfile) {
				resource = R.drawable.media_page_pp;
			} else {
				resource = R.drawable.media_page_cover;
			}
		} else if (type == 25) {
			if (isProfile) {
				resource = R.drawable.pages_pro_pic;
			} else {
				resource = R.drawable.pages_cover_pic;
			}
		}

		// Any exception while starting the request is swallowed, so no image is loaded and the
		// caller continues.
		try {
			if (noAnimation) {
				Glide.with(fragment.getActivity())
						.load(url)
						.dontAnimate()
						.diskCacheStrategy(DiskCacheStrategy.ALL)
						.placeholder(resource)
						.into(imageView);
			} else {
				Glide.with(fragment.getActivity())
						.load(url)
						.thumbnail(0.5f)
						.crossFade()
						.diskCacheStrategy(DiskCacheStrategy.ALL)
						.placeholder(resource)
						.into(imageView);
			}

		} catch (Exception e) {
		}
	}

	/**
	 * Uses the same placeholder mapping as the Fragment overload, except that unknown types keep
	 * 0. There is no exception guard here, so failures from Glide reach the caller.
	 */
	public static void setImage(Context context, ImageView imageView, String url, boolean isProfile,
								int type, boolean noAnimation) {
		int resource = 0;
		if (type == 10) {
			if (isProfile) {
				resource = R.drawable.celebrity_pro_pic;
			} else {
				resource = R.drawable.celebrity_cover_pic_default;
			}
		} else if (type == 15) {
			if (isProfile) {
				resource = R.drawable.np_profile_img;
			} else {
				resource = R.drawable.np_cover_img;
			}
		} else if (type == 20) {
			if (isProfile) {
				resource = R.drawable.media_page_pp;
			} else {
				resource = R.drawable.media_page_cover;
			}
		} else if (type == 25) {
			if (isProfile) {
				resource = R.drawable.pages_pro_pic;
			} else {
				resource = R.drawable.pages_cover_pic;
			}
		}

		if (noAnimation) {
			Glide.with(context)
					.load(url)
					.dontAnimate()
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.placeholder(resource)
					.into(imageView);
		} else {
			Glide.with(context)
					.load(url)
					.thumbnail(0.5f)
					.crossFade()
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.placeholder(resource)
					.into(imageView);
		}
	}

	/**
	 * Shows resource while loading and again on failure; on success it sets the loaded drawable's
	 * current drawable. The callback parameter named resource shadows the int, so inside
	 * onResourceReady it is the loaded drawable.
	 */
	public static void setImageAsTarget(final String url, final ImageView imageView, final int resource) {
		ViewTarget<ImageView, GlideDrawable> simpleTarget = new ViewTarget<ImageView, GlideDrawable>(imageView) {
			@Override
			public void onLoadFailed(Exception e, Drawable errorDrawable) {
				imageView.setImageResource(resource);
			}

			@Override
			public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
				imageView.setImageDrawable(resource.getCurrent());
			}

			@Override
			public void onLoadStarted(Drawable placeholder) {
				imageView.setImageResource(resource);
			}
		};

		Glide.with(App.getContext())
				.load(url)
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.into(simpleTarget);
	}

	/**
	 * Unlike setImageAsTarget, nothing is shown while loading. The view keeps its previous content
	 * until the image arrives, or until the resource is set on failure.
	 */
	public static void setImageWithAnim(Context context, final ImageView imageView, String url, final int resource, final AnimationType animType) {
		ViewTarget<ImageView, GlideDrawable> simpleTarget = new ViewTarget<ImageView, GlideDrawable>(imageView) {
			@Override
			public void onLoadFailed(Exception e, Drawable errorDrawable) {
				imageView.setImageResource(resource);
			}

			@Override
			public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
				imageView.setImageDrawable(resource);
				// The animation starts only after the drawable is set, so it plays on the new
				// image.
				if (animType != AnimationType.NO_ANIM) {
					startAnim(animType, imageView);
				}
			}

			@Override
			public void onLoadStarted(Drawable placeholder) {
			}
		};

		Glide.with(App.getContext())
				.load(url)
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.into(simpleTarget);
	}

	/**
	 * Decodes the url as an ARGB_8888 bitmap, sets it on the view and animates it as
	 * setImageWithAnim does. A SimpleTarget is not bound to the view, so each call's result is set
	 * when it arrives, even if a later call for the same view has started.
	 */
	public static void setImageWithAnimWithBitmap(Context context, final ImageView imageView, String url, final int resource, final AnimationType animType) {

		SimpleTarget<Bitmap> simpleTarget = new SimpleTarget<Bitmap>() {
			@Override
			public void onLoadFailed(Exception e, Drawable errorDrawable) {
				imageView.setImageResource(resource);
			}

			@Override
			public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
				imageView.setImageBitmap(resource);
				if (animType != AnimationType.NO_ANIM) {
					startAnim(animType, imageView);
				}
			}
		};

		BitmapRequestBuilder<String, Bitmap> bmpRequest = Glide.with(App.getContext())
				.load(url)
				.asBitmap()
				.format(DecodeFormat.PREFER_ARGB_8888);
		// Glide builder methods set the option and return the same builder, so setting the
		// strategy as a separate statement still applies it.
		bmpRequest.diskCacheStrategy(DiskCacheStrategy.SOURCE);
		bmpRequest.into(simpleTarget);
	}

	/**
	 * Shows the thumbnail first and then the full image for feedImage. placeholderView is the
	 * fallback, shown when there is no image URL or the full image fails. The full-size request
	 * starts only after the thumbnail request has ended either way, so the full image comes second
	 * and replaces the thumbnail.
	 */
	public static void setImageWithThumbPreview(String url, final Activity activity, final ImageView imageView, final FeedImage feedImage, final View placeholderView) {
		// An empty full-image URL skips both loads; the thumbnail URL itself is not checked.
		if (!TextUtils.isEmpty(feedImage.getImageUrl())) {
			BitmapRequestBuilder<String, Bitmap> bmpRequest = Glide.with(activity).load(feedImage.getImageThumbUrl()).asBitmap();
			bmpRequest.diskCacheStrategy(DiskCacheStrategy.SOURCE);
			bmpRequest.into(new SimpleTarget<Bitmap>() {
				@Override
				public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
					if (resource != null) {
						placeholderView.setVisibility(View.GONE);
						imageView.setImageBitmap(resource);
					}
					// The full image is requested from inside the thumbnail callback to keep the
					// thumbnail-then-full order.
					BitmapRequestBuilder<String, Bitmap> bmpRequest = Glide.with(activity).load(feedImage.getImageUrl()).asBitmap();
					bmpRequest.diskCacheStrategy(DiskCacheStrategy.SOURCE);
					bmpRequest.into(new SimpleTarget<Bitmap>() {
						@Override
						public void onLoadFailed(Exception e, Drawable errorDrawable) {
							// On full-image failure placeholderView is made visible again, even
							// though the thumbnail may already be set.
							super.onLoadFailed(e, errorDrawable);
							placeholderView.setVisibility(View.VISIBLE);
						}

						@Override
						public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
							if (resource != null) {
								placeholderView.setVisibility(View.GONE);
								imageView.setImageBitmap(resource);
							}
						}
					});
				}

				@Override
				public void onLoadFailed(Exception e, Drawable errorDrawable) {
					super.onLoadFailed(e, errorDrawable);
					// The thumbnail failed, so this goes straight to the full image, cached in
					// both source and result form.
					BitmapRequestBuilder<String, Bitmap> bmpRequest = Glide.with(activity).load(feedImage.getImageUrl()).asBitmap();
					bmpRequest.diskCacheStrategy(DiskCacheStrategy.ALL);
					bmpRequest.into(new SimpleTarget<Bitmap>() {
						@Override
						public void onLoadFailed(Exception e, Drawable errorDrawable) {
							super.onLoadFailed(e, errorDrawable);
							placeholderView.setVisibility(View.VISIBLE);
						}

						@Override
						public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
							if (resource != null) {
								placeholderView.setVisibility(View.GONE);
								imageView.setImageBitmap(resource);
							}
						}
					});
				}

			});
		} else {
			placeholderView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Reports the bytes held by the bitmap using the API available on the running platform. KitKat
	 * and later give the allocation size, which can exceed the pixel data for a reused bitmap;
	 * Honeycomb MR1 and later give the byte count. Older versions use row bytes times height: for
	 * example, 4096 bytes per row times 768 rows gives 3,145,728.
	 */
	public static int sizeOf(Bitmap data) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			return data.getAllocationByteCount();
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
			return data.getByteCount();
		} else {
			return data.getRowBytes() * data.getHeight();
		}
	}


	/**
	 * Builds an AnimationSet that does not share interpolators, so each child keeps its own, and
	 * starts it on v. Only SCALING_OUT_AND_ALPHA and ALPHA_IN add animations; every other type
	 * starts an empty set.
	 */
	public static void startAnim(final AnimationType type, final View v) {
		Animation anim;
		AnimationSet s = new AnimationSet(false);
		s.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});

		switch (type) {
			case SCALING_OUT_AND_ALPHA:
				// Scales both axes from 0 to 1 around the view's center over 1 s while the alpha
				// fade runs over 2 s. The view therefore reaches full size before it is fully
				// opaque.
				anim = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				anim.setDuration(1000);
				anim.setInterpolator(new AccelerateDecelerateInterpolator());
				AlphaAnimation a = new AlphaAnimation(0.0f, 1.0f);
				a.setDuration(2000);
				a.setInterpolator(new AccelerateDecelerateInterpolator());
				s.addAnimation(anim);
				s.addAnimation(a);
				break;
			case ALPHA_IN:
				// Reuses the local declared in the previous case, since all cases of a switch
				// share one scope.
				a = new AlphaAnimation(0.0f, 1.0f);
				a.setDuration(2000);
				a.setInterpolator(new AccelerateDecelerateInterpolator());
				s.addAnimation(a);
				break;
		}

		v.startAnimation(s);
	}
}
