/*
 * Hosts a SubCategoryFragment for one sub-category, given a title and a long type through the
 * intent. The static starter stores both extras. onCreate reads them, sets the action-bar title,
 * falling back to the generic more-screen title when none is given, and then puts a new
 * SubCategoryFragment into the container with the type passed on under the same "extraType" key.
 * Only the back arrow can finish the screen, because the floating go-back button is wired up but
 * hidden.
 */
package com.lantazo.ring.morefeature;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.lantazo.utils.AnimUtils;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;

public class GeneralSubCatFMActivity extends LocalizedActivity implements View.OnClickListener {
    private ImageView backButton;
    private TextView titleView;
    private FloatingActionButton goBackButton;
    private ImageView infoButton;
    /**
     * Stays null when the extra is absent, which makes bindViews use the fallback title.
     */
    private String title;
    /**
     * Stays 0 when the extra is absent; it is forwarded unchanged to the fragment.
     */
    private long subCategoryType;

    /**
     * Each extra is read in its own try block, so a failure reading the title does not stop the
     * type from being read.
     */
    private void loadIntentExtras() {
        if (getIntent() != null) {
            try {
                if (getIntent().hasExtra("extraTitle")) {
                    title = getIntent().getStringExtra("extraTitle");
                }
            } catch (Exception e) {
            }
            try {
                if (getIntent().hasExtra("extraType")) {
                    // getLongExtra returns the default 0 when the stored value is not a long.
                    subCategoryType = getIntent().getLongExtra("extraType", 0);
                }
            } catch (Exception e) {
            }
        }
    }

    private void bindViews() {
        backButton = (ImageView) findViewById(R.id.actionbar_back_selectionIV);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.actionbar_title);
        // TextUtils.isEmpty is true for both null and "", so either one gives the generic title.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        } else {
            titleView.setText(R.string.more_screen_title);
        }
        infoButton = (ImageView) findViewById(R.id.walletMoreOptionIV);
        infoButton.setImageResource(R.drawable.info_channel_icon);
        infoButton.setVisibility(View.INVISIBLE);
    }

    private void showFragment() {
        goBackButton = (FloatingActionButton) findViewById(R.id.go_back_btn);
        goBackButton.setOnClickListener(this);
        // The button gets a click listener but is GONE, so it cannot be tapped unless something
        // makes it visible again.
        goBackButton.setVisibility(View.GONE);
        FragmentTransaction transection = getSupportFragmentManager().beginTransaction();
        Fragment moreFeatureFragment = new SubCategoryFragment();
        Bundle bundle = new Bundle();
        // The key must match the one SubCategoryFragment.loadArguments reads, or the fragment
        // keeps its default type of 0.
        bundle.putLong("extraType", subCategoryType);
        moreFeatureFragment.setArguments(bundle);
        // replace removes any fragment already in the container before adding the new one.
        transection.replace(R.id.relative_more_fragment, moreFeatureFragment);
        transection.commit();
    }

    /**
     * No SINGLE_TOP flag is set, so each call starts a fresh instance with its own title and type.
     */
    public static void startGeneralSubCatFMActivity(Activity activity, String title, long type) {
        Intent intent = new Intent(activity, GeneralSubCatFMActivity.class);
        intent.putExtra("extraTitle", title);
        intent.putExtra("extraType", type);
        AnimUtils.startAnim(activity, intent, 0, AnimUtils.TransitionType.RIGHT_TO_LEFT);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back_selectionIV:
            case R.id.go_back_btn:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_feature);
        loadIntentExtras();
        bindViews();
        showFragment();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
