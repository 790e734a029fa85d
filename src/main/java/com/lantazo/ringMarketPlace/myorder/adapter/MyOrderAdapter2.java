/*
 * Shows the products of an order as a list, and each row carries its own star-rating widget for
 * leaving feedback. Rows are only ever appended through addItem. Binding a row fills its title,
 * price and image, makes a tap open the product details screen, and points the row's rating widget
 * at the bound product. A submitted rating goes through RatingManager, and its outcome is shown as
 * a toast on the UI thread.
 */
package com.lantazo.ringMarketPlace.myorder.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.ring.App;
import com.lantazo.ringMarketPlace.MarketConfig;
import com.lantazo.ringMarketPlace.model.ServerError;
import com.lantazo.ringMarketPlace.rating.RatingContract;
import com.lantazo.ringMarketPlace.rating.RatingManager;
import com.lantazo.ringMarketPlace.myorder.model.OrderProductItem;
import com.lantazo.ringMarketPlace.productDetail.view.MarketProductDetailsActivity;
import com.lantazo.utils.MediaHelper;
import com.lantazo.vendor.R;

import app.core.user.session.UserSession;

import java.util.ArrayList;

/**
 * There is a single view type, so every holder this adapter creates and binds is an
 * OrderViewHolder.
 */
public class MyOrderAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used to inflate rows, and passed to each row's rating widget as its context and UI-thread
     * host.
     */
    private AppCompatActivity activity;
    private ArrayList<OrderProductItem> items;

    public MyOrderAdapter2(AppCompatActivity activity) {

        this.activity = activity;
        items = new ArrayList<>();
    }

    /**
     * Appends after the current rows and reports only the inserted range, so existing rows are not
     * rebound. For example, with 3 rows and 2 appended, positions 3 and 4 are announced as
     * inserted. An empty list gives a zero-length range.
     */
    public void addItem(ArrayList<OrderProductItem> appendedList) {
        int pos = items.size();
        items.addAll(appendedList);
        notifyItemRangeInserted(pos, appendedList.size());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OrderProductItem item = items.get(position);
        // The cast holds because onCreateViewHolder only ever returns an OrderViewHolder.
        OrderViewHolder holder1 = (OrderViewHolder) holder;
        holder1.updateUI(item);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the row's layout params are resolved against it.
        View itemView = inflater.inflate(R.layout.product_feedback_single_item, parent, false);
        return new OrderViewHolder(itemView);
    }

    /**
     * Holds one row's views and one FeedbackRatingView. The rating view is created once with the
     * holder and reused for every item the holder is bound to.
     */
    private class OrderViewHolder extends RecyclerView.ViewHolder {

        private View holderView;
        private TextView titleView;
        private TextView priceView;
        private ImageView imageView;
        private FeedbackRatingView ratingView;

        protected OrderViewHolder(View itemView) {
            super(itemView);
            holderView = itemView.findViewById(R.id.product_holder);
            titleView = itemView.findViewById(R.id.product_title);
            priceView = itemView.findViewById(R.id.current_price);
            imageView = itemView.findViewById(R.id.product_image);
            // Requires the inflated row's root to be a ViewGroup; the rating widget is added as
            // its last child.
            addRatingView((ViewGroup)itemView);
        }

        private void addRatingView(ViewGroup container) {
            ratingView = new FeedbackRatingView(activity);
            container.addView(ratingView);
        }

        public void updateUI(final OrderProductItem item) {
            // The rating view is created once per holder, so binding points it at this row's
            // product id and clears any rating left from the previous row.
            ratingView.setProductId(item.getProductId());
            MediaHelper.setImage(
                    activity,
                    imageView,
                    MarketConfig.getProductCropImage(item.getImageUrlWithoutPrefix()),
                    R.drawable.default_cover_image);
            titleView.setText(item.getProductName());
            // Builds text with no spaces, such as "$12.50x3" for currency "$", price "12.50" and
            // quantity 3.
            priceView.setText(item.getCurrency() + item.getNewPriceInStr() + "x" + item.getQuantity());

            // Each bind replaces the previous listener, so a tap always opens the item currently
            // bound.
            holderView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MarketProductDetailsActivity.start(activity, item);
                }
            });
        }

    }

    /**
     * A rating widget whose submit button stays disabled until a rating above zero is chosen. It
     * keeps the chosen rating and the bound product id, and it is its own listener for the bar,
     * the button and the rating result.
     */
    private class FeedbackRatingView extends FrameLayout implements View.OnClickListener, RatingBar.OnRatingBarChangeListener, RatingContract.RatingCallback {

        private Button submitButton;
        private AppCompatActivity activity;
        private long userTableId;
        private float rating;
        private String productId;

        public FeedbackRatingView(AppCompatActivity activity) {
            super(activity);
            // The user id is read once, when the widget is built, and is used for every rating it
            // submits.
            userTableId = UserSession.getInstance(App.getContext()).getUserTableId();
            this.activity = activity;
            initView();
        }

        private void initView() {
            View view = activity.getLayoutInflater().inflate(R.layout.feedback_rating_view, this);
            RatingBar ratingBar = view.findViewById(R.id.rating_bar);
            ratingBar.setOnRatingBarChangeListener(this);
            submitButton = view.findViewById(R.id.submitBtn);
            submitButton.setOnClickListener(this);

            // Starts the button disabled when the freshly inflated bar shows no stars.
            if(ratingBar.getRating() == 0){
                submitButton.setEnabled(false);
            }
        }

        @Override
        public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
            // Every change updates the stored rating and the button, whether it comes from the
            // user or from setProductId's reset: any value above 0 enables the button, and 0
            // disables it.
            this.rating = rating;
            if(rating > 0){
                submitButton.setEnabled(true);
            } else {
                submitButton.setEnabled(false);
            }
        }

        @Override
        public void onClick(View v) {
            if(v.getId() == R.id.submitBtn){
                submitRating();
            }
        }

        /**
         * Called on every bind. Besides storing the id, it resets the bar, the stored rating and
         * the button, so a rating chosen on a recycled row is not carried over to the next
         * product.
         */
        public void setProductId(String productId) {
            this.productId = productId;
            ((RatingBar) findViewById(R.id.rating_bar)).setRating(0);
            this.rating = 0;
            submitButton.setEnabled(false);
        }

        private void submitRating() {
            // Each submit uses a fresh RatingManager with this widget as its callback. It sends
            // the stored rating for the current product id, with the user id read at construction.
            RatingManager ratingManager = new RatingManager();
            ratingManager.setCallback(this);
            RatingContract.RatingRequest request = new RatingContract.RatingRequest(userTableId, rating, 4155);
            request.setProductId(productId);
            ratingManager.rateIt(request);
        }

        @Override
        public void rateSuccess(final String message, float rating) {
            // Posts the toast to the UI thread, whichever thread the manager reports on; the
            // rating argument is not used.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                }
            });
        }

        @Override
        public void onError(final ServerError error) {
            // Shows the error's server message as a toast, also posted to the UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, error.getServerMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
