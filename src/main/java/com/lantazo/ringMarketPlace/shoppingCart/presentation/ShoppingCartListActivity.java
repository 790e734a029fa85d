/*
 * Shows the shopping cart screen, which hosts a CartListFragment in content_frame and an action
 * bar with back, delete and barcode scanner buttons. The scanner opens BarcodeScanningActivity
 * with request code 1001, and a successful result sends the scanned code to the fragment's
 * addToCart. The delete button asks for confirmation before the fragment deletes items.
 * updateHeaderCounter and showHideDeleteButton are public so other code can show the item count
 * and turn the delete button on or off.
 */
package com.lantazo.ringMarketPlace.shoppingCart.presentation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lantazo.ring.ShareHelper;
import com.lantazo.ringMarketPlace.model.BarcodeScanType;
import com.lantazo.ringMarketPlace.presentation.BarcodeScanningActivity;
import com.lantazo.utils.NetworkUtils;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;

public class ShoppingCartListActivity extends LocalizedActivity implements View.OnClickListener {
    private ImageView backButton,searchButton,scannerButton;
    private CartListFragment cartFragment;
    private String logTag = "ShoppingCartListActivity";
    private TextView titleView;

    /**
     * The cart is opened only when the device is online; otherwise a short toast is shown.
     * FLAG_ACTIVITY_SINGLE_TOP reuses an instance already at the top of the stack instead of
     * stacking a second one.
     */
    public static void startActivity(Activity mActivity) {
        if (NetworkUtils.isConnectedToInternet(mActivity)) {
            Intent intent = new Intent(mActivity, ShoppingCartListActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            mActivity.startActivity(intent);
        } else {
            Toast.makeText(mActivity, mActivity.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ShareHelper.debugLog(logTag,"onActivityResult called...."+requestCode);
        // Cancelled or failed results are ignored for every request code.
        if(resultCode == RESULT_OK){
            switch (requestCode){
                // Request code 1 is only logged.
                case 1:
                    ShareHelper.debugLog(logTag,"onActivityResult called....RESULT_OK");
                    break;
                // 1001 matches the request code passed to the scanner in onClick.
                case 1001:
                    if(data != null){
                        String utID = data.getStringExtra(BarcodeScanningActivity.SCANNED_CODE);
                        // A scan that returns no code, or a missing fragment, adds nothing.
                        if(!TextUtils.isEmpty(utID) && cartFragment != null){
                            cartFragment.addToCart(utID);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // This id belongs to the image that initViews turns into the delete button, so a tap
            // here asks to delete.
            case R.id.action_bar_search_img:
                showDeleteDialog();
                break;
            case R.id.scanner_iv:
                BarcodeScanningActivity.startWithRequestCode(this, BarcodeScanType.ADD_TO_CART,false,1001);
                break;
            case R.id.actionbar_back_selection_img:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.market_cart_list_activity);
        initViews();
        // On first creation a new fragment is added. After recreation the fragment manager has
        // already restored it, so it is looked up instead, which avoids adding a second copy.
        if (savedInstanceState == null) {
            cartFragment = CartListFragment.newInstance();
            addFragment(cartFragment);
        } else {
            cartFragment = (CartListFragment) getSupportFragmentManager().findFragmentById(R.id.content_frame);
        }
    }

    private void initViews(){
        backButton = findViewById(R.id.actionbar_back_selection_img);
        backButton.setOnClickListener(this);
        searchButton = findViewById(R.id.action_bar_search_img);
        // The search image is reused as the delete button by swapping its drawable.
        searchButton.setImageResource(R.drawable.bottomsheet_delete);
        searchButton.setOnClickListener(this);
        // Hidden and dimmed at start; updateHeaderCounter shows it once the count is non-zero.
        searchButton.setVisibility(View.GONE);
        showHideDeleteButton(false);
        titleView = findViewById(R.id.actionbar_title);
        titleView.setText(getText(R.string.cart));

        scannerButton = findViewById(R.id.scanner_iv);
        scannerButton.setVisibility(View.VISIBLE);
        scannerButton.setOnClickListener(this);


    }

    /**
     * A disabled button is drawn at 40 percent opacity, so it still shows but reads as inactive.
     */
    public void showHideDeleteButton(boolean doShow){
        searchButton.setClickable(doShow);
        searchButton.setEnabled(doShow);
        if(doShow) {
            searchButton.setAlpha(1f);
        }else{
            searchButton.setAlpha(0.4f);
        }
    }

    public void updateHeaderCounter(int count){
        // For example, a count of 3 gives the cart string followed by " (3)"; a count of 0 also
        // hides the delete button.
        titleView.setText(getText(R.string.cart)+" ("+count+")");
        if(count ==0){
            searchButton.setVisibility(View.GONE);
        }else{
            searchButton.setVisibility(View.VISIBLE);
        }
    }

    private void addFragment(Fragment fragment){
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.content_frame,fragment);
        // commit rather than commitAllowingStateLoss, which is safe here because this runs only
        // from onCreate.
        fragmentTransaction.commit();
    }

    private void showDeleteDialog(){
        String channelName = getString(R.string.delete_confirm);
        AlertDialog.Builder alertDialogBuilder;
        alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("");
        // The dialog cannot be cancelled by tapping outside it, so the user must choose delete or
        // cancel.
        alertDialogBuilder.setMessage(channelName)
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.delete), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The fragment lookup after recreation can return null, so the delete runs
                        // only when a fragment is held.
                        if(cartFragment != null){
                            cartFragment.deleteCartItems();
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // if this button is clicked, just close
                        // the dialog box and do nothing
                        dialog.dismiss();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

}
