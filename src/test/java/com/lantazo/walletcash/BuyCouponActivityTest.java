/*
 * Robolectric test of buying a coupon when the cash wallet holds less than the price, run on a
 * fresh stub server with Ann signed in and her mobile saved as OTP-verified. It opens
 * BuyCouponActivity with a GiftProduct extra, waits for the gateway list and taps the first
 * gateway. It then confirms the alert and checks the 1106 request, the upload dialog and that no
 * 1103 request follows.
 */
package com.lantazo.walletcash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.server.StubServer;
import com.lantazo.server.WalletActions;
import com.lantazo.testsupport.TestServer;
import com.lantazo.vendor.R;
import com.lantazo.wallet.WalletUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BuyCouponActivityTest {
    private TestServer ts;
    private StubServer.User ann;

    @Before
    public void setUp() throws Exception {
        ts = TestServer.start();
        ann = ts.server.addUser("Ann", "880", "1711000002", "pass1234");
        ts.signIn(ann);
        WalletUtils.saveOTPVerifiedMobile(ann.mobile);
    }

    @After
    public void tearDown() {
        ts.stop();
    }

    /**
     * The payment engine: the coupon screen lists the server's gateways; paying from a cash
     * wallet that does not cover the price is checked first (1106) and then needs a screenshot of
     * an outside payment, so submitting without one only shows its message.
     */
    @Test
    public void payingCouponFromShortCashWallet_needsAScreenshot() throws Exception {
        // 50 against the price of 100 set below, so the wallet falls 50 short.
        WalletActions.wallet(ann).cash = 50;
        GiftProduct coupon = new GiftProduct();
        coupon.setProductId(71);
        coupon.setProductName("Grocery coupon");
        coupon.setProductPrice(100);
        coupon.setCurrencyISOCode("BDT");
        // The coupon travels as the serializable extra extraProductBundleDTO, the same key
        // CashbackWalletActivityTest reads from the intent the coupon list starts.
        BuyCouponActivity activity = Robolectric.buildActivity(BuyCouponActivity.class,
                new Intent().putExtra("extraProductBundleDTO", coupon)).setup().get();

        RecyclerView gateways = activity.findViewById(R.id.payment_methods_rl);
        assertTrue(ts.waitFor(() -> gateways.getAdapter() != null && gateways.getAdapter().getItemCount() == 4, 20000));
        // A RecyclerView that was never measured and laid out has no child views, so
        // findViewHolderForAdapterPosition would return null. Laying it out at 480 by 1600 binds
        // the first rows.
        gateways.measure(0, 0);
        gateways.layout(0, 0, 480, 1600);
        gateways.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.card_view).performClick();   // "Cash wallet"

        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(confirm);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();   // the dialog posts its button's listener
        JSONObject check = ts.server.awaitReceived(1106, 20000);
        // prc must equal the coupon price of 100; the double is compared within 0.001.
        assertEquals(100, check.getDouble("prc"), 0.001);

        // The upload dialog is looked up by tag in the platform FragmentManager, matching the
        // android.app.Fragment it is read as below.
        assertTrue(ts.waitFor(() -> activity.getFragmentManager().findFragmentByTag("upload_image_dialog") != null, 20000));
        Fragment upload = activity.getFragmentManager().findFragmentByTag("upload_image_dialog");
        // Submitting with no image picked must stop at the toast, so no 1103 request may reach the
        // server.
        upload.getView().findViewById(R.id.btn_submit).performClick();
        assertEquals("Please upload an image", ShadowToast.getTextOfLatestToast());
        assertNull(ts.server.lastReceived(1103));
    }
}
