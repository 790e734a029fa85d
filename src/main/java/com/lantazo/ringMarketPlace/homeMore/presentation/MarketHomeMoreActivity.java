/*
 * Hosts one ProductListFragment below an action bar whose title and list kind come from intent
 * extras. startActivity builds the intent, or shows a no-internet toast and starts nothing.
 * onCreate reads the extras, binds the action bar views and then adds the fragment, handing the
 * action on through the fragment's arguments.
 */
package com.lantazo.ringMarketPlace.homeMore.presentation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lantazo.utils.NetworkUtils;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;

public class MarketHomeMoreActivity extends LocalizedActivity implements View.OnClickListener {

    /**
     * Used as the request code of startActivityForResult in startActivity.
     */
    public static int REQUEST_CODE = 5;
    public static String EXTRA_TITLE = "ext_title";
    public static String EXTRA_ACTION = "ext_action";
    private Intent intent;
    private ImageView backButton;
    private String title = "";
    private Fragment contentFragment;
    /**
     * Stays 0 when the extra is missing; the fragment's fetchPage matches no case for 0 and sends
     * no request.
     */
    private int actionType = 0;
    private TextView titleView;
    private ImageView searchButton;

    /**
     * Read extras.
     */
    private void readExtras() {
        // The intent is cached on first read and reused by any later call.
        if (intent == null) {
            intent = getIntent();
        }

        if (intent.hasExtra(EXTRA_TITLE)) {
            title = intent.getStringExtra(EXTRA_TITLE);
        }

        if (intent.hasExtra(EXTRA_ACTION)) {
            actionType = intent.getIntExtra(EXTRA_ACTION, 0);
        }


    }

    /**
     * Bind views.
     */
    private void bindViews() {
        // Must run after readExtras, because the title set on titleView comes from the extras.
        backButton = (ImageView) findViewById(R.id.actionbar_back_selection_img);
        backButton.setOnClickListener(this);

        searchButton = (ImageView) findViewById(R.id.action_bar_search_img);
        searchButton.setOnClickListener(this);
        // The listener is set, but the button is hidden, so it cannot be clicked.
        searchButton.setVisibility(View.GONE);


        titleView = (TextView) findViewById(R.id.actionbar_title);
        titleView.setText(title);

    }

    /**
     * Start activity.
     *
     * @param activity the activity
     * @param title    the title
     * @param action   the action
     */
    public static void startActivity(Activity activity, String title, int action) {
        // When there is no connection, the toast is shown instead and nothing is started.
        if (NetworkUtils.isConnectedToInternet(activity)) {
            Intent intent = new Intent(activity, MarketHomeMoreActivity.class);
            intent.putExtra(EXTRA_ACTION, action);
            intent.putExtra(EXTRA_TITLE, title);
            // With SINGLE_TOP, an instance already on top of the task receives the intent rather
            // than a new instance being created.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivityForResult(intent, MarketHomeMoreActivity.REQUEST_CODE);
        } else {
            Toast.makeText(activity, activity.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.actionbar_back_selection_img:

                finish();

                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.market_place_product_list_activity);
        // The extras are read before the views are bound and before the fragment is built, since
        // both use title and actionType.
        readExtras();
        bindViews();

        // On recreation the fragment manager restores the earlier fragment, so adding another here
        // would stack a second list.
        if (savedInstanceState == null) {
            contentFragment = ProductListFragment.newInstance();
            showFragment(contentFragment);
        }

    }


    /**
     * Show fragment.
     *
     * @param mFragment the fragment to add
     */
    private void showFragment(Fragment mFragment) {
        Bundle arg = new Bundle();
        // Stored with putSerializable as a boxed Integer, which the fragment reads back with
        // getInt under the same key.
        arg.putSerializable(MarketHomeMoreActivity.EXTRA_ACTION, actionType);
        mFragment.setArguments(arg);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.content_frame, mFragment);
        transaction.commit();


    }
}
