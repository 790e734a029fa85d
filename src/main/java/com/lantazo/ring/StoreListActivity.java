/*
 * Lists the user's store pages and chooses where a launch goes after login checks. onCreate sends
 * a launch that fails the auto-login, session, update or flag checks to a sign-in or splash
 * screen. Otherwise doOnCreateWorks loads the store pages from the user session, drops duplicates
 * by user table id, and either opens StoreDetailActivity directly when there is exactly one store
 * or builds the list screen. Swipe to refresh sends an owner profile request, and a successful
 * action 21 message rebuilds storeList and profileMap from the session and redraws the list.
 */
package com.lantazo.ring;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.lantazo.baseclasses.Profile;
import com.lantazo.ring.cashout.StorePageAdapter;
import com.lantazo.ring.ui.LogoutActivity;
import com.lantazo.utils.JsonKeys;
import com.lantazo.utils.NetworkUtils;
import com.lantazo.utils.PreferenceUtils;
import com.lantazo.utils.ServerUrls;
import com.lantazo.utils.StoreKeys;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;

import app.core.model.ServerMessage;
import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;
import app.core.user.session.FriendRequestSender;
import app.core.user.session.UserSession;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class StoreListActivity extends LocalizedActivity implements View.OnClickListener, ActionReceiveListener {

	private RecyclerView recyclerView;
	private StorePageAdapter adapter;
	private RecyclerView.LayoutManager layoutManager;
	private Toolbar toolbar;
	private ImageView backButton;
	private TextView titleView;
	private TextView emptyMessageView;

	private ArrayList<Profile> storeList;
	/**
	 * Keyed by user table id; used only to drop repeated stores while keeping the first occurrence
	 * and the session's order.
	 */
	private HashMap<Long, Profile> profileMap;
	private SwipeRefreshLayout refreshLayout;

	private Gson gson;

	/**
	 * Action codes subscribed to while the list screen is shown; the same array is used in
	 * onDestroy.
	 */
	private int[] actionIds = new int[]{21};

	private void doOnCreateWorks(Bundle savedInstanceState) {
		storeList = new ArrayList<>();
		profileMap = new HashMap<>();

		ArrayList<Profile> list = UserSession.getInstance(App.getContext()).getPageHelper().getAllStorePageList();
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				// Example: pages with table ids 7, 9, 7 give storeList [7, 9]; the second 7 is
				// skipped.
				if (profileMap != null && !profileMap.containsKey(list.get(i).getUserTableId())) {
					profileMap.put(list.get(i).getUserTableId(), list.get(i));
					storeList.add(list.get(i));
				}
			}
		}


		// A single store opens its details directly; none or several show the list
		if (storeList != null && storeList.size() != 0 && storeList.size() <= 1) {
			if (storeList.size() == 1) {
				Profile profile = storeList.get(0);
				gson = new Gson();
				// The store is saved as JSON under the key that StoreDetailActivity.loadProfile
				// reads.
				String profileJson = gson.toJson(profile);
				PreferenceUtils.putString(StoreKeys.selectedStoreProfileKey, profileJson);
				// startActivity finishes this activity, so the list is never shown for a single
				// store.
				StoreDetailActivity.startActivity(StoreListActivity.this);
			}
			// Returning before setContentView means no layout, listener or list is set up on this
			// path.
			return;
		}


		setContentView(R.layout.activity_page_list);

		// Registered only on the list path, so redirected launches never subscribe.
		DataPacketQueueProcessor.getInstance().addActionReceiveListener(actionIds, this);

		setupToolbar();
		setupList();


	}


	/**
	 * Clears activities above an existing instance and finishes the calling screen.
	 */
	public static void startActivity(Activity activity) {
		Intent intent = new Intent(activity, StoreListActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.slide_in_right_activity, R.anim.slide_out_left_activity);

		activity.finish();
	}

	@Override
	public void onBackPressed() {

		// Back sends the task to the background instead of finishing, since this screen is the
		// root of the store flow.
		moveTaskToBack(true);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.actionbar_back_selectionIV:
				onBackPressed();
				break;

		}

	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (PreferenceUtils.getBoolean("autologin", false)) {


			PreferenceUtils.removePref("prefMltplLgn");


			boolean isAppUpdated = ServerUrls.isAppUpdated("HomeActivity");
			// Any one condition sends the user to passwordless sign-in; prefWelcomeViewed defaults
			// to true, so a missing flag also goes there.
			if (isAppUpdated ||
					!UserSession.isLoogedIn(App.getContext()) ||
					PreferenceUtils.getBoolean("prefWelcomeViewed", true) ||
					PreferenceUtils.getBoolean("prefCongratsViewed", false)) {
				PasswordLessSignInActivity.startActivityForExistingUser(StoreListActivity.this);
			} else {
				doOnCreateWorks(savedInstanceState);
			}
		} else {
			SplashScreen.startActivityIfNotLoggedIn(StoreListActivity.this);
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_menu_vensor_app, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// This also runs when the activity never registered, because the launch was
			// redirected; any exception is ignored.
			DataPacketQueueProcessor.getInstance().removeActionReceiveListener(actionIds, this);
		} catch (Exception e) {

		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		switch (id) {
			case R.id.logout:
				LogoutActivity.startLogoutActivity(this, 5, "");
				return true;


		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	public void onReceivedMessage(ServerMessage serverMessage) {
		try {
			JSONObject jsonObj = serverMessage.getJsonObject();
			final int action = serverMessage.getAction();
			boolean success = jsonObj.optBoolean(JsonKeys.success, false);
			// A missing success flag counts as false, so such messages are ignored.
			if (action == 21
					&& success) {
				// The list is reloaded from the session's store pages and rebuilt on the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ArrayList<Profile> list = UserSession.getInstance(App.getContext()).getPageHelper().getAllStorePageList();
						storeList.clear();
						profileMap.clear();
						if (list != null) {
							for (Profile p : list) {
								// The same de-duplication as doOnCreateWorks, so a refreshed list
								// keeps one entry per table id.
								if (!profileMap.containsKey(p.getUserTableId())) {
									profileMap.put(p.getUserTableId(), p);
									storeList.add(p);
								}
							}
						}
						// setupList builds a new adapter over the refilled storeList and toggles
						// the empty message.
						setupList();
					}
				});
			}
		} catch (Exception e) {
			ShareHelper.printStackTrace("HomeActivity", e);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}


	private void setupToolbar() {
		toolbar = findViewById(R.id.toolbar_layout);
		setSupportActionBar(toolbar);
		backButton = findViewById(R.id.actionbar_back_selectionIV);
		backButton.setOnClickListener(this);
		backButton.setVisibility(View.GONE);
		titleView = findViewById(R.id.actionbar_title);
		titleView.setText(App.getContext().getString(R.string.app_name));
	}

	private void setupList() {
		refreshLayout = findViewById(R.id.swipeRefreshLayout);
		refreshLayout.setColorSchemeResources(R.color.ringIDColor, R.color.ringIDColor, R.color.ringIDColor);

		emptyMessageView = findViewById(R.id.no_list_found_msg);

		recyclerView = findViewById(R.id.page_list_recycler);

		// An empty list hides the recycler and shows the no-list message instead.
		if (storeList != null && storeList.size() > 0) {

			adapter = new StorePageAdapter(StoreListActivity.this, storeList);
			layoutManager = new LinearLayoutManager(StoreListActivity.this);
			recyclerView.setLayoutManager(layoutManager);
			recyclerView.setAdapter(adapter);

			recyclerView.setVisibility(View.VISIBLE);
			emptyMessageView.setVisibility( View.GONE );
		}else {
			emptyMessageView.setVisibility( View.VISIBLE );
			recyclerView.setVisibility( View.GONE );
		}

		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
					// The list does not change here; it updates only when a successful action 21
					// message reaches onReceivedMessage.
					requestProfiles();
				refreshLayout.setRefreshing(false);
			}
		});

	}

	private void requestProfiles() {
		// Offline, a toast is shown and no request is sent.
		if( !NetworkUtils.isConnectedToInternet( App.getContext() ) ){
			Toast.makeText( App.getContext(), R.string.check_network, Toast.LENGTH_SHORT ).show();
			return;
		}

		FriendRequestSender.sendOwnerProfileRequest();
	}




	@Override
	public void onLocalDataReceived(int action, Object data) {

	}
}
