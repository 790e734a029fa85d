/*
 * Shows one selected store's profile, a QR code of its id and a discount received from the server.
 * onCreate reads the chosen store Profile from preferences as JSON, binds the views, starts
 * BarcodeLoadTask and sends a store details request. The request's packet id is kept in
 * clientPacketId, and onReceivedMessage accepts only the successful action 4056 reply that carries
 * that id, then posts showDiscount to the UI thread. The store page list from the user session
 * decides whether back and the menu lead to StoreListActivity. Swipe to refresh repeats both the
 * QR load and the request.
 */
package com.lantazo.ring;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.lantazo.baseclasses.Profile;
import com.lantazo.ring.ui.LogoutActivity;
import com.lantazo.utils.JsonKeys;
import com.lantazo.utils.NetworkUtils;
import com.lantazo.utils.PreferenceUtils;
import com.lantazo.utils.ProfileUtils;
import com.lantazo.utils.StoreApi;
import com.lantazo.utils.StoreKeys;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;
import com.lantazo.widgets.ProfileImageView;

import app.core.model.ServerMessage;
import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;
import app.core.user.session.UserSession;

import java.util.ArrayList;

import org.json.JSONObject;

public class StoreDetailActivity extends LocalizedActivity implements View.OnClickListener, ActionReceiveListener {

	private Toolbar toolbar;
	private ImageView backButton;
	private TextView titleView;
	private TextView nameView;
	private TextView ringIdView, discountView;
	private ProfileImageView profileImage;
	private ImageView barcodeImage;

	/**
	 * Written by BarcodeLoadTask on a background thread and read on the UI thread in
	 * onPostExecute; a failed encode leaves the previous bitmap in place.
	 */
	private Bitmap qrBitmap;
	private ProgressBar progressBar;
	/**
	 * QR payload: the store's id without spaces, set by bindProfile; it stays empty when there is
	 * no profile or no formatted id.
	 */
	String barcodeText = "";

	private Profile profile;

	private Gson gson;

	/**
	 * Id returned by the latest store details request, used to ignore replies meant for other
	 * requests.
	 */
	private String clientPacketId;

	private CardView summaryCard;

	/**
	 * Action codes this screen subscribes to; the same array must be passed when unregistering in
	 * onDestroy.
	 */
	private int[] actionIds = new int[]{4056};

	/**
	 * Store pages from the user session; more than one entry enables switching stores from back
	 * and the menu.
	 */
	private ArrayList<Profile> storePages;

	private SwipeRefreshLayout refreshLayout;

	private TextView leadView, helpView, loanView, inventoryView, promoView, onlineStoreView, productView, digiPayView;


	/**
	 * Clears activities above an existing instance and finishes the caller, so back never returns
	 * to the screen that opened this one.
	 */
	public static void startActivity(Activity activity) {
		Intent intent = new Intent(activity, StoreDetailActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.slide_in_right_activity, R.anim.slide_out_left_activity);

		activity.finish();
	}

	@Override
	public void onBackPressed() {
		// With several stores, back goes to the store list; otherwise the task moves to the
		// background and this activity stays alive.
		if (storePages != null && storePages.size() > 1) {
			StoreListActivity.startActivity(StoreDetailActivity.this);
		} else {
			moveTaskToBack(true);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.actionbar_back_selectionIV:
				onBackPressed();
				break;
			case R.id.card_view_summary:
				CustomerSummeryActivity.startActivity(this);
				break;
			case R.id.txt_lead:
			case R.id.txt_help:
			case R.id.txt_loan:
			case R.id.txt_inven:
			case R.id.txt_prom_dis:
			case R.id.txt_online_str:
			case R.id.txt_prod:
			case R.id.txt_digi_pay:
				// All eight feature entries share this placeholder toast.
				Toast.makeText(App.getContext(), App.getContext().getString(R.string.coming_soon), Toast.LENGTH_SHORT).show();
			default:
				break;
		}

	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_detail);

		// Registered before the request is sent, so the reply cannot arrive before a listener
		// exists.
		DataPacketQueueProcessor.getInstance().addActionReceiveListener(actionIds, this);

		// Order matters: profile must load before setupViews binds it, initViews must set
		// titleView first, and bindProfile fills barcodeText before loadQrCode encodes it.
		loadProfile();

		initViews();
		setupViews();
		loadQrCode();
		requestStoreDetails();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_menu_vensor_app, menu);

		// The discount item is always shown, while switch_store appears only when setupViews found
		// more than one store page.
		menu.findItem(R.id.update_discount).setVisible(true);

		if (storePages != null && storePages.size() > 1) {
			menu.findItem(R.id.switch_store).setVisible(true);
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Exceptions from unregistering are ignored so teardown still completes.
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

			case R.id.switch_store:
				StoreListActivity.startActivity(StoreDetailActivity.this);
				return true;

			case R.id.update_discount:
				Toast.makeText(App.getContext(), App.getContext().getString(R.string.coming_soon), Toast.LENGTH_SHORT).show();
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
			boolean success = jsonObj.optBoolean(JsonKeys.success);
			// Three checks must all pass: the action code, a packet id equal to the one stored by
			// requestStoreDetails, and a true success flag.
			if (action == 4056
					&& clientPacketId.equals(serverMessage.getClientPacketID())
					&& success) {
				// A reply without the discount key shows 0%.
				final int discount = jsonObj.optInt(StoreKeys.discountKey, 0);

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showDiscount(discount);
					}
				});


			}
		} catch (Exception e) {

		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}


	private void initViews() {
		toolbar = findViewById(R.id.toolbar_layout);
		setSupportActionBar(toolbar);
		backButton = findViewById(R.id.actionbar_back_selectionIV);
		backButton.setOnClickListener(this);
		backButton.setVisibility(View.GONE);
		titleView = findViewById(R.id.actionbar_title);
	}

	private void setupViews() {
		refreshLayout = findViewById(R.id.swipeRefreshLayout);
		refreshLayout.setColorSchemeResources(R.color.ringIDColor, R.color.ringIDColor, R.color.ringIDColor);

		// Read here so onBackPressed and the options menu can count the stores.
		storePages = UserSession.getInstance(App.getContext()).getPageHelper().getAllStorePageList();

		profileImage = findViewById(R.id.profileImage);
		barcodeImage = findViewById(R.id.barcode_iv);

		nameView = findViewById(R.id.profile_full_name);
		discountView = findViewById(R.id.txt_discount_row);
		ringIdView = findViewById(R.id.ring_id);
		progressBar = findViewById(R.id.progressbar);

		summaryCard = findViewById(R.id.card_view_summary);
		summaryCard.setOnClickListener(this);

		bindProfile();

		leadView = findViewById(R.id.txt_lead);
		helpView = findViewById(R.id.txt_help);
		inventoryView = findViewById(R.id.txt_inven);
		promoView = findViewById(R.id.txt_prom_dis);
		onlineStoreView = findViewById(R.id.txt_online_str);
		productView = findViewById(R.id.txt_prod);
		loanView = findViewById(R.id.txt_loan);
		digiPayView = findViewById(R.id.txt_digi_pay);

		leadView.setOnClickListener(this);
		helpView.setOnClickListener(this);
		inventoryView.setOnClickListener(this);
		promoView.setOnClickListener(this);
		onlineStoreView.setOnClickListener(this);
		productView.setOnClickListener(this);
		loanView.setOnClickListener(this);
		digiPayView.setOnClickListener(this);

		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				loadQrCode();
				requestStoreDetails();
				// The spinner is stopped at once; the discount updates later when the reply
				// arrives.
				refreshLayout.setRefreshing(false);
			}
		});


	}

	private void loadProfile() {
		gson = new Gson();
		// JSON saved by StoreListActivity when a store is chosen; if nothing usable is stored,
		// profile can be null, and every later use checks for that.
		String profileJson = PreferenceUtils.getString(StoreKeys.selectedStoreProfileKey, "");
		profile = gson.fromJson(profileJson, Profile.class);
	}

	private void requestStoreDetails() {
		// With no profile there is no table id to request details for.
		if (profile == null) {
			return;
		}
		if (!NetworkUtils.isConnectedToInternet(App.getContext())) {
			Toast.makeText(App.getContext(), R.string.check_network, Toast.LENGTH_SHORT).show();
			return;
		}

		// The tag and the store's user table id go to StoreApi; the returned packet id is what
		// onReceivedMessage matches.
		clientPacketId = StoreApi.getStoreDetails("StoreDetailActivity", profile.getUserTableId());
	}


	private void bindProfile() {
		if (profile != null) {

			ProfileUtils.setImageFromProfile(com.bumptech.glide.Glide.with(App.getContext()),
					profileImage, profile.getImagePath(), profile.getFullName(),
					profile.getProfileColor(), profile.getUpdateTime());


			// The displayed id uses the formatted uid, while the QR payload uses the same uid
			// without spaces.
			String ringId = Profile.getNonProfileFormatedUid(profile.getUserIdentity());
			String fullName = profile.getFullName() + "";


			nameView.setText(fullName);
			titleView.setText(fullName);

			if (ringId != null) {
				ringIdView.setText(getString(R.string.vendor_id_with_ringid, ringId));
				barcodeText = Profile.getNonProfileFormatedUidWithOutSpace(profile.getUserIdentity());
			}

		}
	}

	private void loadQrCode() {
		// A new task is started on every load and refresh; each one overwrites qrBitmap.
		new BarcodeLoadTask().execute();
	}

	private class BarcodeLoadTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... voids) {
			try {

				com.journeyapps.barcodescanner.BarcodeEncoder writer = new com.journeyapps.barcodescanner.BarcodeEncoder();
				// Square side in pixels, derived from 250 by ShareHelper.dpToPx, used for both
				// width and height.
				int dim = ShareHelper.dpToPx(StoreDetailActivity.this, 250);

				qrBitmap = writer.encodeBitmap(barcodeText, com.google.zxing.BarcodeFormat.QR_CODE, dim, dim);
				// Each non-white pixel (opaque white is -1 in ARGB) is recolored to ringIDColor,
				// so the dark modules take the app color and the white background stays.
				for (int i = 0; i < dim; i++) {//width
					for (int j = 0; j < dim; j++) {//height
						int pixel = qrBitmap.getPixel(i, j);
						if(pixel != -1)
							pixel = getResources().getColor(R.color.ringIDColor);
						qrBitmap.setPixel(i, j, pixel);
					}
				}
			} catch (Exception e) {

			}
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			// Hides the progress bar and shows the bitmap only if one was produced.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					progressBar.setVisibility(View.GONE);

					if (qrBitmap != null) {
						barcodeImage.setImageBitmap(qrBitmap);
					}
				}
			});
		}

	}


	@Override
	public void onLocalDataReceived(int action, Object data) {

	}

	private void showDiscount(int discount) {
		// The percentage is placed inside a red font tag, and Html.fromHtml turns it into styled
		// text.
		String html="you will get <font color='#ff0000'>"+discount+"% </font> discount!";
		discountView.setText(Html.fromHtml(html));
	}
}
