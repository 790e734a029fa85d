/*
 * Takes a code typed into a field and acts on it once it is confirmed. Callers pick a start
 * method: start opens the screen as it is, and startWithRequestCode opens it for a result; both
 * build the same intent carrying the scan type and the two flags. onCreate reads these extras and
 * wires the confirm button to onCodeRead, which either returns the code to the caller or opens a
 * profile or a product by SKU, then closes unless asked to stay open.
 */
package com.lantazo.ringMarketPlace.presentation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.lantazo.ring.profile.ui.ProfileLauncher;
import com.lantazo.ringMarketPlace.model.BarcodeScanType;
import com.lantazo.ringMarketPlace.productDetail.view.MarketProductDetailsActivity;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;

/**
 * Reads a product or ringID code. The code is entered in a field (this build has no camera
 * decoder). Started for a result, it returns the code under SCANNED_CODE and EXTRA_SCAN_RESULT;
 * otherwise it opens what the code names: a product's details, or a profile.
 */
public class BarcodeScanningActivity extends LocalizedActivity {
    /**
     * Both result keys carry the same code, so a caller can read either one.
     */
    public static final String SCANNED_CODE = "scanned_code";
    public static final String EXTRA_SCAN_RESULT = "extra_scan_result";
    public static final String EXTRA_SCAN_TYPE = "extra_scan_type";
    public static final String EXTRA_FOR_RESULT = "extra_for_result";
    public static final String EXTRA_KEEP_OPEN = "extra_keep_open";

    /**
     * PRODUCT_DETAIL when the intent carries no type.
     */
    private BarcodeScanType scanType;
    private boolean forResult;
    /**
     * When true the screen stays open after it opens a target, so more codes can be entered;
     * result mode ignores it.
     */
    private boolean keepOpen;

    public static void start(Activity activity, BarcodeScanType type, boolean keepOpen) {
        activity.startActivity(buildIntent(activity, type, keepOpen, false));
    }

    public static void startWithRequestCode(Activity activity, BarcodeScanType type, boolean keepOpen, int requestCode) {
        activity.startActivityForResult(buildIntent(activity, type, keepOpen, true), requestCode);
    }

    /**
     * Both start methods use this, so the extras are written under the same keys either way.
     */
    private static Intent buildIntent(Activity activity, BarcodeScanType type, boolean keepOpen, boolean forResult) {
        Intent intent = new Intent(activity, BarcodeScanningActivity.class);
        intent.putExtra(EXTRA_SCAN_TYPE, type);
        intent.putExtra(EXTRA_KEEP_OPEN, keepOpen);
        intent.putExtra(EXTRA_FOR_RESULT, forResult);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_barcode_scanning);
        scanType = (BarcodeScanType) getIntent().getSerializableExtra(EXTRA_SCAN_TYPE);
        // A missing extra falls back to product lookup.
        if (scanType == null) {
            scanType = BarcodeScanType.PRODUCT_DETAIL;
        }
        forResult = getIntent().getBooleanExtra(EXTRA_FOR_RESULT, false);
        keepOpen = getIntent().getBooleanExtra(EXTRA_KEEP_OPEN, false);
        findViewById(R.id.toolbar_back).setOnClickListener(v -> finish());
        final EditText codeEdit = findViewById(R.id.scan_code_edit);
        // The text is trimmed, so " ABC " reads as "ABC" and input of spaces alone counts as
        // empty.
        findViewById(R.id.scan_code_confirm).setOnClickListener(v -> onCodeRead(codeEdit.getText().toString().trim()));
    }

    private void onCodeRead(String code) {
        // Empty input is ignored and the screen stays open.
        if (TextUtils.isEmpty(code)) {
            return;
        }
        // In result mode the code goes back with RESULT_OK and the screen closes, even when
        // keepOpen is set.
        if (forResult) {
            Intent data = new Intent();
            data.putExtra(SCANNED_CODE, code);
            data.putExtra(EXTRA_SCAN_RESULT, code);
            setResult(RESULT_OK, data);
            finish();
            return;
        }
        switch (scanType) {
            // PROFILE and READ_RINGID open a profile for the code; any other type looks the code
            // up as a product SKU.
            case PROFILE:
            case READ_RINGID:
                ProfileLauncher.startMainProfile(this, 0, code);
                break;
            default:
                MarketProductDetailsActivity.startProductDetailWithSKU(this, code);
                break;
        }
        if (!keepOpen) {
            finish();
        }
    }
}
