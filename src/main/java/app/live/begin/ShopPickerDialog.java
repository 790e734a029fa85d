/*
 * Bottom sheet that lists shops for the caller to choose from, plus a static helper that asks the
 * image server to copy an existing picture to a page. addList must be called before the sheet is
 * shown. The adapter reads shops on each bind, taps go to listener.message, and closing the sheet
 * calls listener.dismiss. The row matching LiveStreamingHelper's current shop id is highlighted.
 * cloneImage does not use the sheet and makes a blocking HTTP POST.
 */
package app.live.begin;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lantazo.live.services.model.LiveStreamingHelper;
import com.lantazo.ring.ui.CustomLinearLayoutManager;
import com.lantazo.ringMarketPlace.model.ShopInfo;
import com.lantazo.vendor.R;
import app.image.loader.ImageLoadUtils;

import java.util.ArrayList;

public class ShopPickerDialog extends BottomSheetDialogFragment implements View.OnClickListener {
    public ShopSelectListener listener;
    private ProgressBar loadingBar;
    private View rootView = null;
    private RecyclerView shopRecycler;
    private ShopListAdapter shopAdapter;
    private ArrayList<ShopInfo> shops;

    private void initLayout() {
        loadingBar = rootView.findViewById(R.id.live_data_loading);
        // The cancel holder is hidden, and its click handler does nothing.
        rootView.findViewById(R.id.report_cancel_holder).setVisibility(View.GONE);

        shopRecycler = rootView.findViewById(R.id.coin_rv);
        shopAdapter = new ShopListAdapter();
        shopRecycler.setLayoutManager(new CustomLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        shopRecycler.setAdapter(shopAdapter);

        rootView.findViewById(R.id.report_cancel_holder).setOnClickListener(this);
    }

    /**
     * Only stores the references; the adapter is not notified, so rows appear only if this runs
     * before the view binds. A null list gives zero rows.
     */
    public void addList(ArrayList<ShopInfo> shops, ShopSelectListener listener) {
        this.listener = listener;
        this.shops = shops;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.coin_dialog, container, false);
            initLayout();

        }
        return rootView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // addList must have run before dismissal, since listener is used directly here.
        listener.dismiss();
    }

    @Override
    public void onClick(View v) {
    }


    public interface ShopSelectListener {
        void message(ShopInfo shop);

        void dismiss();
    }

    class ShopListAdapter extends RecyclerView.Adapter<ShopListAdapter.ShopViewHolder> {
        @Override
        public int getItemCount() {
            return shops == null ? 0 : shops.size();
        }

        @Override
        public void onBindViewHolder(ShopViewHolder holder, final int position) {
            if (shops != null) {
                final ShopInfo shop = shops.get(position);
                holder.nameText.setText(shop.getName());
                ImageLoadUtils.loadNormalWay(shop.getShopImgWithoutPrefix(), holder.shopImage, com.bumptech.glide.Priority.NORMAL);

                // Highlight the currently selected shop
                if (shop.getId() == LiveStreamingHelper.getInstance().getShopId()) {
                    // Rows are recycled, so both branches set the background. The selected id is
                    // read from LiveStreamingHelper on each bind, so the highlight reflects the
                    // shop id at bind time.
                    holder.itemView.setBackgroundResource(R.color.about_box_color);
                } else {
                    holder.itemView.setBackgroundResource(R.color.transparent);
                }
                // Taps are taken on the inner container view, not on itemView. The listener
                // receives this row's shop, and the sheet stays open.
                holder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.message(shop);
                        }
                    }
                });
            }
        }

        @Override
        public ShopViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with a null parent, so the root layout parameters of the row layout are
            // ignored.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.live_shop_item_raw, null);
            return new ShopViewHolder(view);
        }

        public class ShopViewHolder extends RecyclerView.ViewHolder {

            private TextView nameText;
            private ImageView shopImage;
            private RelativeLayout container;

            public ShopViewHolder(View itemView) {
                super(itemView);
                nameText = itemView.findViewById(R.id.shopName);
                shopImage = itemView.findViewById(R.id.shopImage);
                container = itemView.findViewById(R.id.parent_ll);
            }
        }
    }

    /**
     * Copies a picture already on the image server (the owner's profile picture, type 2, or cover,
     * type 3) to a page: key 1 with the copy's path on success, else 0 with the server's message.
     * Blocking; call it off the main thread.
     */
    public static com.lantazo.baseclasses.KeyValuePair<Integer, String> cloneImage(com.lantazo.baseclasses.Profile page, String imagePath, int imageType) {
        // Declared outside the try so finally can disconnect it whether the call returns or
        // throws.
        java.net.HttpURLConnection connection = null;
        try {
            java.net.URL url = new java.net.URL(com.lantazo.utils.ServerUrls.getImageServerUploadBaseUrl() + "ImageCloneHandler");
            connection = (java.net.HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // Connecting and each read wait at most ten seconds. A timeout throws and is returned
            // as a 0 result.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // The body is form-encoded. The session id and image path are URL-encoded as UTF-8,
            // the page id and image type are plain digits, and a null path is sent as an empty
            // value.
            String body = "sId=" + java.net.URLEncoder.encode(com.lantazo.utils.ServerUrls.getSessionId(), "UTF-8")
                    + "&utId=" + page.getUserTableId() + "&imT=" + imageType
                    + "&iurl=" + java.net.URLEncoder.encode(imagePath == null ? "" : imagePath, "UTF-8");
            java.io.OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            // For an HTTP error status getInputStream throws, so the error becomes a 0 result
            // carrying the exception message.
            java.io.InputStream in = connection.getInputStream();
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream and never 0 for a non-empty buffer, so the
            // loop stops only at the end.
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            // The whole reply is decoded as UTF-8 and parsed as one JSON object. A reply that is
            // not JSON throws and becomes a 0 result.
            org.json.JSONObject json = new org.json.JSONObject(bytes.toString("UTF-8"));
            if (json.optBoolean("sucs")) {
                return new com.lantazo.baseclasses.KeyValuePair<>(1, json.optString("iurl"));
            }
            return new com.lantazo.baseclasses.KeyValuePair<>(0, json.optString("mg"));
        } catch (Exception e) {
            // String.valueOf turns a null exception message into the text "null".
            return new com.lantazo.baseclasses.KeyValuePair<>(0, String.valueOf(e.getMessage()));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
