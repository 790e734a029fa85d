/*
 * Keeps at most one overlay view, held by a process-wide singleton. addView draws a text bubble
 * with the publisher's name in the top end corner, sized from the video's aspect ratio. Tapping
 * the bubble removes it and reopens the viewer activity with the saved stream parameters. The
 * bubble field is the shared state: non-null means shown, and removeLiveBubbleView clears it.
 * quitViewing removes the bubble and then tears down the viewing session, but only while a bubble
 * is showing.
 */
package live.streaming.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.lantazo.baseclasses.Profile;
import com.lantazo.live.services.model.LiveStreamingHelper;
import com.lantazo.live.services.model.StreamViewingParams;
import com.lantazo.live.ui.activity.LiveViewerActivity;
import com.lantazo.live.utils.LiveInviteHelper;
import com.lantazo.ring.App;

import app.core.live.media.LiveCameraManager;

/**
 * The floating bubble a viewer leaves behind when going back while a stream plays: a small window
 * above other screens (when the user allows overlays) that reopens the stream when tapped.
 */
public class LiveBubbleManager {
    public static final String KEY_INCOMING_CALL = "key_incoming_call";
    public static final String KEY_CALLER_UT_ID = "key_caller_ut_id";
    public static final String KEY_CALL_MEDIA_TYPE = "key_call_media_type";

    private static LiveBubbleManager instance;
    private View bubble;

    /**
     * Creates the single instance lazily; synchronized, so two threads calling at the same moment
     * cannot create two.
     */
    public static synchronized LiveBubbleManager getInstance() {
        if (instance == null) {
            instance = new LiveBubbleManager();
        }
        return instance;
    }

    public boolean isShowing() {
        return bubble != null;
    }

    public void addView(Profile profile, int videoWidth, int videoHeight, final StreamViewingParams params) {
        final Context context = App.getContext();
        // Returns without drawing when a bubble is already shown, or on API 23 and later when
        // overlay permission is not granted; below 23 no permission check is made.
        if (bubble != null || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context))) {
            return;
        }
        TextView view = new TextView(context);
        view.setText(LiveStreamingHelper.getInstance().getPublisherName());
        view.setBackgroundColor(0xCC000000);
        view.setTextColor(0xFFFFFFFF);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeLiveBubbleView();
                Intent intent = new Intent(context, LiveViewerActivity.class);
                intent.putExtra(LiveViewerActivity.EXTRA_OLD_SESSION, true);
                intent.putExtra(LiveViewerActivity.EXTRA_PARAMS, params);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        float density = context.getResources().getDisplayMetrics().density;
        int width = (int) (120 * density);
        // The width is 120 dp and the height keeps the video's ratio. For example, at density 2.0
        // a 1280x720 video gives 240 x 135 px. Unknown or zero sizes give a square.
        int height = videoWidth > 0 && videoHeight > 0 ? width * videoHeight / videoWidth : width;
        // From API 26 an overlay window must use TYPE_APPLICATION_OVERLAY, while older versions
        // use TYPE_PHONE. FLAG_NOT_FOCUSABLE leaves key input to the screen behind the bubble.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(width, height,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        lp.gravity = Gravity.TOP | Gravity.END;
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).addView(view, lp);
        bubble = view;
    }

    public void removeLiveBubbleView() {
        if (bubble != null) {
            try {
                ((WindowManager) App.getContext().getSystemService(Context.WINDOW_SERVICE)).removeView(bubble);
            } catch (Exception e) {
                // already gone with its window
            }
            // Cleared even when removal threw, so isShowing turns false and a later addView can
            // draw again.
            bubble = null;
        }
    }

    /** Ends the stream the bubble stands for (e.g. at sign-out). */
    public void quitViewing() {
        if (bubble == null) {
            return;
        }
        removeLiveBubbleView();
        LiveInviteHelper.viewerUnregister(LiveStreamingHelper.getInstance().getUtId(), 0);
        LiveCameraManager.getInstance().stopAllMedia();
        LiveStreamingHelper.getInstance().destroy(100);
    }
}
