/*
 * Static helpers that load an image from a URL string into a view through Glide and optionally
 * animate its appearance. Each loader builds an anonymous ViewTarget whose callbacks put a fixed
 * or caller-given drawable resource on the view when loading starts and when it fails, then set
 * the decoded drawable when it is ready. It then creates a request from the application context,
 * adds a priority, a blur transformation or both where needed, sets SOURCE disk caching and calls
 * into(). Some loaders first rewrite the URL with getP300ProfileImage. setImageWithAnim hands its
 * view to startAnim once the image is shown. No state is kept between calls.
 */
package app.image.loader;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import androidx.databinding.BindingAdapter;

import com.lantazo.live.ui.customviews.LiveBlurImageView;
import com.lantazo.live.utils.CustomImageViewRectangleRound;
import com.lantazo.ring.App;
import com.lantazo.utils.MediaHelper;
import com.lantazo.utils.ServerUrls;
import com.lantazo.widgets.CircleImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;

/**
 * Holds only static methods and no fields, so callers never create or share an instance.
 */
public class ImageLoadUtils {


    /**
     * Returns the URL with "p300" inserted at the start of its last path segment, after prefixing
     * the image server base URL when it is missing; null or empty input gives "".
     */
    public static String getP300ProfileImage(String url) {

        // Null and empty input skip the rewrite; the returned "" is still passed to Glide by the
        // loaders that call this.
        if (url != null && url.length() > 0) {
            // The check matches the base URL anywhere in the string, so a URL that already
            // contains it is used unchanged.
            if (!url.contains(ServerUrls.getImageServerBaseUrl())) {
                url = ServerUrls.getImageServerBaseUrl() + url.toString();
            }
            StringBuilder sb = new StringBuilder(url);
            // The last '/' index plus one is where the filename begins; for "…/users/a.jpg" that
            // index points at "a", giving "…/users/p300a.jpg". With no '/' at all, lastIndexOf
            // gives -1 and "p300" goes in at index 0.
            sb.insert(sb.lastIndexOf("/") + 1, "p300");
            return sb.toString();
        }
        return "";
    }

    /**
     * Loads the URL as given, with no p300 rewrite and no priority, and shows the caller's
     * placeHolder resource while loading and after a failure.
     */
    public static void loadRatioImage(String url, ImageView ivImage, int placeHolder) {
        // Overriding the three callbacks replaces Glide's default target handling; the placeholder
        // and error drawables Glide passes in are ignored in favour of placeHolder.
        ViewTarget imageTarget = new ViewTarget<ImageView, com.bumptech.glide.load.resource.drawable.GlideDrawable>(ivImage) {

            @Override
            public void onLoadStarted(Drawable placeholder) {
                ivImage.setImageResource(placeHolder);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                ivImage.setImageResource(placeHolder);
            }

            @Override
            public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> transition) {
                // The view gets the drawable returned by getCurrent(), not the GlideDrawable
                // object itself; setImageWithAnim sets the resource directly instead.
                ivImage.setImageDrawable(resource.getCurrent());
            }

        };
        // The request is tied to the application context, not to an activity or fragment, so it is
        // not paused or cleared with a screen's lifecycle.
        DrawableTypeRequest<String> request = Glide.with(App.getContext()).load(url);
        // SOURCE keeps the downloaded data on disk, so later loads of the same URL can decode from
        // it without fetching it again.
        request.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE);
        // into() must come last: the builder calls above only affect the load if they are made
        // before it starts.
        request.into(imageTarget);
    }

    /**
     * Data binding calls this for the "loadRationImage" layout attribute with the view first and
     * the bound URL second. It behaves like loadRatioImage(String, ImageView) and uses
     * default_cover_image as the loading and error image.
     */
    @BindingAdapter("loadRationImage")
    public static void loadRatioImage(ImageView ivImage, String url) {
        ViewTarget imageTarget = new ViewTarget<ImageView, com.bumptech.glide.load.resource.drawable.GlideDrawable>(ivImage) {

            @Override
            public void onLoadStarted(Drawable placeholder) {
                ivImage.setImageResource(com.lantazo.vendor.R.drawable.default_cover_image);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                ivImage.setImageResource(com.lantazo.vendor.R.drawable.default_cover_image);
            }

            @Override
            public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> transition) {
                ivImage.setImageDrawable(resource.getCurrent());
            }

        };
        DrawableTypeRequest<String> request = Glide.with(App.getContext()).load(url);
        request.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE);
        request.into(imageTarget);
    }

    /**
     * Same behaviour as the binding adapter above, with the parameters in code-call order; the URL
     * is not rewritten.
     */
    public static void loadRatioImage(String url, ImageView ivImage) {

        ViewTarget imageTarget = new ViewTarget<ImageView, com.bumptech.glide.load.resource.drawable.GlideDrawable>(ivImage) {

            @Override
            public void onLoadStarted(Drawable placeholder) {
                ivImage.setImageResource(com.lantazo.vendor.R.drawable.default_cover_image);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                ivImage.setImageResource(com.lantazo.vendor.R.drawable.default_cover_image);
            }

            @Override
            public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> transition) {
                ivImage.setImageDrawable(resource.getCurrent());
            }

        };
        DrawableTypeRequest<String> request = Glide.with(App.getContext()).load(url);

        request.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE);
        request.into(imageTarget);
    }

    /**
     * Loads the p300 variant of the URL at the given priority and shows default_cover_image while
     * loading and on failure.
     */
    public static void loadNormalWay(String url, final ImageView ivImage, Priority imagePriority) {
        ViewTarget imageTarget = new ViewTarget<ImageView, com.bumptech.glide.load.resource.drawable.GlideDrawable>(ivImage) {

            @Override
            public void onLoadStarted(Drawable placeholder) {
                // An OutOfMemoryError while setting the image only asks the VM to collect garbage
                // and leaves the view as it was; any other exception is dropped, so a failed set
                // is silent.
                try {
                    ivImage.setImageResource(com.lantazo.vendor.R.drawable.default_cover_image);
                } catch (OutOfMemoryError ex) {
                    System.gc();
                } catch (Exception ignored) {
                }
            }


            // Callback order within the anonymous class does not matter; Glide calls onLoadStarted
            // first, then either onResourceReady or onLoadFailed.
            @Override
            public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> transition) {
                try {
                    ivImage.setImageDrawable(resource.getCurrent());
                } catch (OutOfMemoryError ex) {
                    System.gc();
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                try {
                    ivImage.setImageResource(com.lantazo.vendor.R.drawable.default_cover_image);
                } catch (OutOfMemoryError ex) {
                    System.gc();
                } catch (Exception ignored) {
                }
            }


        };


        // The URL goes through getP300ProfileImage, so "…/a.jpg" is requested as "…/p300a.jpg",
        // and a null URL is requested as "".
        DrawableTypeRequest<String> request = Glide.with(App.getContext()).load(getP300ProfileImage(url));
        // Priority only orders this request against other queued Glide requests; it does not
        // change what is shown.
        request.priority(imagePriority);
        request.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE);
        request.into(imageTarget);
    }

    /**
     * Like loadNormalWay, but the p300 image is blurred before it reaches the view.
     */
    public static void loadBlurImage(String url, ImageView ivImage, Priority imagePriority) {
        ViewTarget imageTarget = new ViewTarget<ImageView, com.bumptech.glide.load.resource.drawable.GlideDrawable>(ivImage) {

            @Override
            public void onLoadStarted(Drawable placeholder) {
                try {
                    ivImage.setImageResource(com.lantazo.vendor.R.drawable.default_cover_image);
                } catch (OutOfMemoryError ex) {
                    System.gc();
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                try {
                    ivImage.setImageResource(com.lantazo.vendor.R.drawable.default_cover_image);
                } catch (OutOfMemoryError ex) {
                    System.gc();
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> transition) {
                try {
                    ivImage.setImageDrawable(resource.getCurrent());
                } catch (OutOfMemoryError ex) {
                    System.gc();
                } catch (Exception ignored) {
                }
            }

        };

        DrawableTypeRequest<String> request = Glide.with(App.getContext()).load(getP300ProfileImage(url));

        // The blur radius is 10. Because SOURCE caching stores only the untransformed data on
        // disk, a disk-cache hit still repeats the blur.
        request.bitmapTransform(new jp.wasabeef.glide.transformations.BlurTransformation(App.getContext(), 10));
        request.priority(imagePriority);
        request.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE);
        request.into(imageTarget);
    }

    /**
     * Thumbnail loader for a CircleImageView: it uses the p300 URL, the given priority and
     * profile_image as the loading and error image.
     */
    public static void loadCircleThumpImage(String url, CircleImageView ivImage, Priority imagePriority) {
        // The target is typed on ImageView, which the circle view must extend for this constructor
        // call to compile.
        ViewTarget imageTarget = new ViewTarget<ImageView, com.bumptech.glide.load.resource.drawable.GlideDrawable>(ivImage) {
            @Override
            public void onLoadStarted(Drawable placeholder) {
                try {
                    ivImage.setImageResource(com.lantazo.vendor.R.drawable.profile_image);
                } catch (OutOfMemoryError ex) {
                    System.gc();
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                try {
                    ivImage.setImageResource(com.lantazo.vendor.R.drawable.profile_image);
                } catch (OutOfMemoryError ex) {
                    System.gc();
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> transition) {
                try {
                    ivImage.setImageDrawable(resource.getCurrent());
                } catch (OutOfMemoryError ex) {
                    System.gc();
                } catch (Exception ignored) {
                }
            }

        };

        DrawableTypeRequest<String> request = Glide.with(App.getContext()).load(getP300ProfileImage(url));
        request.priority(imagePriority);
        request.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE);
        request.into(imageTarget);
    }

    /**
     * Unlike the three-argument overload, this one loads the URL unchanged, without the p300
     * rewrite, and uses the caller's placeHolder resource.
     */
    public static void loadCircleThumpImage(String url, CircleImageView ivImage, Priority imagePriority, int placeHolder) {
        ViewTarget imageTarget = new ViewTarget<ImageView, com.bumptech.glide.load.resource.drawable.GlideDrawable>(ivImage) {
            @Override
            public void onLoadStarted(Drawable placeholder) {
                try {
                    ivImage.setImageResource(placeHolder);
                } catch (OutOfMemoryError ex) {
                    System.gc();
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                try {
                    ivImage.setImageResource(placeHolder);
                } catch (OutOfMemoryError ex) {
                    System.gc();
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> transition) {
                try {
                    ivImage.setImageDrawable(resource.getCurrent());
                } catch (OutOfMemoryError ex) {
                    System.gc();
                } catch (Exception ignored) {
                }
            }

        };

        // Only the raw URL is requested here; a caller who expects the p300 thumbnail must use the
        // other overload.
        DrawableTypeRequest<String> request = Glide.with(App.getContext()).load(url);
        request.priority(imagePriority);
        request.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE);
        request.into(imageTarget);
    }

    /**
     * Loads the URL unchanged at the given priority and shows placeHolder only if the load fails.
     */
    public static void loadGiftImageImage(String url, ImageView ivImage, Priority imagePriority, int placeHolder) {
        ViewTarget imageTarget = new ViewTarget<ImageView, com.bumptech.glide.load.resource.drawable.GlideDrawable>(ivImage) {
            // The empty body leaves the view's current image in place while loading, so a reused
            // view shows its old image until the new one arrives or fails.
            @Override
            public void onLoadStarted(Drawable placeholder) {

            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                try {
                    ivImage.setImageResource(placeHolder);
                } catch (OutOfMemoryError ex) {
                    System.gc();
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> transition) {
                try {
                    ivImage.setImageDrawable(resource.getCurrent());
                } catch (OutOfMemoryError ex) {
                    System.gc();
                } catch (Exception ignored) {
                }
            }

        };

        DrawableTypeRequest<String> request = Glide.with(App.getContext()).load(url);
        request.priority(imagePriority);
        request.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE);
        request.into(imageTarget);
    }

    /**
     * Overload for LiveBlurImageView: it loads the URL unchanged with no priority and uses
     * channel_item_default_image_black while loading and on failure.
     */
    public static void loadRatioImage(String url, final LiveBlurImageView liveBlurImageView) {
        ViewTarget imageTarget = new ViewTarget<LiveBlurImageView, com.bumptech.glide.load.resource.drawable.GlideDrawable>(liveBlurImageView) {

            @Override
            public void onLoadStarted(Drawable placeholder) {
                liveBlurImageView.setImageResource(com.lantazo.vendor.R.drawable.channel_item_default_image_black);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                liveBlurImageView.setImageResource(com.lantazo.vendor.R.drawable.channel_item_default_image_black);
            }

            @Override
            public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> transition) {
                // The result goes through the view's own setImage method, while the placeholder
                // path uses the inherited setImageResource.
                liveBlurImageView.setImage(resource.getCurrent());
            }
        };
        DrawableTypeRequest<String> request = Glide.with(App.getContext()).load(url);
        request.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE);
        request.into(imageTarget);

    }

    /**
     * Loads the p300 URL into a CustomImageViewRectangleRound and shows default_cover_image while
     * loading and on failure.
     */
    public static void loadRoundCornerRectangleImage(String url, CustomImageViewRectangleRound imageview) {
        ViewTarget imageTarget = new ViewTarget<CustomImageViewRectangleRound, com.bumptech.glide.load.resource.drawable.GlideDrawable>(imageview) {

            @Override
            public void onLoadStarted(Drawable placeholder) {
                try {
                    imageview.setImageResource(com.lantazo.vendor.R.drawable.default_cover_image);
                } catch (OutOfMemoryError ex) {
                    System.gc();
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                try {
                    imageview.setImageResource(com.lantazo.vendor.R.drawable.default_cover_image);
                } catch (OutOfMemoryError ex) {
                    System.gc();
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> transition) {
                try {
                    imageview.setImageDrawable(resource.getCurrent());
                } catch (OutOfMemoryError ex) {
                    System.gc();
                } catch (Exception ignored) {
                }
            }
        };
        // No priority is set, so this request keeps Glide's default priority.
        DrawableTypeRequest<String> request = Glide.with(App.getContext()).load(getP300ProfileImage(url));
        request.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE);
        request.into(imageTarget);
    }

    /**
     * Data binding calls this for the "loadImageWithAnimation" attribute. Nothing is shown while
     * loading or after a failure, and on success the image appears with a scale-and-fade
     * animation.
     */
    @BindingAdapter("loadImageWithAnimation")
    public static void setImageWithAnim(ImageView ivImage, String strImage) {

        ViewTarget imageTarget = new ViewTarget<ImageView, com.bumptech.glide.load.resource.drawable.GlideDrawable>(ivImage) {

            @Override
            public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> transition) {
                // The GlideDrawable is set directly here, unlike the other loaders, which set
                // resource.getCurrent().
                ivImage.setImageDrawable(resource);
                // The animation starts only after the drawable is set, so the view grows and fades
                // in with the new image already on it.
                startAnim(MediaHelper.AnimationType.SCALING_OUT_AND_ALPHA, ivImage);
            }

            // Both empty callbacks leave whatever image the view already had; a failed load
            // therefore shows no error image and plays no animation.
            @Override
            public void onLoadStarted(Drawable placeholder) {

            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {

            }
        };
        DrawableTypeRequest<String> imageRequest = Glide.with(App.getContext()).load(strImage);
        imageRequest.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE);
        imageRequest.into(imageTarget);

    }

    /**
     * Builds an AnimationSet for the given type and starts it on the view right away; only
     * SCALING_OUT_AND_ALPHA and ALPHA_IN add animations.
     */
    public static void startAnim(MediaHelper.AnimationType type, View view) {
        AnimationSet animation;
        // Passing false means the set does not share an interpolator, so each child keeps the one
        // set on it below.
        animation = new AnimationSet(false);
        // Every listener callback is empty, so nothing reacts to the start, repeat or end of the
        // animation.
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });

        switch (type) {
            case SCALING_OUT_AND_ALPHA:

                // This scales from 0 to full size on both axes around the view's centre, since 0.5
                // is relative to the view itself. It lasts 1000 ms while the fade lasts 2000 ms.
                // At 1000 ms the view is full size, and the accelerate-decelerate curve has
                // brought the alpha to about 0.5 at the fade's midpoint.
                Animation scalingOut = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                scalingOut.setDuration(1000);
                scalingOut.setInterpolator(new AccelerateDecelerateInterpolator());
                animation.addAnimation(scalingOut);
                AlphaAnimation alphaAnim = new AlphaAnimation(0f, 1.0f);
                alphaAnim.setDuration(2000);
                alphaAnim.setInterpolator(new AccelerateDecelerateInterpolator());
                animation.addAnimation(alphaAnim);
                break;
            case ALPHA_IN:
                // This reuses the alphaAnim variable declared in the first case, which is in scope
                // for the whole switch; here it is only a 2000 ms fade from 0 to 1.
                alphaAnim = new AlphaAnimation(0f, 1.0f);
                alphaAnim.setDuration(2000);
                alphaAnim.setInterpolator(new AccelerateDecelerateInterpolator());
                animation.addAnimation(alphaAnim);
                break;
            // For any other type the set gets no children, but it is still started on the view
            // below.
            default:
                break;
        }
        // startAnimation replaces any animation already running on the view.
        view.startAnimation(animation);
    }
}
