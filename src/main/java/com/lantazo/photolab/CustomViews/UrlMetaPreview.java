/*
 * Shows a read-only link preview card from LinkPreviewData. setPreview makes the content visible
 * and, once layout gives the image a width, sizes the image frame to one of two aspect ratios
 * chosen from the main URL. It then loads the image with Glide and shows the title and description
 * only when they are non-empty. The link-type icon is shown for a nonzero link type or for a
 * YouTube-pattern or live share URL, and tapping the card opens the main URL in an external
 * viewer. setViralCheckClick replaces that tap handler, so it has to be called after setPreview,
 * which sets its own handler each time.
 */
package com.lantazo.photolab.CustomViews;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantazo.baseclasses.BasicProfile;
import com.lantazo.newsfeed.LinkPreviewData;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ringidvideos.youtube.YoutubeHelper;
import com.lantazo.utils.ServerUrls;
import com.lantazo.vendor.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlMetaPreview extends FrameLayout {

    private LinearLayout progressLayout;
    private TextView failView;
    private LinearLayout contentLayout;

    private LinearLayout infoWrap;
    private FrameLayout imageFrame;
    private ImageView postImage;
    private ImageView linkTypeIcon;
    private TextView titleView;
    private TextView siteUrlView;
    private TextView descriptionView;
    /**
     * Stored by initViews and used as the Glide context when loading the image.
     */
    private Context context;
    /**
     * Built once when the class loads, from the server web URL followed by "liveShare"; a main URL
     * starting with it shows the link-type icon.
     */
    public static String liveShareUrl = ServerUrls.getWebUrl() + "liveShare";
    /**
     * Matches a whole URL with an optional http or https scheme and optional www, followed by the
     * short host form or the full host with embed/, v/, watch?v= or a watch query whose v= comes
     * after other parameters; anything may follow.
     */
    public static String youtubePattern = "^(?:https?:\\/\\/)?(?:www\\.)?(?:youtu\\.be\\/|youtube\\.com\\/(?:embed\\/|v\\/|watch\\?v=|watch\\?.+&v=)).*";

    public UrlMetaPreview(Context context) {
        super(context);
        if (!isInEditMode()) {
            initViews(context);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Preconditions: getTitle and getDescription must be non-null because equals is called on
     * them, and getMainUrl must be non-null because it is always matched against the YouTube
     * pattern.
     */
    public void setPreview(final LinkPreviewData data) {
        progressLayout.setVisibility(View.GONE);
        failView.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);

        if (data.getImageUrl() != null && data.getImageUrl().length() > 0) {
            imageFrame.setVisibility(View.VISIBLE);
            postImage.setImageResource(R.drawable.stk_transparent);
            postImage.setTag(data.getImageUrl());

            // Live share links get a taller frame than the default 16:9 one
            if (data.getMainUrl().contains("streamhub.example/liveShare")) {
                // The image width is not known until layout, so a one-shot global layout listener
                // sets the frame size from it and then removes itself.
                ViewTreeObserver vto = postImage.getViewTreeObserver();
                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageFrame.getLayoutParams();
                        // Example: an image width of 400 gives 400 * 1.87 / 2 = 374.0, cast to a
                        // height of 374.
                        layoutParams.height = (int) (postImage.getWidth() * 1.87 / 2);
                        layoutParams.width = postImage.getWidth();
                        imageFrame.setLayoutParams(layoutParams);
                        ViewTreeObserver obs = postImage.getViewTreeObserver();
                        obs.removeGlobalOnLayoutListener(this);
                    }
                });

            } else {
                ViewTreeObserver vto = postImage.getViewTreeObserver();
                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageFrame.getLayoutParams();
                        // 16:9 with integer arithmetic: a width of 1080 gives 9720 / 16 = 607,
                        // since the fraction is dropped.
                        layoutParams.height = postImage.getWidth() * 9 / 16;
                        layoutParams.width = postImage.getWidth();
                        imageFrame.setLayoutParams(layoutParams);
                        ViewTreeObserver obs = postImage.getViewTreeObserver();
                        obs.removeGlobalOnLayoutListener(this);
                    }
                });
            }
            DrawableRequestBuilder request = Glide.with(context).load(data.getImageUrl());
            request.diskCacheStrategy(DiskCacheStrategy.ALL);
            request.placeholder(R.drawable.stk_transparent);
            request.into(postImage);

            // Only this check can hide the icon; the YouTube and live share checks below can turn
            // it on but never off.
            if (data.getLinkType() == 0) {
                linkTypeIcon.setVisibility(View.GONE);
            } else {
                linkTypeIcon.setVisibility(View.VISIBLE);
            }
        } else {
            imageFrame.setVisibility(View.GONE);
            postImage.setImageResource(R.drawable.stk_transparent);
            postImage.setTag("");
        }

        // Only an exactly empty string hides the title; whitespace-only text is still shown.
        if (!data.getTitle().equals("")) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(data.getTitle());
        } else {
            titleView.setVisibility(View.GONE);
        }
        if (!data.getDescription().equals("")) {
            descriptionView.setVisibility(View.VISIBLE);
            descriptionView.setText(data.getDescription());
        } else {
            descriptionView.setVisibility(View.GONE);
        }

        siteUrlView.setText(data.getSiteUrl());

        // Compiled on every call; this local shadows the static field of the same name, which
        // supplies the regex text.
        Pattern youtubePattern = Pattern.compile(UrlMetaPreview.youtubePattern);
        Matcher matcher = youtubePattern.matcher(data.getMainUrl());

        if (matcher.matches()) {
            linkTypeIcon.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(data.getMainUrl()) && data.getMainUrl().startsWith(liveShareUrl)) {
            linkTypeIcon.setVisibility(View.VISIBLE);

        }

        contentLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String mainUrl = data.getMainUrl();
                if(!(mainUrl.startsWith("http://") || mainUrl.startsWith("https://"))){
                    mainUrl = "http://"+mainUrl;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(mainUrl));
                try {
                    getContext().startActivity(intent);
                }catch (Exception e){
                    ShareHelper.printStackTrace("UrlMetaPreview", e);
                }
            }
        });
    }

    /**
     * Replaces the browser-opening handler with YoutubeHelper.openLink, passing 0L and the
     * profile; a later setPreview call puts the browser handler back.
     */
    public void setViralCheckClick(final Activity activity, final LinkPreviewData data, final BasicProfile profile) {
        contentLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                YoutubeHelper.openLink(data.getMainUrl(), activity, 0L, profile);
            }
        });

    }

    /**
     * Keeps the context for Glide, sets the background and inflates the layout attached to this
     * view. The constructors skip this whole method in edit mode, so in edit mode no layout is
     * inflated and every field stays null.
     */
    private void initViews(Context context) {
        this.context = context;
        setBackgroundResource(R.drawable.url_meta_preview_bg);
        LayoutInflater.from(context).inflate(R.layout.url_meta_content_view, this, true);
        progressLayout = (LinearLayout) findViewById(R.id.urlMetaPreviewProgressLL);
        failView = (TextView) findViewById(R.id.urlMetaPreviewFailTV);
        contentLayout = (LinearLayout) findViewById(R.id.urlMetaPreviewContentLL);
        infoWrap = (LinearLayout) findViewById(R.id.urlMetaPreviewInfoWrap);

        imageFrame = (FrameLayout) findViewById(R.id.urlMetaPreviewImageFL);
        postImage = (ImageView) findViewById(R.id.urlMetaPreviewImagePost);
        linkTypeIcon = (ImageView) findViewById(R.id.urlMetaPreviewLinkTypeIV);
        titleView = (TextView) findViewById(R.id.urlMetaPreviewTitle);
        siteUrlView = (TextView) findViewById(R.id.urlMetaPreviewSiteUrl);
        descriptionView = (TextView) findViewById(R.id.urlMetaPreviewDescription);
    }


    public UrlMetaPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            initViews(context);
        }
    }

    public UrlMetaPreview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            initViews(context);
        }
    }


}
