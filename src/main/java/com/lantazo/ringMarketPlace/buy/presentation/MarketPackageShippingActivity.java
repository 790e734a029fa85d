/*
 * The address field is the one piece of shared state, and showAddress redraws the text view from
 * it each time. It can come from the starting intent, from the 4075 reply or from the address
 * picker's result. The server is asked only when the intent brought no address. Its reply fills
 * the field only if the field is still empty, so an address the user has picked in the meantime
 * wins.
 */
package com.lantazo.ringMarketPlace.buy.presentation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lantazo.ring.ShareHelper;
import com.lantazo.ringMarketPlace.MarketApi;
import com.lantazo.ringMarketPlace.shipping.model.ShippingAddress;
import com.lantazo.utils.JsonKeys;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;

import app.core.model.ServerMessage;
import app.core.user.session.UserSession;
import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Where a package of the cart goes: shows the delivery address (the user's default saved one,
 * 4075, unless one is passed), lets the user add or change it (MarketShippingAddressActivity), and
 * returns it with RESULT_OK under ADDRESS_DTO_EXTRA.
 */
public class MarketPackageShippingActivity extends LocalizedActivity implements ActionReceiveListener {
    public static final String ADDRESS_DTO_EXTRA = "address_dto_extra";
    public static final String EXTRA_TOTAL_PRICE = "extra_total_price";
    /**
     * Request code of the address picker; onActivityResult takes only results that carry it.
     */
    private static final int REQUEST_ADDRESS = 1;

    private final int[] actions = new int[]{4075};
    private ShippingAddress address;
    private TextView addressView;
    /**
     * Stays empty unless the saved addresses were requested; replies without this packet id are
     * skipped.
     */
    private String packetId = "";

    /**
     * Passes no address, so a screen opened this way always loads the saved ones.
     */
    public static void startForResult(Fragment fragment, String totalPrice, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), MarketPackageShippingActivity.class);
        intent.putExtra(EXTRA_TOTAL_PRICE, totalPrice);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market_package_shipping);
        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.set_address);
        findViewById(R.id.actionbar_back_selection_img).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.package_total_price)).setText(getIntent().getStringExtra(EXTRA_TOTAL_PRICE));
        addressView = findViewById(R.id.package_shipping_address);
        findViewById(R.id.package_change_address).setOnClickListener(v ->
                MarketShippingAddressActivity.startActivity(this, REQUEST_ADDRESS, address));
        findViewById(R.id.package_confirm).setOnClickListener(v -> confirm());
        // Read before showAddress so that a passed address is shown at once, without a request.
        address = (ShippingAddress) getIntent().getSerializableExtra(ADDRESS_DTO_EXTRA);
        showAddress();
        if (address == null) {
            DataPacketQueueProcessor.getInstance().addActionReceiveListener(actions, this);
            packetId = MarketApi.getShippingAddresses(UserSession.getInstance(this).getUserTableId());
        }
    }

    @Override
    protected void onDestroy() {
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(actions, this);
        super.onDestroy();
    }

    private void showAddress() {
        if (address == null) {
            addressView.setText(R.string.market_no_address);
            return;
        }
        StringBuilder text = new StringBuilder(address.getContactName());
        // Dialing code and mobile are joined without a space: "+1" and "5550100" give "+15550100".
        for (String part : new String[]{address.getApartment(), address.getStreet(), address.getCity(), address.getPostCode(), address.getCountry(),
                address.getDialingCode() + address.getMobile()}) {
            if (!TextUtils.isEmpty(part)) {
                text.append('\n').append(part);
            }
        }
        // Trim drops the leading newline left when the contact name is empty.
        addressView.setText(text.toString().trim());
    }

    private void confirm() {
        // Without an address no result is set, so a caller never gets RESULT_OK with a null
        // address.
        if (address == null) {
            Toast.makeText(this, R.string.market_no_address, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent data = new Intent();
        data.putExtra(ADDRESS_DTO_EXTRA, address);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty result keeps the current address.
        if (requestCode == REQUEST_ADDRESS && resultCode == RESULT_OK && data != null && data.hasExtra(ADDRESS_DTO_EXTRA)) {
            address = (ShippingAddress) data.getSerializableExtra(ADDRESS_DTO_EXTRA);
            showAddress();
        }
    }

    @Override
    public void onReceivedMessage(ServerMessage message) {
        try {
            if (!packetId.equals(message.getClientPacketID())) {
                return;
            }
            JSONObject json = message.getJsonObject();
            // A failed reply is handled like one with no list, and the screen stays as it is.
            JSONArray list = json.optBoolean(JsonKeys.success, false) ? json.optJSONArray("adrsLst") : null;
            if (list == null || list.length() == 0) {
                return;
            }
            ShippingAddress found = null;
            for (int i = 0; i < list.length(); i++) {
                ShippingAddress saved = ShippingAddress.fromJson(list.optJSONObject(i));
                // Ends on the last address marked default, or on the first if none is: [A, B
                // default, C] gives B, and [A, B, C] gives A.
                if (found == null || saved.isDefault()) {
                    found = saved;
                }
            }
            final ShippingAddress chosen = found;
            // The view is touched on the UI thread, and the null check there keeps an address
            // chosen meanwhile from being replaced.
            runOnUiThread(() -> {
                if (address == null) {
                    address = chosen;
                    showAddress();
                }
            });
        } catch (Exception e) {
            ShareHelper.printStackTrace("MarketPackageShippingActivity", e);
        }
    }

    @Override
    public void onLocalDataReceived(int action, Object data) {
    }
}
