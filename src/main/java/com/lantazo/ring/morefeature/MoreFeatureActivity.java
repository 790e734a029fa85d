/*
 * Hosts a MoreFeatureFragment inside the activity_more_feature layout, under an action bar titled
 * with the more-screen string. onCreate binds the action bar first and then places the fragment.
 * Both the back arrow and the floating go-back button finish the screen. The static starter
 * launches it with a right-to-left transition and SINGLE_TOP, so an instance already on top is
 * reused.
 */
package com.lantazo.ring.morefeature;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.lantazo.utils.AnimUtils;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;

public class MoreFeatureActivity extends LocalizedActivity implements View.OnClickListener {
    private ImageView backButton;
    private TextView titleView;
    private FloatingActionButton goBackButton;
    private ImageView infoButton;

    private void bindViews() {
        backButton = (ImageView) findViewById(R.id.actionbar_back_selectionIV);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.actionbar_title);
        titleView.setText(R.string.more_screen_title);
        infoButton = (ImageView) findViewById(R.id.walletMoreOptionIV);
        infoButton.setImageResource(R.drawable.info_channel_icon);
        infoButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Unlike GeneralSubCatFMActivity, the go-back button stays visible here and the fragment is
     * given no arguments.
     */
    private void showFragment() {
        goBackButton = (FloatingActionButton) findViewById(R.id.go_back_btn);
        goBackButton.setOnClickListener(this);
        FragmentTransaction transection = getSupportFragmentManager().beginTransaction();
        MoreFeatureFragment moreFeatureFragment = new MoreFeatureFragment();
        Bundle bundle = new Bundle();
        // replace clears whatever fragment already sits in the container before adding the new
        // one.
        transection.replace(R.id.relative_more_fragment, moreFeatureFragment);
        transection.commit();
    }

    /**
     * FLAG_ACTIVITY_SINGLE_TOP means a launch while this screen is already on top reuses it rather
     * than creating a second copy.
     */
    public static void startMoreActivity(Activity activity) {
        Intent intent = new Intent(activity, MoreFeatureActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        AnimUtils.startAnim(activity, intent, 0, AnimUtils.TransitionType.RIGHT_TO_LEFT);
    }

    @Override
    public void onClick(View v) {
        // The two back controls share one branch; clicks from any other view fall through and are
        // ignored.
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
