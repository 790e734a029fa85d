/*
 * Hosts a ReferrerSearchFragment and returns the profile chosen there to the calling activity. The
 * start methods pass the search-only flag, a title and a referrer utId as extras; onCreate copies
 * them into fields and then into the fragment's arguments. In search-only mode this activity is
 * the fragment's listener, and onReferrerSelected stores the profile and finishes with RESULT_OK
 * carrying it under "USER_SEARCH_PROFILE". The back button finishes through the same returnResult
 * path, where no result is set if nothing was chosen.
 */
package com.lantazo.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lantazo.baseclasses.Profile;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;
import com.lantazo.wallet.home.ReferrerSearchFragment;
import com.lantazo.wallet.listener.ReferrerSelectListener;

public class ReferrerSearchActivity extends LocalizedActivity implements View.OnClickListener,ReferrerSelectListener {
    private ImageView backButton;
    private TextView titleView;
    private String referrerUtid="";
    private boolean searchOnly=false;
    private Profile selectedProfile=null;
    private String searchTitle="";


    /**
     * searchOnly chooses between the two default titles, and a non-empty searchTitle from the
     * intent overrides either one.
     */
    private void setupViews(){
        backButton = (ImageView) findViewById(R.id.actionbar_back_selectionIV);
        backButton.setOnClickListener(this);
        titleView= (TextView) findViewById(R.id.actionbar_title);
        if(searchOnly){
            titleView.setText(getString(R.string.search_recipeient));
        }else{
            titleView.setText(getString(R.string.wallet_add_referrer));
        }
        if(!TextUtils.isEmpty(searchTitle)){
            titleView.setText(searchTitle);
        }

    }

    /**
     * The result is set only when a profile was chosen; otherwise finish leaves Android's default
     * RESULT_CANCELED for the caller.
     */
    private void returnResult(){
        if(selectedProfile!=null){
            Intent in=new Intent();
            in.putExtra("USER_SEARCH_PROFILE",selectedProfile);
            setResult(Activity.RESULT_OK,in);
        }
        finish();
    }

    /**
     * This overload always opens in search-only mode; the one below lets the caller choose.
     */
    public static void start(Activity activity,String header,String referrer,int requestCode){
        Intent k=new Intent(activity,ReferrerSearchActivity.class);
        k.putExtra("USER_SEARCH_ONLY", true);
        k.putExtra("USER_SEARCH_ONLY_TITLE",header);
        k.putExtra("MY_REFERRER_UTID_SEARCH",referrer);
        activity.startActivityForResult(k,requestCode);
    }

    public static void start(Activity activity,String header,String referrer,int requestCode,boolean searchOnly){
        Intent k=new Intent(activity,ReferrerSearchActivity.class);
        k.putExtra("USER_SEARCH_ONLY", searchOnly);
        k.putExtra("USER_SEARCH_ONLY_TITLE",header);
        k.putExtra("MY_REFERRER_UTID_SEARCH",referrer);
        activity.startActivityForResult(k,requestCode);
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.actionbar_back_selectionIV) {
            returnResult();
        }
    }

    @Override
    protected void onCreate( @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_referrer_layout);
       Intent intent= getIntent();
        if(intent!=null){
            // Becomes null when the caller did not supply a referrer extra, and that value is
            // passed on to the fragment.
            referrerUtid=intent.getStringExtra("MY_REFERRER_UTID_SEARCH");
            searchOnly=intent.getBooleanExtra("USER_SEARCH_ONLY",false);
            if(intent.hasExtra("USER_SEARCH_ONLY_TITLE")){
                searchTitle=intent.getStringExtra("USER_SEARCH_ONLY_TITLE");
            }
        }
        setupViews();
        // After recreation the fragment manager already holds the fragment, so it is reused
        // instead of adding a second one, and in search-only mode the new activity instance is set
        // as its listener.
        if(getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof ReferrerSearchFragment){
            ReferrerSearchFragment restored=(ReferrerSearchFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            if(searchOnly){
                restored.setReferrerReturnListener(this);
            }
            return;
        }
        ReferrerSearchFragment fragment=new ReferrerSearchFragment();
        Bundle bundle=new Bundle();
        bundle.putString("MY_REFERRER_UTID_SEARCH",referrerUtid);
        bundle.putBoolean("USER_SEARCH_ONLY",searchOnly);
        fragment.setArguments(bundle);
        if(searchOnly){
            fragment.setReferrerReturnListener(this);
        }
        // The fragment is added only on first creation; the listener is set before commit, so
        // selections reach this activity.
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container,fragment).commit();
    }

    @Override
    public void onReferrerSelected(Profile profile) {
        this.selectedProfile=profile;
        returnResult();
    }
}
