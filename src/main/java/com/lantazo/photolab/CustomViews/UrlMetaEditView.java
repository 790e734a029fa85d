/*
 * Shows a link preview card in one of three states, loading, failed or content, each setter
 * leaving only one of the progress, fail and content layouts visible. setPreviewForJustShow fills
 * a read-only card from LinkPreviewData and hides the close button and thumbnail controls.
 * setPreview fills an editable card from LinkData and wires a no-thumbnail checkbox plus previous
 * and forward buttons that page through the link's image list. Paging goes through showImageAt,
 * which loads the chosen image with Glide, moves currentIndex and writes the position back with
 * setCurrenItem, so the view and the LinkData agree on the selected image. All three constructors
 * bind the child views in initViews, and outside edit mode that must happen before any setter
 * runs.
 */
package com.lantazo.photolab.CustomViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantazo.newsfeed.LinkPreviewData;
import com.lantazo.ring.App;
import app.core.chat.link.LinkData;
import com.lantazo.vendor.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class UrlMetaEditView extends FrameLayout {

    private LinearLayout progressLayout;
    private TextView failView;
    private LinearLayout contentLayout;
    private LinearLayout infoWrap;
    private LinearLayout titleWrap;
    private LinearLayout thumbnailOptions;
    private LinearLayout noThumbnailOptions;
    private FrameLayout imageFrame;
    private ImageView postImage;
    private ImageButton closeButton;
    private TextView titleView;
    private EditText titleInput;
    private TextView urlView;
    private TextView descriptionView;
    private EditText descriptionInput;
    private TextView countView;
    private CheckBox noThumbnailCheckbox;
    private Button previousButton;
    private Button forwardButton;
    private ImageView linkTypeIcon;

    /**
     * Mirrors the checkbox and is copied into the LinkData through setNoThumb; every setPreview
     * call resets it to false.
     */
    private boolean noThumbnailChecked;
    /**
     * Zero-based index into the images of the LinkData last passed to setPreview. Each setter
     * resets it to 0, and only showImageAt moves it elsewhere.
     */
    private int currentIndex = 0;


    public UrlMetaEditView(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Only calls super; child lookup is done by initViews from the constructors, not here.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Replaces any earlier listener; the button it sits on is shown by setPreview and hidden by
     * setPreviewForJustShow.
     */
    public void setCloseClickListener(OnClickListener onClickListener) {
        closeButton.setOnClickListener(onClickListener);
    }

    public void setFailedView() {
        progressLayout.setVisibility(View.GONE);
        failView.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(GONE);
    }

    public void setLoadingView() {
        progressLayout.setVisibility(View.VISIBLE);
        failView.setVisibility(View.GONE);
        contentLayout.setVisibility(GONE);
    }

    /**
     * Read-only path: both thumbnail control rows are hidden and the close button is hidden, so
     * nothing here changes the passed data.
     */
    public void setPreviewForJustShow(LinkPreviewData linkData) {
        progressLayout.setVisibility(View.GONE);
        failView.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);

        thumbnailOptions.setVisibility(View.GONE);
        noThumbnailOptions.setVisibility(View.GONE);

        // A null or empty image URL takes the else branch, which hides the image frame and leaves
        // a transparent drawable.
        if (linkData.getImageUrl() != null && linkData.getImageUrl().length() > 0) {
            imageFrame.setVisibility(View.VISIBLE);
            // Clearing to the transparent drawable first keeps the previous card's image from
            // showing while Glide loads the new one.
            postImage.setImageResource(R.drawable.stk_transparent);

            // The tag holds the URL now displayed, or "" when there is no image.
            postImage.setTag(linkData.getImageUrl());
            currentIndex = 0;
            DrawableRequestBuilder request = Glide.with(App.getContext()).load(linkData.getImageUrl());
            request.placeholder(R.drawable.stk_transparent);
            request.diskCacheStrategy(DiskCacheStrategy.ALL);
            request.into(postImage);

            // Link type 0 hides the type icon; any other value shows it.
            if (linkData.getLinkType() == 0) {
                linkTypeIcon.setVisibility(View.GONE);
            } else {
                linkTypeIcon.setVisibility(View.VISIBLE);
            }
        } else {
            postImage.setTag("");
            postImage.setImageResource(R.drawable.stk_transparent);
            setViewVisible(imageFrame, infoWrap, false);
        }

        // Whitespace-only titles count as empty: the view is cleared and hidden rather than
        // showing blank space.
        if (linkData.getTitle() != null && linkData.getTitle().trim().toString().length() > 0) {
            titleView.setText(linkData.getTitle());
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setText("");
            titleView.setVisibility(View.GONE);
        }

        if (linkData.getDescription() != null && linkData.getDescription().trim().toString().length() > 0) {
            descriptionView.setText(linkData.getDescription());
            descriptionView.setVisibility(View.VISIBLE);
        } else {
            descriptionView.setText("");
            descriptionView.setVisibility(View.GONE);
        }

        // Shows the site URL here, whereas setPreview shows the canonical URL.
        urlView.setText(linkData.getSiteUrl());
        closeButton.setVisibility(GONE);

    }

    /**
     * Editable path. Each call resets the no-thumbnail flag on both the view and the LinkData,
     * then replaces the checkbox and button listeners; the new listeners capture this linkData, so
     * later clicks act on the object from the latest call.
     */
    public void setPreview(LinkData linkData) {
        progressLayout.setVisibility(View.GONE);
        failView.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);

        noThumbnailChecked = false;
        linkData.setNoThumb(false);
        // The checked state is set before the new listener is attached, so this reset does not run
        // the listener created below.
        noThumbnailCheckbox.setChecked(noThumbnailChecked);
        noThumbnailCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                noThumbnailChecked = isChecked;
                linkData.setNoThumb(noThumbnailChecked);
                // The pager row is toggled only with two or more images; with one image it stays
                // hidden whatever the checkbox says.
                if (linkData.getImages().size() > 1) {
                    if (noThumbnailChecked) {
                        thumbnailOptions.setVisibility(View.GONE);
                    } else {
                        thumbnailOptions.setVisibility(View.VISIBLE);
                    }
                }
                // Checking the box hides the image frame and unchecking shows it again.
                setViewVisible(imageFrame, infoWrap, !noThumbnailChecked);
            }
        });

        // Paging starts at image 0, so previous starts disabled and forward is enabled only with
        // two or more images; with 3 images previous is off and forward is on.
        previousButton.setEnabled(false);
        forwardButton.setEnabled(linkData.getImages() != null && linkData.getImages().size() > 1);
        previousButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards the index as well as the disabled state, so a stray click at index 0 does
                // nothing.
                if (currentIndex > 0) {

                    // showImageAt reads the URL from linkData by the position argument and assigns
                    // currentIndex itself.
                    showImageAt(previousButton, forwardButton, (currentIndex - 1), linkData, countView, postImage,
                            linkData.getImages().get(currentIndex - 1), currentIndex);

                }
            }
        });
        forwardButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // At the last index the click is ignored; with 3 images, index 2 is the stop.
                if (currentIndex < linkData.getImages().size() - 1) {

                    showImageAt(previousButton, forwardButton, (currentIndex + 1), linkData, countView, postImage,
                            linkData.getImages().get(currentIndex + 1), currentIndex);
                }
            }
        });


        // The count label is written only when there are two or more images, while the
        // no-thumbnail row appears whenever there is at least one image.
        if (linkData.getImages() != null && linkData.getImages().size() > 0) {
            if (linkData.getImages().size() > 1) {
                // With 4 images this reads "1 of 4".
                countView.setText(1 + " of " + linkData.getImages().size());
                thumbnailOptions.setVisibility(View.VISIBLE);
            } else {
                thumbnailOptions.setVisibility(View.GONE);
            }
            noThumbnailOptions.setVisibility(View.VISIBLE);

            imageFrame.setVisibility(View.VISIBLE);
            postImage.setImageResource(R.drawable.stk_transparent);

            postImage.setTag(linkData.getImages().get(0));
            currentIndex = 0;
            // Records the first image as the selection on the LinkData, matching currentIndex.
            linkData.setCurrenItem(0);
            DrawableRequestBuilder request = Glide.with(App.getContext()).load(linkData.getImages().get(0));
            request.diskCacheStrategy(DiskCacheStrategy.ALL);
            request.placeholder(R.drawable.stk_transparent);
            request.into(postImage);
            if (linkData.getLinkType() == 0) {
                linkTypeIcon.setVisibility(View.GONE);
            } else {
                linkTypeIcon.setVisibility(View.VISIBLE);
            }
        } else {
            // No images: both control rows and the image frame are hidden, so the checkbox and
            // pager cannot be used.
            postImage.setTag("");
            thumbnailOptions.setVisibility(View.GONE);
            noThumbnailOptions.setVisibility(View.GONE);

            postImage.setImageResource(R.drawable.stk_transparent);

            setViewVisible(imageFrame, infoWrap, false);
        }
        // Blank or null title and description are normalized to "" on the caller's LinkData
        // itself, so anything reading it later gets "" instead of null or whitespace.
        if(linkData.getTitle()==null || linkData.getTitle().trim().equals("")) linkData.setTitle("");
        if(linkData.getDescription()==null || linkData.getDescription().trim().equals("")) linkData.setDescription("");
        // After the normalization above the null check always passes; the title is shown only when
        // it has non-blank text.
        if (linkData.getTitle() != null && linkData.getTitle().trim().toString().length() > 0) {
            titleView.setText(linkData.getTitle());
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setText("");
            titleView.setVisibility(View.GONE);
        }

        if (linkData.getDescription() != null && linkData.getDescription().trim().toString().length() > 0) {
            descriptionView.setText(linkData.getDescription());
            descriptionView.setVisibility(View.VISIBLE);
        } else {
            descriptionView.setText("");
            descriptionView.setVisibility(View.GONE);
        }

        urlView.setText(linkData.getCannonicalUrl());
        // The close button is shown only in this editable mode.
        closeButton.setVisibility(View.VISIBLE);

    }

    public UrlMetaEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Applies the background, turns off clipping so children may draw past the padding and bounds,
     * and inflates the layout attached to this view. In edit mode the layout is still inflated but
     * no fields are bound, so they stay null.
     */
    private void initViews(Context context) {
        setBackgroundResource(R.drawable.url_meta_preview_bg);
        setClipToPadding(false);
        setClipChildren(false);
        LayoutInflater.from(context).inflate(R.layout.url_meta_edit_view, this, true);

        if (!isInEditMode()) {
            progressLayout = (LinearLayout) findViewById(R.id.urlMetaEditViewProgressLL);
            failView = (TextView) findViewById(R.id.urlMetaEditViewFailTV);
            contentLayout = (LinearLayout) findViewById(R.id.urlMetaEditViewContentLL);
            infoWrap = (LinearLayout) findViewById(R.id.urlMetaEditViewInfoWrap);
            titleWrap = (LinearLayout) findViewById(R.id.urlMetaEditViewTitleWrap);
            thumbnailOptions = (LinearLayout) findViewById(R.id.urlMetaEditViewThumbnailOptions);
            noThumbnailOptions = (LinearLayout) findViewById(R.id.urlMetaEditViewNoThumbnailOptions);

            imageFrame = (FrameLayout) findViewById(R.id.urlMetaEditViewImageFL);
            postImage = (ImageView) findViewById(R.id.urlMetaEditViewImagePostSet);
            linkTypeIcon = (ImageView) findViewById(R.id.urlMetaEditViewLinkTypeIV);
            closeButton = (ImageButton) findViewById(R.id.urlMetaEditViewCross);
            titleView = (TextView) findViewById(R.id.urlMetaEditViewTitle);
            titleInput = (EditText) findViewById(R.id.urlMetaEditViewInputTitle);
            urlView = (TextView) findViewById(R.id.urlMetaEditViewUrl);
            descriptionView = (TextView) findViewById(R.id.urlMetaEditViewDescription);
            descriptionInput = (EditText) findViewById(R.id.urlMetaEditViewInputDescription);
            countView = (TextView) findViewById(R.id.urlMetaEditViewCount);
            noThumbnailCheckbox = (CheckBox) findViewById(R.id.urlMetaEditViewNoThumbnailCheckbox);
            previousButton = (Button) findViewById(R.id.urlMetaEditViewPostPrevious);
            forwardButton = (Button) findViewById(R.id.urlMetaEditViewPostForward);
        }
    }

    public UrlMetaEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Loads the image at position, which must lie in 0 to size-1 (both click handlers guard this).
     * It then moves the index, records it on linkData, enables only the buttons that still lead
     * somewhere and updates the label. Example: 3 images and position 2 leave previous enabled,
     * forward disabled and the label "3 of 3".
     */
    private void showImageAt(Button previousButton, Button forwardButton, int position, LinkData linkData, TextView countView
            , ImageView postImage, String imageUrl, int currentIndex) {
        postImage.setTag(linkData.getImages().get(position));
        DrawableRequestBuilder request = Glide.with(App.getContext()).load(linkData.getImages().get(position));
        request.placeholder(R.drawable.stk_transparent);
        request.diskCacheStrategy(DiskCacheStrategy.ALL);
        request.into(postImage);
        this.currentIndex = position;
        linkData.setCurrenItem(position);
        if (position == 0) {
            previousButton.setEnabled(false);
        } else {
            previousButton.setEnabled(true);
        }
        if (position == linkData.getImages().size() - 1) {
            forwardButton.setEnabled(false);
        } else {
            forwardButton.setEnabled(true);
        }
        countView.setText((position + 1) + " of " + linkData.getImages().size());
    }

    /**
     * Shows or hides only the first view according to the flag; the second view is not touched.
     */
    private void setViewVisible(View view, View companionView, boolean isLastUrlShown) {
        if (isLastUrlShown) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }


}
