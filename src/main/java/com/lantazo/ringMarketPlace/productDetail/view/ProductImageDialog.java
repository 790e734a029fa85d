/*
 * Shows product images full screen in a slider inside a dialog fragment. showDialog packs the
 * image list and start index into the arguments, and onCreateView styles the window, reads them
 * and builds the slider in a square holder. It then slides the holder to the screen's vertical
 * center, and onStart stretches the window to full size. A slider callback keeps track of the
 * image on screen, which the popup menu can save or send. The close button and the back key slide
 * the holder back and dismiss after 400 ms.
 */
package com.lantazo.ringMarketPlace.productDetail.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.fragment.app.DialogFragment;

import com.lantazo.newsfeed.FeedImage;
import com.lantazo.newsfeed.NewsfeedActions;
import com.lantazo.ring.App;
import com.lantazo.utils.AppUtils;
import com.lantazo.vendor.R;

import app.core.user.session.UserSession;
import app.chat.info.ChatUtils;

import java.util.ArrayList;

public class ProductImageDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Square frame, as wide as the screen, that hosts the slider and is the view moved by the
     * slide animations.
     */
    private FrameLayout imageListHolder;
    private ArrayList<FeedImage> images;
    /**
     * Argument key for the start index. The image list is stored under the class name instead.
     */
    private static String selectPosKey = "selectPos";
    private FeedImage currentImage;
    private int position;

    /**
     * Without arguments, images and currentImage stay null and position stays 0.
     */
    private void loadArguments() {

        if (getArguments() != null) {
            images = (ArrayList<FeedImage>) getArguments().getSerializable(ProductImageDialog.class.getName());
            position = getArguments().getInt(selectPosKey);
            // The list must be in the arguments, and position must be a valid index into it.
            // currentImage starts as the image at this index and follows the slider's page.
            currentImage = images.get(position);
        }
    }

    /**
     * Only builds the fragment with its arguments. Displaying it is left to the caller.
     */
    public static ProductImageDialog showDialog(
            ArrayList<FeedImage> images, int position
    ) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(ProductImageDialog.class.getName(), images);
        bundle.putInt(selectPosKey, position);

        ProductImageDialog dlg = new ProductImageDialog();
        dlg.setArguments(bundle);
        return dlg;
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id: the cross closes with the slide animation, and the menu icon
        // opens the popup.
        switch (v.getId()) {
            case R.id.cross_dialog:
                hideWithAnimation();
                break;
            case R.id.img_menu:
                showMenu(v);
                break;

            default:
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(
            LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.product_details_img_list_full, container, false);
        // The window feature is requested before the dialog's content view is set, which is the
        // only point where it can be requested.
        this.getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        getDialog().getWindow().setGravity(Gravity.CENTER);
        // Arguments are loaded before setupViews, because setupViews needs images and position.
        loadArguments();
        setupViews(view);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();

        if (dialog != null) {
            // Set in onStart, once the dialog window exists, so the black window covers the whole
            // screen.
            dialog.getWindow().setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            );
        }
    }

    private void setupViews(View view) {

        imageListHolder = (FrameLayout) view.findViewById(R.id.imageListHolder);
        ImageView crossDialogImage =
                (ImageView) view.findViewById(R.id.cross_dialog);
        crossDialogImage.setOnClickListener(this);
        ImageView popUpMenu = (ImageView) view.findViewById(R.id.img_menu);
        popUpMenu.setOnClickListener(this);

        Point screenSizePoint = AppUtils.getAppUsableScreenSize(getActivity());
        int width = screenSizePoint.x;
        int height = screenSizePoint.y;
        ViewGroup.LayoutParams params = imageListHolder.getLayoutParams();
        // params and getLayoutParams() are the same object, so the holder becomes a square of
        // screen width on each side.
        imageListHolder.getLayoutParams().height = width;
        params.width = width;
        final ProductImageSlider productImageSlider = new ProductImageSlider(
                (AppCompatActivity) getActivity(),
                imageListHolder);
        productImageSlider.shouldImageClickable(false);
        // The slider receives the start index before its data, and its images are not clickable
        // here.
        productImageSlider.itemSelectedAt(position);
        productImageSlider.setImageSelectListener(new ProductImageSlider.ImageSelectListener() {
            @Override
            public void onSelectedImage(FeedImage selectedImage, int selectedPosition) {
                // Keeps currentImage in step with the slider's page, so the menu acts on the
                // visible image.
                currentImage = selectedImage;
            }
        });
        // A null list leaves the slider empty.
        if (images != null) productImageSlider.addData(images);

        // moves the square image holder to the vertical center of the screen
        int slideToYLimit = height / 2 - width / 2;
        // For example, a screen of 1080 by 1920 gives 960 - 540 = 420 px downward.
        slideViewTo(imageListHolder, slideToYLimit);
        setupBackKeyListener();
    }

    private void hideWithAnimation() {
        // Slides the holder back to its top position, then dismisses after 400 ms, giving the
        // animation time to play.
        slideViewTo(imageListHolder, 0);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 400);

    }

    /**
     * MenuBuilder and MenuPopupHelper are library-internal APIs, hence the lint suppression.
     */
    @SuppressLint("RestrictedApi")
    private void showMenu(View v) {
        MenuBuilder menuBuilder = new MenuBuilder(getActivity());
        MenuInflater inflater = new MenuInflater(getActivity());
        inflater.inflate(R.menu.product_img_menu, menuBuilder);
        MenuPopupHelper optionsMenu = new MenuPopupHelper(getActivity(), menuBuilder, v);

        menuBuilder.setCallback(new MenuBuilder.Callback() {
            @Override
            public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {

                switch (item.getItemId()) {
                    case R.id.img_save:
                        // Save and send both act on currentImage, the image the slider shows.
                        NewsfeedActions.saveImageInGallaryFromUrl(
                                "", getActivity(),
                                currentImage.getImageUrl(),
                                currentImage.getImageThumbUrl()
                        );
                        break;

                    case R.id.send_via:
                        ChatUtils.startFriendOrGroupInformationPickerForImage(getActivity(), currentImage,
                                                                              UserSession.getInstance(App.getContext()).getUserTableId());
                        break;

                }
                // Returns true for every item, so the selection counts as handled even for an
                // unknown id.
                return true;
            }

            @Override
            public void onMenuModeChange(MenuBuilder menu) {

            }
        });

        optionsMenu.show();
    }

    private void setupBackKeyListener() {
        // The back key is consumed, so the dialog closes through the slide animation rather than
        // at once.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        hideWithAnimation();
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    private void slideViewTo(View view, float to) {
        // Animates only the vertical translation, using the default animation duration.
        view.animate().translationY(to);
    }

}
