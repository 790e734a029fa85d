/*
 * Runs the main signed-in screen: a five-tab ViewPager, a left navigation drawer, floating action
 * menus, and banners for offline mood, lost network and available app updates. onCreate checks the
 * auto-login preference and then either runs doOnCreateWorks or sends the user to the sign-in or
 * splash screen. doOnCreateWorks fires the startup requests, registers this activity for a fixed
 * set of packet action ids, and binds every view. Server replies reach onReceivedMessage and local
 * events reach onLocalDataReceived; their handlers parse the data and post view changes through
 * runOnUiThread. Events that end the session all pass through handleSessionEvent, which stores the
 * event and replays it from onResume once the screen is visible.
 */
package com.lantazo.ringme;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import app.core.chat.db.ChatSmsDatabase;
import app.chat.info.ChatUtils;
import app.image.loader.ImageLoadUtils;
import app.core.live.api.request.LiveApiRequests;
import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;
import app.core.model.ServerMessage;
import app.core.studio.config.StudioConfig;
import app.core.user.session.AppPreferences;
import app.core.user.session.ContactSyncManager;
import app.core.user.session.FriendRequestSender;
import app.core.user.session.UserSession;
import core.media.image.ImageLoader;
import lib.data.json.JsonConverter;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.livefront.bridge.Bridge;
import com.lantazo.adSdk.AdSdkConfig;
import com.lantazo.adSdk.RingIdAdSDK;
import com.lantazo.baseclasses.Profile;
import com.lantazo.channel.ui.activity.ChannelDiscoverActivity;
import com.lantazo.channel.utils.ChannelDataParser;
import com.lantazo.channel.utils.ChannelRequestBuilder;
import com.lantazo.downloader.DownloadManager;
import com.lantazo.investment.InvestmentHomeActivity;
import com.lantazo.live.services.model.HodgePodgeItem;
import com.lantazo.live.services.model.LiveStreamingParser;
import com.lantazo.live.services.model.LiveStreamingUserDTO;
import com.lantazo.live.ui.activity.LiveDiscoverActivity;
import com.lantazo.live.ui.activity.LivePublisherActivity;
import com.lantazo.live.utils.LiveUtils;
import com.lantazo.messenger.bottomsheet.BottomSheet;
import com.lantazo.messenger.chatlog.ChatLogDelete;
import com.lantazo.messenger.chatlog.ChatLogStore;
import com.lantazo.messenger.chatlog.GroupChatHost;
import com.lantazo.messenger.helpdesc.HelpDescActivity;
import com.lantazo.model.UserRoleDto;
import com.lantazo.newsfeed.AlbumPicker;
import com.lantazo.newsfeed.BookFragment;
import com.lantazo.newsfeed.MyBookActivity;
import com.lantazo.newsfeed.banner.HomeBannerHelper;
import com.lantazo.newsfeed.celebrity.RingCelebrityMainActivity;
import com.lantazo.newsfeed.album.AlbumListFragment;
import com.lantazo.newsfeed.download.DownloadEventListener;
import com.lantazo.newsfeed.helper.PrivacyOption;
import com.lantazo.newsfeed.media.feed.RingMediaFeedActivity;
import com.lantazo.ring.App;
import com.lantazo.ring.FcmHelper;
import com.lantazo.ring.Media.MediaMainActivity;
import com.lantazo.ring.MiningHubActivity;
import com.lantazo.ring.PageBaseActivity;
import com.lantazo.ring.PasswordLessSignInActivity;
import com.lantazo.ring.SavedFeeds.SavedFeedsActivity;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ring.SplashScreen;
import com.lantazo.ring.agent.RingAgentHomeActivity;
import com.lantazo.ring.monetization.MemberZoneHomeActivity;
import com.lantazo.ring.monetization.model.MonetizationDTO;
import com.lantazo.ring.morefeature.LiveTabFragment;
import com.lantazo.ring.morefeature.MoreFeatureActivity;
import com.lantazo.ring.morefeature.MoreFeatureFragment;
import com.lantazo.ring.morefeature.MoreFeatureTabFragment;
import com.lantazo.ring.nrbagent.RingNrbAgentHomeActivity;
import com.lantazo.ring.pageCreation.WelcomeToPageCreateActivity;
import com.lantazo.ring.pages.BreakingNewsFeed;
import com.lantazo.ring.profile.ui.ProfileLauncher;
import com.lantazo.ring.settings.MediaUploadManager;
import com.lantazo.ring.settings.SettingsParentActivity;
import com.lantazo.ring.ui.AboutRingActivity;
import com.lantazo.ring.ui.AddFriendTabFragmentActivity;
import com.lantazo.ring.ui.GlobalSearchActivity;
import com.lantazo.ring.ui.LogoutActivity;
import com.lantazo.ring.ui.SettingsConstants;
import com.lantazo.ring.ui.group.CircleParentActivity;
import com.lantazo.ringMarketPlace.presentation.MyCodeActivity;
import com.lantazo.studio.activity.CreateVideoActivity;
import com.lantazo.studio.utilities.StudioDataTasks;
import com.lantazo.utils.AnimUtils;
import com.lantazo.utils.AppUtils;
import com.lantazo.utils.AuthUtils;
import com.lantazo.utils.AuthenticationNotification;
import com.lantazo.utils.DialogUtils;
import com.lantazo.utils.JsonKeys;
import com.lantazo.utils.NetworkUtils;
import com.lantazo.utils.PermissionUtils;
import com.lantazo.utils.PreferenceUtils;
import com.lantazo.utils.ProfileUtils;
import com.lantazo.utils.RoleUtils;
import com.lantazo.utils.ServerUrls;
import com.lantazo.utils.UIUtils;
import com.lantazo.utils.localization.LocaleHelper;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.voicecall.CallUtils;
import com.lantazo.voicecall.cache.LiveStreamCache;
import com.lantazo.voicecall.notification.CallNotificationController;
import com.lantazo.voicecall.sdk.VoiceSdkBridge;
import com.lantazo.voicesdk.CallProperty;
import com.lantazo.wallet.EasyWalletActivity;
import com.lantazo.wallet.HomeWalletActivity;
import com.lantazo.wallet.ReferAndEarnActivity;
import com.lantazo.wallet.WalletPaymentGatewayActivity;
import com.lantazo.wallet.WalletUtils;
import com.lantazo.wallet.currency.parser.CountryCurrencyParser;
import com.lantazo.wallet.request.WalletRequests;
import com.lantazo.walletgold.EventLotteryHomeActivity;
import com.lantazo.widgets.ProfileImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * Acts as the shared click listener for most drawer and toolbar views, dispatching by view id in
 * onClick. It also receives server and local packet events, and supplies the album fragment that
 * handles media download and album results.
 */
public class HomeActivity extends LocalizedActivity implements
		View.OnClickListener, ActionReceiveListener, DownloadEventListener,
		HomeBannerHelper.DownloadMediaEventListener {

	/**
	 * Formatted identity of the signed-in user. updateProfileHeader fills it from the session
	 * profile each time the header is refreshed.
	 */
	public String formattedUserId;
	private ImageView settingsImage;
	private FloatingActionButton discoverButton;
	private FloatingActionButton moreFeatureButton;
	private FloatingActionsMenu writeStatusMenu;
	private FloatingActionsMenu goLiveMenu;
	private SharedPreferences sharedPreferences;
	public ViewPager viewPager;
	private TabLayout tabLayout;
	/**
	 * Set by action 28 from its "lnt" field, where a value of 1 means true. When false, the
	 * settings icon is tinted with the red colour instead of the hint colour.
	 */
	private boolean useDefaultSettingsColor = true;
	public AppBarLayout appBarLayout;
	public RelativeLayout mainLayout;
	/**
	 * Rebuilt on each successful action 401 from the "rect" items followed by the "circle" items,
	 * then stored as JSON in the default shared preferences.
	 */
	private ArrayList<HodgePodgeItem> moreFeatureItems;
	/**
	 * Maps a monetization id to its entry. Action 511 parses the reply into a new map and then
	 * assigns it here in one step, so readers see either the previous map or a fully parsed one.
	 * Ids 1 to 6 control the drawer cards, and the investment, refer-and-earn and VIP clicks read
	 * their names from it.
	 */
	private volatile HashMap<Integer, MonetizationDTO> monetizationMap = new HashMap<>();
	public Toolbar toolbar;
	private TextView titleText;
	private ImageButton offlineCloseButton;
	private RelativeLayout agentCard;
	private RelativeLayout expatAgentCard;
	private RelativeLayout vipCard;
	private RelativeLayout easyWalletCard;
	private RelativeLayout investmentCard;
	private RelativeLayout referAndEarnCard;
	private ImageView agentImage;
	private ImageView expatAgentImage;
	private ImageView vipImage;
	private ImageView easyWalletImage;
	private ImageView investmentImage;
	private ImageView referAndEarnImage;
	public ChatLogDelete chatLogDeleteBar;
	private View liveDiscoverFab;
	private View goLiveFab;
	private View ringStudioFab;
	private View myPageFab;
	private View updateFeedFab;
	private View shadowView;
	private View walletFab;
	private View easyWalletFab;
	private View helpDeskFab;
	private LinearLayout notificationButton;
	private LinearLayout addFriendLayout;
	private LinearLayout searchLayout;
	private LinearLayout sportsLayout;
	private LinearLayout mediaLayout;
	private LinearLayout myCodeLayout;
	private RelativeLayout toolbarSettingsLayout;
	private LinearLayout savedLayout;
	private LinearLayout signOutLayout;
	private LinearLayout fileTransferRow;
	private LinearLayout settingsLayout;
	private ImageView searchIcon;
	private CardView myPageCard;
	private LinearLayout mediaCloudLayout;
	private LinearLayout newsPortalLayout;
	private LinearLayout eventLayout;
	private TextView walletCoinText;
	private LinearLayout paymentWalletLayout;
	private LinearLayout celebrityLayout;
	private LinearLayout topProfileButton;
	private LinearLayout bitWalletLayout;
	private LinearLayout miningHubLayout;
	private RelativeLayout feedNotificationLayout;
	private ImageView newVersionIcon;
	private TextView fullNameText;
	private TextView ringIdText;

	public DrawerLayout drawerLayout;
	public AlbumListFragment mediaEventListener;
	/**
	 * Created in initViewPager. Its fragment list fixes the tab positions that the rest of the
	 * class addresses by number.
	 */
	private HomePagerAdapter pagerAdapter;
	/**
	 * Starts as the pager's view id. On restore it is replaced by the saved id so getTabTag
	 * rebuilds the tags under which the FragmentManager kept the old tab fragments.
	 */
	private int viewPagerId = 0;
	private LinearLayout scrapbookRow;
	private LinearLayout leftMenuButton;
	private TextView friendRequestCounter;
	private TextView notificationCounter;

	private TextView pageNotificationCounter;

	private LinearLayout newStyleMenu;
	private LinearLayout oldStyleMenu;

	private TextView offlineStatusText;
	private TextView goOnlineText;
	private TextView iAmOnlineText;
	private TextView noNetworkText;
	private TextView updateButton;
	private ProfileImageView profileImage;
	private RelativeLayout offlinePanel;
	private RelativeLayout updatePanel;
	/**
	 * Strings shown in turn on the offline panel. Loaded in doOnCreateWorks before any call to
	 * showHideOfflineStatusText can read them.
	 */
	private String[] offlineTexts;
	/**
	 * Index of the offline string on screen. Reset to 0 whenever rotation starts or stops.
	 */
	private int offlineTextIndex;
	/**
	 * Created on the thread that builds the activity. It runs the offline text rotation, and
	 * onDestroy clears it so no queued rotation step touches views afterwards.
	 */
	private Handler offlineTextHandler = new Handler();

	private TextView earnCoinText;
	private TextView buyCoinText;
	private View friendOnlyFab;
	private UserRoleDto userRoleDto;
	/**
	 * Set from the wallet total in action 1026 and changed by updateTotalCoin. totalCoinText
	 * mirrors this value.
	 */
	private long totalCoin;
	private TextView totalCoinText;
	private LinearLayout circleLayout;

	/**
	 * Fragment shown at tab 3. Kept so that marking all chats as read can tell it to refresh its
	 * list.
	 */
	private GroupChatHost chatLogFragment;
	/**
	 * Unread chat count for the signed-in user, recomputed from ChatLogStore unless a hide request
	 * skips the count.
	 */
	private int unreadChatCount = 0;
	/**
	 * Unread chat count for the default page only. updatePageNotificationBadge adds
	 * SettingsConstants.retryCount to it.
	 */
	int pageChatCount = 0;

	/**
	 * When true, either button of the update dialog also finishes the activity after closing it.
	 * Set by actions 20 and 10101 and cleared once it has been used.
	 */
	private boolean finishOnDialogClose = false;
	/**
	 * Time of the last contact sync in milliseconds. The starting value of 0 lets the first check
	 * always pass.
	 */
	private long lastContactSyncTime = 0L;

	/**
	 * Action ids this activity listens for. doOnCreateWorks registers with this array and
	 * onDestroy removes with the same array, so the two calls always match.
	 */
	private int[] actionIds = {1036, 511, 401, 284, 1049, 1051, 1026, 193, 298, 1013, 113, 6005, 20, 253, 205, 76,
			258, 75, 5004, 6008, 6010, 6050, 6035, 2006, 22, 120, 117, 2007, 1082, 5555, 6019, 2016, 10101, 1096, 30,
			28, 507, 77};

	/**
	 * Non-null while the update dialog is open. showUpdateDialog uses it to avoid stacking a
	 * second dialog over one that is already showing.
	 */
	AlertDialog updateDialog;

	/**
	 * True only between onResume and onPause. It controls whether session events are shown at
	 * once, and whether some toasts and relayed activity results are delivered.
	 */
	private boolean isActivityVisible = false;

	/**
	 * Pending session event, where -1 means none. Values 1 to 6 are kept here until
	 * handleSessionEvent can act on them, and the update dialog resets the value to -1 when it
	 * closes.
	 */
	private int sessionEvent = -1;
	/**
	 * Message shown with the pending session event. It is cleared together with sessionEvent when
	 * the update dialog closes.
	 */
	private String sessionMessage = "";

	/**
	 * Builds an intent with no extras, so onCreate takes its normal start path and no tab is
	 * preselected.
	 */
	public static Intent getIntentForAppUpdateNotification(Context context) {
		return new Intent(context, HomeActivity.class);
	}

	/**
	 * Pager adapter backed by two parallel lists that addFragment always grows together, so
	 * titles.get(i) names fragments.get(i). tabIcons is indexed by position, so only positions 0
	 * to 4 have an icon.
	 */
	class HomePagerAdapter extends FragmentPagerAdapter {

		private int[] tabIcons = {
				com.lantazo.vendor.R.drawable.top_book_selector,
				com.lantazo.vendor.R.drawable.drawable_channel_selector,
				com.lantazo.vendor.R.drawable.drawable_live_selector,
				com.lantazo.vendor.R.drawable.top_chat_selector,
				com.lantazo.vendor.R.drawable.top_more_tab_selector
		};
		/**
		 * Holds the same fragment instances that onTabReselected and getFragmentAt read back
		 * through getItem.
		 */
		private final List<Fragment> fragments = new ArrayList<>();
		private final List<String> titles = new ArrayList<>();

		public HomePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Appends to both lists at once so that titles and fragments keep the same length and
		 * order.
		 */
		public void addFragment(Fragment fragment, String title) {
			this.fragments.add(fragment);
			this.titles.add(title);
		}

		@Override
		public int getCount() {
			return this.fragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			return this.fragments.get(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return this.titles.get(position);
		}

		/**
		 * Inflates one custom tab view and hides its divider on the last tab only. With five tabs,
		 * position 4 gives 4 + 1 == 5, so only that tab loses the divider.
		 */
		public View getTabView(int position) {
			View v = LayoutInflater.from(HomeActivity.this).inflate(com.lantazo.vendor.R.layout.customtab, null);
			View view = v.findViewById(com.lantazo.vendor.R.id.divider);
			if ((position + 1) == getCount()) {
				view.setVisibility(View.GONE);
			}
			setImageSelector(position, v);
			return v;
		}

		public List<String> getTitles() {
			return this.titles;
		}

		/**
		 * Sets the tab icon for pos from tabIcons. A pos of 5 or more is outside the array and
		 * throws.
		 */
		public void setImageSelector(int pos, View view) {
			ImageView imageView = (ImageView) view.findViewById(com.lantazo.vendor.R.id.notification_imageView);
			imageView.setImageResource(tabIcons[pos]);
		}

	}

	/**
	 * Sets NO_ANIMATION first with setFlags, then adds NEW_TASK and CLEAR_TASK so the home screen
	 * replaces the whole task. The zero transition and finish() on the caller make the switch show
	 * no animation.
	 */
	public static void startHomeActivity(Activity activity) {
		Intent intent = new Intent(activity, HomeActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		activity.startActivity(intent);
		activity.overridePendingTransition(0, 0);
		activity.finish();
	}

	/**
	 * Only the presence of the extra is checked, not its value. doOnCreateWorks sees it, opens tab
	 * 3 and clears the missed-call notification data.
	 */
	public static void startHomeActivityFromNotification(Context context) {
		Intent intent = new Intent(context, HomeActivity.class);
		intent.putExtra("OPEN_FROM_MISSCALL_NOTIFICATION", 3);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		context.startActivity(intent);
	}

	/**
	 * Passes the wanted tab as TAB_ID, which doOnCreateWorks reads with a default of 0. The caller
	 * is finished without a transition.
	 */
	public static void startMainHomeActivityAndSetSelectedIndex(Activity activity, int tabIndex) {
		Intent intent = new Intent(activity, HomeActivity.class);
		intent.putExtra("TAB_ID", tabIndex);
		activity.startActivity(intent);
		activity.overridePendingTransition(0, 0);
		activity.finish();
	}

	/**
	 * Opens the home screen at tab 3, the chat log tab, clearing any activities above an existing
	 * instance in the task.
	 */
	public static void startProfileActivityFromChat(Activity activity) {
		Intent intent = new Intent(activity, HomeActivity.class);
		intent.putExtra("TAB_ID", 3);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
		activity.overridePendingTransition(0, 0);
		activity.finish();
	}

	/**
	 * Runs the real startup after onCreate has confirmed a usable login. The order matters.
	 * setContentView must come before the bind methods. initViewPager must run before selectTab
	 * and updateChatNotificationCount, which read tabLayout and viewPager. bindMainViews must run
	 * before setupClickListeners, which attaches listeners to the views it finds.
	 */
	public void doOnCreateWorks(Bundle savedInstanceState) {
		Intent intent = getIntent();
		// Points the ad SDK at the ad server and the current user before RingIdAdSDK.initialize
		// runs at the end of onCreate.
		AdSdkConfig.BASE_URL = ServerUrls.getAdServerBaseUrl();
		AdSdkConfig.USER_TABLE_ID = UserSession.getInstance(HomeActivity.this).getUserTableId();

		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		userRoleDto = new UserRoleDto();
		// Reads the role from the launch intent. onActivityResult later attaches it to album
		// picker results.
		userRoleDto = RoleUtils.loadRoleIdFromIntent(userRoleDto, getIntent());
		// Copies the stored encrypted password and the owner's phone number and dialing code into
		// AppPreferences under the "pv_" keys.
		AppPreferences.getInstance(App.getContext()).setString("pv_password", PreferenceUtils.getString("encrpt_password", ""));
		AppPreferences.getInstance(App.getContext()).setString("pv_mobile",
				UserSession.getInstance(App.getContext()).getOwnerProfile().getMobilePhone());
		AppPreferences.getInstance(App.getContext()).setString("pv_dialing_code",
				UserSession.getInstance(App.getContext()).getOwnerProfile().getMobileDialingCode());
		// Registers for every id in actionIds. Replies then arrive in onReceivedMessage and local
		// events in onLocalDataReceived until onDestroy removes the registration.
		DataPacketQueueProcessor.getInstance().addActionReceiveListener(
				actionIds, this);

		setContentView(com.lantazo.vendor.R.layout.activity_home);

		offlineTexts = getResources().getStringArray(com.lantazo.vendor.R.array.array_offline_text);

		// All startup network requests are sent only when a connection exists. Without one the
		// screen still builds, but wallet, notification, feature and monetization data stay empty
		// until later events fill them.
		if (NetworkUtils.isConnectedToInternet(HomeActivity.this)) {
			pushNotification();
			FriendRequestSender.moreFeatureRequest("HomeActivity", 401);
			FriendRequestSender.getMonetizationList("HomeActivity");
			// Asks for the unseen notification count of the user, and also of the default page
			// when one exists.
			FriendRequestSender.sendUnseenNotificationCount(UserSession.getInstance(App.getContext()).getUserTableId());
			if (UserSession.getInstance(App.getContext()).getPageHelper().isAnyPageExist()) {
				FriendRequestSender.sendUnseenNotificationCount(UserSession.getInstance(App.getContext()).getPageHelper().getDefaultPage().getUserTableId());
			}

			WalletRequests.sendWalletInfoRequest();

			// Studio audio and frame lists and the dub settings are fetched only on API level 18
			// and above.
			if (Build.VERSION.SDK_INT >= 18) {
				ringStudioDataCALL();
				FriendRequestSender.getDubmashSettings();
			}
			// Request code 20 is answered in onRequestPermissionsResult, which updates the chat
			// sdcard path once storage access is granted.
			if (!PermissionUtils.check_READ_EXTERNAL_STORAGE_Permission(this)) {
				ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 20);
			}

		}
		if (UserSession.resetSettingsIfLoggedin(getApplicationContext())) {
			new LiveStreamCache(App.getContext());
		}
		// Album fragment that is never added to the pager. It receives album picker results from
		// onActivityResult and the replies of action 258.
		mediaEventListener = new AlbumListFragment();
		initViewPager(savedInstanceState);
		bindLeftMenuViews();
		bindMainViews();
		bindToolbarViews();
		setupClickListeners();
		DownloadManager.getInstance().startDownloadIfAvailable(getApplicationContext());
		// Keeps the update panel hidden until action 298 reports a newer version code.
		showHideUpdateAppPanel(false);

		// The version reply comes back as action 298 in onReceivedMessage.
		checkAppVersion();
		updateChatNotificationCount(false);
		// This receiver is from Notification bar ==> Missed call notifications
		if (intent.hasExtra("OPEN_FROM_MISSCALL_NOTIFICATION")) {
			// selectTab waits 100 ms before selecting, so the tabs built by initViewPager exist
			// when it runs.
			selectTab(3);
			CallNotificationController.getInstance().clearNotificationMapData();
		}

		if (intent.hasExtra("TAB_ID")) {
			// Positions 0 to 4 are valid, matching the five fragments added in addTabFragments.
			int openTo = intent.getIntExtra("TAB_ID", 0);
			selectTab(openTo);
		}

		ChatUtils.deleteExcessiveChat(UserSession.getInstance(App.getContext()).getUserTableId());

		LiveApiRequests.sendRoomListRequest(0L);
		LiveApiRequests.sendGiftProductsListUpdate();

		ChannelRequestBuilder.getChannelCategoryList();
		LiveUtils.setDeviceHeightWidth(this);

		VoiceSdkBridge.initiateVoiceSdk();

		FriendRequestSender.sendMyProfileSettingsRequest();
		AuthenticationNotification.removeAuthenticationNotification();

		// Opens the drawer when the launcher asks for it. The null check guards the case where the
		// layout holds no drawer.
		if (intent.getBooleanExtra(ProfileLauncher.EXTRA_OPEN_DRAWER, false)) {
			if (drawerLayout != null) {
				drawerLayout.openDrawer(GravityCompat.START);
			}
		}

		handleReferralInstall();
		// Runs last so that a sync just after startup is throttled by syncContactsIfDue.
		syncContactsIfDue();
	}

	/**
	 * Finds the counter text inside the custom view of one tab. Returns null, after logging, when
	 * the tab, its custom view or the counter is missing.
	 */
	public TextView getNotificationTextView(int tabPosition) {
		try {
			return (TextView) tabLayout.getTabAt(tabPosition).getCustomView().findViewById(com.lantazo.vendor.R.id.notification_counter);
		} catch (Exception e) {
			ShareHelper.printStackTrace("HomeActivity", e);
		}
		return null;
	}

	@Override
	public AlbumListFragment getSimpleDownloadMediaEventListener() {
		return mediaEventListener;
	}

	/**
	 * A stored mood of 1, which is also the default and the value the online actions send, hides
	 * the offline panel. Any other value shows it and starts the text rotation.
	 */
	public void hideShowOfflineStatusPanle() {
		int mood = PreferenceUtils.getInt("prefMoodInt", 1);
		if (mood == 1) {
			showHideOfflineStatusText(false);
		} else {
			showHideOfflineStatusText(true);
		}
	}

	/**
	 * Below API 23 permissions are granted at install, so it returns true. Otherwise it returns
	 * true only if camera and read storage are both granted (0 is PERMISSION_GRANTED). If not, it
	 * asks with code 123 and returns false, and the grant handler starts video creation.
	 */
	public boolean isCameraPermiTaken() {
		if (Build.VERSION.SDK_INT >= 23) {
			if (checkSelfPermission("android.permission.CAMERA") == 0
					&& checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") == 0) {
				return true;
			}
			ActivityCompat.requestPermissions(this,
					new String[]{"android.permission.CAMERA",
							"android.permission.READ_EXTERNAL_STORAGE",
							"android.permission.WRITE_EXTERNAL_STORAGE"},
					123);
			return false;
		}
		return true;
	}

	/**
	 * Also called from onLocalDataReceived with relayed results. Facebook request codes go to the
	 * shared callback manager first, and that check runs before the other branches.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (AppUtils.callbackManager != null) {
			if (FacebookSdk.isFacebookRequestCode(requestCode)) {
				AppUtils.callbackManager.onActivityResult(requestCode, resultCode, data);
			}
		}

		// Album add and download results get the role DTO attached before the album fragment
		// handles them. A successful result with code 1131 opens a chat from the returned data.
		// Any other result only plays the slide-back animation.
		if (resultCode == RESULT_OK && data != null
				&& (requestCode == AlbumPicker.REQUEST_ADD || requestCode == AlbumPicker.REQUEST_DOWNLOAD)) {
			data.putExtra("extRoleDto", userRoleDto);
			mediaEventListener.processOnActivityResult(requestCode, data);
		} else if (resultCode == RESULT_OK && requestCode == 1131) {
			if (data != null) {
				ChatUtils.startChatActivity(this, data, UserSession.getInstance(App.getContext()).getUserTableId());
			}
		} else {
			overridePendingTransition(com.lantazo.vendor.R.anim.slide_in_left_activity, com.lantazo.vendor.R.anim.slide_out_right_activity);
		}
	}

	/**
	 * Each press undoes one layer in this order: the open go-live menu, the open write-status
	 * menu, the open drawer, a tab other than the first, and only then sends the task to the back
	 * instead of finishing.
	 */
	@Override
	public void onBackPressed() {
		if (goLiveMenu.isExpanded()) {
			goLiveMenu.collapse(true/*animation*/);
		} else if (writeStatusMenu.isExpanded()) {
			writeStatusMenu.collapse(true/*animation*/);
		} else if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
			drawerLayout.closeDrawer(GravityCompat.START);
		} else if (viewPager.getCurrentItem() != 0) {
			selectTab(0);
		} else {
			moveTaskToBack(true);
		}
	}

	/**
	 * Handles clicks from every view that was given this activity as listener in the bind methods.
	 * Ids without a case are ignored.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			// Toolbar menu button that toggles the drawer open or closed.
			case com.lantazo.vendor.R.id.new_left_all_out:
				if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
					drawerLayout.closeDrawer(GravityCompat.START);
				} else {
					drawerLayout.openDrawer(GravityCompat.START);
				}
				break;
			case com.lantazo.vendor.R.id.ring_id_media:
				RingMediaFeedActivity.startActivity(HomeActivity.this);
				break;
			case com.lantazo.vendor.R.id.ring_id_media_cloud:
				MediaMainActivity.startMusicActivity(HomeActivity.this);
				break;
			case com.lantazo.vendor.R.id.ring_id_circle_layout:
				Intent intent = new Intent(HomeActivity.this, CircleParentActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(intent, 500);
				overridePendingTransition(com.lantazo.vendor.R.anim.slide_in_right_activity, com.lantazo.vendor.R.anim.slide_out_left_activity);

				break;
			case com.lantazo.vendor.R.id.ring_id_celebrity:
				Intent intent1 = new Intent(HomeActivity.this, RingCelebrityMainActivity.class);
				startActivity(intent1);
				overridePendingTransition(com.lantazo.vendor.R.anim.slide_in_right_activity, com.lantazo.vendor.R.anim.slide_out_left_activity);
				break;
			case com.lantazo.vendor.R.id.ring_id_newsportal:
				PageBaseActivity.startPageActivity(HomeActivity.this, BreakingNewsFeed.TYPE_NEWS_PORTAL);
				break;
			case com.lantazo.vendor.R.id.ring_id_sports:
				PageBaseActivity.startPageActivity(HomeActivity.this, 7);
				break;
			// The drawer picture, the top profile button and the drawer name all open the user's
			// own profile with request code 500.
			case com.lantazo.vendor.R.id.left_menu_my_profile_image:
			case com.lantazo.vendor.R.id.top_profile_btn:
			case com.lantazo.vendor.R.id.left_menu_full_name:
				Profile p = UserSession.getInstance(HomeActivity.this).getUserProfile();
				startActivityForResult(
						ProfileLauncher.getIntentForStartMainProfile(
								HomeActivity.this, p.getUserTableId(),
								p.getUserIdentity(), p.getFullName(), 0), 500);

				overridePendingTransition(com.lantazo.vendor.R.anim.slide_in_right_activity, com.lantazo.vendor.R.anim.slide_out_left_activity);
				break;
			// Acts only while the first tab is shown. It resets SettingsConstants.lastPage to 0,
			// so refreshMainNotificationCounts keeps the badge hidden afterwards, then opens
			// notifications for the user with role 0.
			case com.lantazo.vendor.R.id.new_right_notification: {
				if (viewPager.getCurrentItem() == 0) {
					SettingsConstants.lastPage = 0;
					notificationCounter.setVisibility(View.INVISIBLE);
					NotificationActivity.startNotificationActivity(HomeActivity.this, new UserRoleDto(0, UserSession.getInstance(App.getContext()).getUserTableId()));
				}
				break;
			}

			case com.lantazo.vendor.R.id.linear_new_add_frnd: {
				// When there are unseen incoming friend requests, the screen opens directly on its
				// tab 2.
				int incomingFriendCount = VideoListenerHub.getIncomingFriendCountUnseen();
				Intent i = new Intent(HomeActivity.this, AddFriendTabFragmentActivity.class);
				if (incomingFriendCount > 0) {
					i.putExtra("TAB_POSITION", 2); // direct to friend request tab
				}
				startActivity(i);
				break;
			}
			case com.lantazo.vendor.R.id.linear_my_code: {
				MyCodeActivity.startActivity(HomeActivity.this);
				overridePendingTransition(com.lantazo.vendor.R.anim.slide_in_right_activity, com.lantazo.vendor.R.anim.slide_out_left_activity);
				break;
			}
			case com.lantazo.vendor.R.id.linear_toolbar_settings: {
				Intent i = new Intent(getApplicationContext(), SettingsParentActivity.class);
				i.putExtra("TAB_POSITION", 3);
				startActivity(i);

				break;
			}
			case com.lantazo.vendor.R.id.linear_saved: {
				AnimUtils.startAnim(HomeActivity.this, new Intent(getApplicationContext(), SavedFeedsActivity.class), 0, AnimUtils.TransitionType.RIGHT_TO_LEFT);
				break;
			}
			case com.lantazo.vendor.R.id.card_view_agent: {
				RingAgentHomeActivity.start(HomeActivity.this);
				break;
			}
			case com.lantazo.vendor.R.id.card_view_expat_agent: {
				RingNrbAgentHomeActivity.start(HomeActivity.this);
				break;
			}
			case com.lantazo.vendor.R.id.card_view_easy_wallet:
			case com.lantazo.vendor.R.id.lml_bit_wallet_main_LL: {
				EasyWalletActivity.startActivity(HomeActivity.this);
				break;
			}

			case com.lantazo.vendor.R.id.ring_payment_wallet_new: {
				Intent intent2 = new Intent(getApplicationContext(), HomeWalletActivity.class);
				intent2.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent2);

				break;
			}

			case com.lantazo.vendor.R.id.linear_event: {
				Intent intent3 = new Intent(HomeActivity.this, EventLotteryHomeActivity.class);
				startActivity(intent3);
				overridePendingTransition(com.lantazo.vendor.R.anim.slide_in_right_activity, com.lantazo.vendor.R.anim.slide_out_left_activity);
				break;
			}
			case com.lantazo.vendor.R.id.ring_id_sign_out: {
				showSignOutDialog(this);
				break;
			}
			case com.lantazo.vendor.R.id.scrupbook_row: {
				Intent intent3 = new Intent(HomeActivity.this, AboutRingActivity.class);
				intent3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(intent3, 500);
				overridePendingTransition(com.lantazo.vendor.R.anim.slide_in_right_activity, com.lantazo.vendor.R.anim.slide_out_left_activity);
				break;
			}
			case com.lantazo.vendor.R.id.left_menu_settings_main: {
				Intent intent3 = new Intent(HomeActivity.this, SettingsParentActivity.class);
				AnimUtils.startAnim(HomeActivity.this, intent3, 0, AnimUtils.TransitionType.RIGHT_TO_LEFT);

				break;
			}
			// Reads the coin balance back from the drawer label, dropping any ':' and outer
			// spaces. The label must hold a plain integer for Long.parseLong to read it. For
			// example ": 250" becomes 250, which is passed on as the current coin amount.
			case com.lantazo.vendor.R.id.txt_buy_coin_left_menu: {
				TextView coinTV = findViewById(com.lantazo.vendor.R.id.wallet_coin_amount);
				String txt = coinTV.getText().toString().replace(":", "").trim();
				long coin = Long.parseLong(txt);
				WalletPaymentGatewayActivity.startActivity(HomeActivity.this, coin, true, false);

				break;
			}

			case com.lantazo.vendor.R.id.txt_earn_coin_left_menu: {
				Intent intent2 = new Intent(getApplicationContext(), HomeWalletActivity.class);
				intent2.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent2);
				break;
			}

			// Uses monetization id 4. When the entry or map is missing, the screen still opens
			// with an empty name and web address.
			case com.lantazo.vendor.R.id.card_view_investment: {
				String monetizationName = "";
				String webUrl = "";
				int monetizationId = 4;
				if (monetizationMap != null && monetizationMap.containsKey(monetizationId)) {
					MonetizationDTO monetizationDTO = monetizationMap.get(monetizationId);

					if (monetizationDTO != null) {
						monetizationName = monetizationDTO.getName();
						webUrl = monetizationDTO.getWebUrl();
					}
				}

				InvestmentHomeActivity.startInvestmentActivity(HomeActivity.this, monetizationName, webUrl);
				break;
			}
			// Uses monetization id 5. A missing entry still opens the screen, with an empty name.
			case com.lantazo.vendor.R.id.card_view_refer_and_earn: {
				String monetizationName = "";
				int monetizationId = 5;
				if (monetizationMap != null && monetizationMap.containsKey(monetizationId)) {
					MonetizationDTO monetizationDTO = monetizationMap.get(monetizationId);

					if (monetizationDTO != null) {
						monetizationName = monetizationDTO.getName();
					}
				}
				ReferAndEarnActivity.startReferAndEarnActivity(HomeActivity.this, monetizationName);
				break;
			}
			// Uses monetization id 2. Unlike the investment and refer cards, this screen opens
			// only when the entry exists.
			case com.lantazo.vendor.R.id.card_view_vip: {
				String monetizationName = "";
				int monetizationId = 2;
				if (monetizationMap != null && monetizationMap.containsKey(monetizationId)) {
					MonetizationDTO monetizationDTO = monetizationMap.get(monetizationId);
					if (monetizationDTO != null) {
						monetizationName = monetizationDTO.getName();
						MemberZoneHomeActivity.startMemberZoneActivity(HomeActivity.this, monetizationName);
					}
				}
				break;
			}
			// Opens the default page's profile with role 1 when the user has a page. If there is
			// no page, or the default page is null, it goes to page creation.
			case com.lantazo.vendor.R.id.card_view_my_page: {
				if (UserSession.getInstance(App.getContext()).getPageHelper().isAnyPageExist()) {
					Profile myPageProfile = UserSession.getInstance(App.getContext()).getPageHelper().getDefaultPage();
					if (myPageProfile != null)
						ProfileLauncher.startMainProfileWithRole(
								HomeActivity.this, myPageProfile.getUserTableId(),
								myPageProfile.getUserIdentity(), myPageProfile.getFullName(),
								myPageProfile.getProfileType(), new UserRoleDto(1, myPageProfile.getUserTableId()), true);
					else
						WelcomeToPageCreateActivity.startActivity(HomeActivity.this, 0, true);
				} else {
					WelcomeToPageCreateActivity.startActivity(HomeActivity.this, 0, true);
				}
				break;
			}
			case com.lantazo.vendor.R.id.floating_btn_more_feature: {
				MoreFeatureActivity.startMoreActivity(HomeActivity.this);
				break;
			}
			case com.lantazo.vendor.R.id.search_layout: {
				GlobalSearchActivity.startActivity(HomeActivity.this);
				break;
			}
			default:
				break;
		}
	}

	/**
	 * Locale setup runs again on each configuration change, so the language chosen by the app
	 * survives events such as a rotation.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		LocaleHelper.onCreate(HomeActivity.this);
	}

	/**
	 * Restores Bridge state and prepares the shared Facebook callback manager before
	 * super.onCreate. The manager is created once and reused while the static field holds it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Bridge.restoreInstanceState(this, savedInstanceState);
		ServerUrls.setDontHaltCommunication(true);

		if (AppUtils.callbackManager == null)
			AppUtils.callbackManager = CallbackManager.Factory.create();

		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		// An intent carrying DESTROY_SELF only closes the activity, removing the task on API 21
		// and above. The early return skips all setup.
		if (intent.getBooleanExtra("DESTROY_SELF", false)) {
			if (Build.VERSION.SDK_INT >= 21)
				finishAndRemoveTask();
			else
				finish();
			return;
		}
		try {
			NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			// Clears every notification of the app except while a call is active. Any failure is
			// only logged.
			if (!CallProperty.getInstance().isCallEngaged()) {
				manager.cancelAll();
			}
		} catch (Exception e) {
			ShareHelper.printStackTrace("HomeActivity", e);
		}
		// Auto-login is needed to reach the home screen. Without it the user goes to the splash
		// screen. The multi-login flag written by markSessionExpired is cleared here first.
		boolean autologin = PreferenceUtils.getBoolean("autologin", false);
		if (autologin) {
			PreferenceUtils.removePref("prefMltplLgn");
			// The full screen is built only if the app was not just updated, the session is logged
			// in, and both the welcome and congrats flags are false. The welcome flag defaults to
			// true, so when it is missing the user goes to password-less sign-in.
			if (!ServerUrls.isAppUpdated("HomeActivity") && UserSession.isLoogedIn(App.getContext())
					&& !PreferenceUtils.getBoolean("prefWelcomeViewed", true)
					&& !PreferenceUtils.getBoolean("prefCongratsViewed", false)) {
				doOnCreateWorks(savedInstanceState);
			} else {
				PasswordLessSignInActivity.startActivityForExistingUser(this);
			}

		} else {
			SplashScreen.startActivityIfNotLoggedIn(this);
		}

		// Runs on every path except DESTROY_SELF, including when the user is sent elsewhere.
		RingIdAdSDK.initialize(this);
	}

	/**
	 * Removes the listener with the same actionIds array used to add it, and stops the offline
	 * text rotation. Bridge state is cleared after super.onDestroy.
	 */
	@Override
	protected void onDestroy() {

		DataPacketQueueProcessor.getInstance().removeActionReceiveListener(actionIds, this);
		offlineTextHandler.removeCallbacksAndMessages(null);
		if (MediaUploadManager.getInstance() != null) {
			MediaUploadManager.getInstance().removeMediaUploadManager();
		}
		super.onDestroy();
		Bridge.clear(this);
	}

	/**
	 * Handles local events from DataPacketQueueProcessor. One try/catch covers every case, so a
	 * payload of the wrong type is logged instead of thrown.
	 */
	@Override
	public void onLocalDataReceived(final int actionId, final Object object) {
		try {
			switch (actionId) {
				// Stores the message and marks the dialog to finish the activity, then raises
				// event 3, which opens the update dialog.
				case 10101: {
					sessionMessage = (String) object;
					finishOnDialogClose = true;
					handleSessionEvent(3);
					break;
				}

				// Closes the drawer if it is open and switches to tab 1.
				case 6050: {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {

							if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
								drawerLayout.closeDrawer(GravityCompat.START);
							}

							selectTab(1);
						}
					});
					break;
				}
				case 6035: {
					if (object instanceof String) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								CallUtils.showCallEndMsg("HomeActivity", (String) object);
							}
						});
					}
					break;
				}
				case 5555: {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ringStudioDataCALL();
						}
					});
					break;
				}

				// A null payload hides the mining hub entry and a String shows it with that
				// address. Any other type is ignored.
				case 6019:
					if (object == null) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showMiningHubButton(null);
							}
						});
						return;
					}

					if (object instanceof String) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showMiningHubButton((String) object);
							}
						});
					}
					break;

				// Replays an activity result sent as a Bundle with requestCode, resultCode and
				// intentData. It is dropped when the screen is not visible.
				case 6010: {
					Bundle bundle = (Bundle) object;
					int requestCode = bundle.getInt("requestCode");
					int resultCode = bundle.getInt("resultCode");
					Intent data = (Intent) bundle.getParcelable("intentData");
					if (isActivityVisible) {
						onActivityResult(requestCode, resultCode, data);
					}
					break;
				}
				// The payload is a Boolean that is true when there is no internet. Nothing is done
				// once the activity is finishing.
				case 6008: {
					if (HomeActivity.this.isFinishing()) {
						return;
					}
					final boolean noInternet = (Boolean) object;
					this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								setNoNetworkVisible(noInternet);
							} catch (Exception e) {
								ShareHelper.printStackTrace("HomeActivity", e);
							}
						}
					});
					break;
				}

				// Only the exact string "friendReqCount", in any letter case, refreshes the friend
				// request badge.
				case 5004:
					if (String.class.isInstance(object) && ((String) object).equalsIgnoreCase("friendReqCount")) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								updateUIForFriendRequestNotification();
							}
						});
					}
					break;
				// Recomputes the page and user chat counts. showUnreadChatDialog sends this event
				// after marking all chats read.
				case 6005: {
					refreshPageChatCounts();
					updateChatNotificationCount(false);
					break;
				}
				default:
					break;
			}
		} catch (Exception e) {
			ShareHelper.printStackTrace("HomeActivity", e);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		isActivityVisible = false;
	}

	/**
	 * Runs after onCreate. It applies the stored mood to the offline panel and the current network
	 * state to the no-network banner.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		hideShowOfflineStatusPanle();

		boolean noInternet = DataPacketQueueProcessor.getInstance().isNoInternetAvailable();
		setNoNetworkVisible(noInternet);

	}

	/**
	 * Handles server replies for the registered actions. A check byte above 1 is logged and
	 * ignored, except for action 75 while logged in with an expired session, which marks the
	 * session expired and raises event 2.
	 */
	@Override
	public void onReceivedMessage(final ServerMessage data) {
		try {
			int action = data.getAction();
			int check = data.getCheckByte();
			if (check > 1) {
				ShareHelper.errorLog("HomeActivity", data.getAction() + "<onReceived>");
				if (action != 75 || !ServerUrls.isLoggedin() || !ServerUrls.isSessionExpire()) {
					return;
				}
				markSessionExpired();
				handleSessionEvent(2);
				return;
			}

			final JSONObject json = data.getJsonObject();
			switch (action) {
				// On success, a reply with "mg" sets finishOnDialogClose from the validate code
				// and shows the update dialog if that key is present. On failure, a true validate
				// code shows the dialog and finishes on close. Otherwise only reason codes 24, 79
				// and 49 expire the session and raise event 1.
				case 20:
					if (json.getBoolean(JsonKeys.SUCCESS)) {
						if (json.has("mg")) {
							finishOnDialogClose = json.optBoolean(JsonKeys.VALIDATE_CODE, false);
							if (json.has(JsonKeys.VALIDATE_CODE)) {
								sessionMessage = json.optString("mg", "");
								handleSessionEvent(3);
							}
						}
						return;
					}
					finishOnDialogClose = json.optBoolean(JsonKeys.VALIDATE_CODE, false);
					if (finishOnDialogClose) {
						sessionMessage = json.optString("mg", "");
						handleSessionEvent(3);
						return;
					}
					if (json.has("rc")) {
						int reasonCode = json.getInt("rc");
						if (reasonCode != 24 && reasonCode != 79 && reasonCode != 49) {
							return;
						}
						markSessionExpired();
						sessionMessage = json.optString("mg", "");
						handleSessionEvent(1);
					}
					return;

				// Listed only to end handling early, so the default case shows no toast for it.
				case 22:
					return;

				// Reads "lnt" when present, then tints the settings icon on the UI thread: red
				// when lnt is not 1, the hint colour otherwise.
				case 28:
					if (json.optBoolean(JsonKeys.SUCCESS)) {
						if (json.has("lnt")) {
							useDefaultSettingsColor = json.getInt("lnt") == 1;
						}
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (!useDefaultSettingsColor) {
									settingsImage.setColorFilter(ContextCompat.getColor(HomeActivity.this,
											com.lantazo.vendor.R.color.rng_red));
								} else {
									settingsImage.setColorFilter(ContextCompat.getColor(HomeActivity.this,
											com.lantazo.vendor.R.color.navigation_icons_hint_color));
								}
							}
						});
					}
					return;

				// When the invalid-session flag is set, both login preferences are cleared and
				// event 4 is raised. Otherwise reason code 21 expires the session and raises event
				// 2. Other replies are ignored.
				case 76:
					if (PreferenceUtils.getBoolean("prefSssnInvldUidBl", false)) {
						ShareHelper.debugLog("HomeActivity", "PREF_SESSION_INVALID_UID_BOOL true");
						PreferenceUtils.putBoolean("issessionexpire", true);
						PreferenceUtils.putBoolean("pref_is_loggedin", false);
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								handleSessionEvent(4);

							}
						});
						return;
					}
					if (json.has("rc") && json.getInt("rc") == 21) {
						ShareHelper.debugLog("HomeActivity", "LOGGED_IN_FROM_ANOTHER_DEVICE");
						markSessionExpired();
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								ShareHelper.debugLog("HomeActivity", "LOGGED_IN_FROM_ANOTHER_DEVICE run");
								handleSessionEvent(2);

							}
						});
					}
					return;

				// Parses the country and currency list whenever the success key is present,
				// whatever its value.
				case 77:
					if (json.has(JsonKeys.SUCCESS)) {
						CountryCurrencyParser.parseCountryAndCurrencyList(json);
					}
					return;

				// Any reply refreshes the notification and page badges.
				case 113:
					ShareHelper.debugLog("HomeActivity", " Onreceived MainActivity  " + data.getJsonObject().toString());
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							refreshMainNotificationCounts();
						}
					});
					return;

				// Shows the server message as a long toast on success.
				case 117:
					if (json.getBoolean(JsonKeys.SUCCESS)) {
						final String message = json.optString("mg");
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(HomeActivity.this, message, Toast.LENGTH_LONG).show();
							}
						});
					}
					return;

				// On success, stores the message and raises event 6 on the UI thread.
				case 120:
					if (json.getBoolean(JsonKeys.SUCCESS)) {
						sessionMessage = json.optString("mg", "");
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								handleSessionEvent(6);
							}
						});
					}
					return;

				// Re-reads the stored mood to show or hide the offline panel.
				case 193:
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							hideShowOfflineStatusPanle();
						}
					});
					return;

				case 253:
					json.getLong("albId");
					if (json.getBoolean(JsonKeys.SUCCESS)) {
						this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (isActivityVisible) {
									toast("" + getString(com.lantazo.vendor.R.string.media_add_to_album_success));
								}
							}
						});
					}
					return;

				// On success, passes the content id to the album fragment with the reply's client
				// packet id and shows a toast when visible. Reason code 5009 passes a null content
				// id instead. Any other failure shows "mg" if present and the screen is visible.
				case 258:
					if (json.getBoolean(JsonKeys.SUCCESS)) {
						final String contentId = json.getString("cntntId");
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mediaEventListener.processOnReceive(data.getClientPacketID(), contentId, getApplicationContext());
								if (isActivityVisible) {
									AppUtils.toast(getApplicationContext(),
											getString(com.lantazo.vendor.R.string.media_add_to_album_success));
								}
							}
						});
						return;
					}
					if (json.has("rc") && json.getInt("rc") == 5009) {
						mediaEventListener.processOnReceive(data.getClientPacketID(), null, getApplicationContext());
						return;
					}
					if (json.has("mg")) {
						final String message = json.getString("mg");
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (isActivityVisible) {
									AppUtils.toast(getApplicationContext(), "" + message);
								}
							}
						});
					}
					return;

				// Success starts a forced contact sync. Failure only flags the phone contacts to
				// be synced later.
				case 284:
					if (json.optBoolean(JsonKeys.SUCCESS)) {
						ContactSyncManager.getInstance().syncContact(true);
						return;
					}
					ContactSyncManager.getInstance().setShouldSyncPhoneContacts();
					return;

				// Shows the update icon and panel only when the server version parses as an
				// integer above the installed version code. For example "412" against 410 shows
				// them, and "410" hides them. A non-numeric version changes nothing.
				case 298:
					ShareHelper.errorLog("HomeActivity", json.toString());
					if (json.getBoolean(JsonKeys.SUCCESS)) {
						String version = json.getString(JsonKeys.VERSION);
						if (isParsable(version)) {
							if (Integer.parseInt(version) > AppUtils.getVersionCode(this)) {
								HomeActivity.this.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										newVersionIcon.setVisibility(View.VISIBLE);
										showHideUpdateAppPanel(true);
									}
								});
							} else {
								HomeActivity.this.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										newVersionIcon.setVisibility(View.GONE);
										showHideUpdateAppPanel(false);
									}
								});
							}
						}
					}
					return;

				// Items under "rect" come first and those under "circle" are appended, each in
				// TreeMap key order. The list is then written as JSON to shared preferences on the
				// UI thread. Any parse error is logged and nothing is saved.
				case 401:
					if (json.optBoolean(JsonKeys.SUCCESS)) {
						try {
							moreFeatureItems = new ArrayList<HodgePodgeItem>();

							if (json.has("rect")) {
								TreeMap rectMap = (TreeMap) HodgePodgeItem.convertJsonToData(json, "rect", 5).getHodgePodgeItemMap();
								moreFeatureItems = new ArrayList<HodgePodgeItem>(rectMap.values());
							}

							if (json.has("circle")) {
								TreeMap circleMap = (TreeMap) HodgePodgeItem.convertJsonToData(json, "circle", 5).getHodgePodgeItemMap();
								ArrayList<HodgePodgeItem> list = new ArrayList<HodgePodgeItem>(circleMap.values());
								moreFeatureItems.addAll(list);
							}

							HomeActivity.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									String moreItemsJson = new JsonConverter().toJson(moreFeatureItems);
									SharedPreferences.Editor editor = sharedPreferences.edit();
									editor.putString("prefnewsfeedmoreitems", moreItemsJson);
									editor.apply();
								}
							});
						} catch (Exception e) {
							ShareHelper.errorLog("HomeActivity", e.toString());
						}
					}
					return;

				// On success, parses into a new map and assigns it in one step, then shows the
				// new-style drawer with one card per present id. For example, a reply holding ids
				// 1 and 3 shows the agent and easy-wallet cards and hides the other four. On
				// failure, the old-style menu is shown.
				case 511:
					if (json.getBoolean(JsonKeys.SUCCESS)) {
						HashMap<Integer, MonetizationDTO> parsedMap = new HashMap<>();
						MonetizationDTO.parseMonetaizationDTO(json, parsedMap, "mntztnLst");
						monetizationMap = parsedMap;
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								oldStyleMenu.setVisibility(View.GONE);
								newStyleMenu.setVisibility(View.VISIBLE);
								try {
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											if (monetizationMap.containsKey(1)) {
												// Image address is the image server base followed by
												// the entry's image path.
												String imageUrl = ServerUrls.getImageServerBaseUrl() + monetizationMap.get(1).getImage();
												ImageLoadUtils.loadRatioImage(imageUrl, agentImage);

												agentCard.setVisibility(View.VISIBLE);
											} else {
												agentCard.setVisibility(View.GONE);
											}
											if (monetizationMap.containsKey(6)) {
												String imageUrl = ServerUrls.getImageServerBaseUrl() + monetizationMap.get(6).getImage();
												ImageLoadUtils.loadRatioImage(imageUrl, expatAgentImage);

												expatAgentCard.setVisibility(View.VISIBLE);
											} else {
												expatAgentCard.setVisibility(View.GONE);
											}
											if (monetizationMap.containsKey(2)) {
												String imageUrl = ServerUrls.getImageServerBaseUrl() + monetizationMap.get(2).getImage();
												ImageLoadUtils.loadRatioImage(imageUrl, vipImage);

												vipCard.setVisibility(View.VISIBLE);
											} else {
												vipCard.setVisibility(View.GONE);
											}
											if (monetizationMap.containsKey(3)) {
												String imageUrl = ServerUrls.getImageServerBaseUrl() + monetizationMap.get(3).getImage();
												ImageLoadUtils.loadRatioImage(imageUrl, easyWalletImage);

												easyWalletCard.setVisibility(View.VISIBLE);
											} else {
												easyWalletCard.setVisibility(View.GONE);
											}
											if (monetizationMap.containsKey(4)) {
												String imageUrl = ServerUrls.getImageServerBaseUrl() + monetizationMap.get(4).getImage();
												ImageLoadUtils.loadRatioImage(imageUrl, investmentImage);

												investmentCard.setVisibility(View.VISIBLE);
											} else {
												investmentCard.setVisibility(View.GONE);
											}
											if (monetizationMap.containsKey(5)) {
												String imageUrl = ServerUrls.getImageServerBaseUrl() + monetizationMap.get(5).getImage();
												ImageLoadUtils.loadRatioImage(imageUrl, referAndEarnImage);

												referAndEarnCard.setVisibility(View.VISIBLE);
											} else {
												referAndEarnCard.setVisibility(View.GONE);
											}

										}
									});
								} catch (Exception e) {

								}

							}
						});
						return;
					}
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							oldStyleMenu.setVisibility(View.VISIBLE);
							newStyleMenu.setVisibility(View.GONE);
						}
					});
					return;

				case 1013:
					if (json.getBoolean(JsonKeys.SUCCESS)) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								refreshMainNotificationCounts();
							}
						});
					}
					return;

				// Updates the total, coin and gift labels from the wallet object. Only the first
				// cash balance entry is shown. With no entries the label reads the empty currency
				// and 0.
				case 1026:
					if (json.optBoolean(JsonKeys.SUCCESS)) {
						JSONObject wallet = json.getJSONObject(JsonKeys.WALLET);
						final int coin = wallet.optInt(JsonKeys.COIN);
						final int giftCoin = wallet.optInt(JsonKeys.GIFT_COIN);
						totalCoin = wallet.optLong(JsonKeys.TOTAL_COIN);
						String currency;
						long balance;
						if (json.has(JsonKeys.CASH_BALANCE_LIST) && json.getJSONArray(JsonKeys.CASH_BALANCE_LIST).length() > 0) {
							JSONObject cashBalance = json.getJSONArray(JsonKeys.CASH_BALANCE_LIST).getJSONObject(0);
							balance = cashBalance.optLong(JsonKeys.BALANCE);
							currency = cashBalance.optString(JsonKeys.CURRENCY);
						} else {
							currency = "";
							balance = 0L;
						}
						final String cashCurrency = currency;
						final long cashBalanceAmount = balance;
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								totalCoinText.setText("" + totalCoin);
								((TextView) findViewById(com.lantazo.vendor.R.id.wallet_coin_amount)).setText("" + coin);
								((TextView) findViewById(com.lantazo.vendor.R.id.wallet_amount_gift)).setText("" + giftCoin);
								((TextView) findViewById(com.lantazo.vendor.R.id.total_cash_balance)).setText(cashCurrency + " " + cashBalanceAmount);
							}
						});
					}
					return;

				case 1036:
					try {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (PreferenceUtils.hasPref("pref_lst_sgnp_uId_rfr")) {
									PreferenceUtils.removePref("pref_lst_sgnp_uId_rfr");
								}
								if (PreferenceUtils.hasPref("prefInstalledReferrer")) {
									PreferenceUtils.removePref("prefInstalledReferrer");
								}
							}
						});
					} catch (Exception e) {
						ShareHelper.errorLog("HomeActivity", e.toString());
					}
					return;

				// Either reply, when successful, requests fresh wallet info, whose answer arrives
				// as action 1026.
				case 1049:
				case 1051:
					if (json.getBoolean(JsonKeys.SUCCESS)) {
						WalletRequests.sendWalletInfoRequest();
					}
					return;

				// The total label shows coin plus gift as an int sum. For example 120 coins and 30
				// gift coins show 150.
				case 1082:
					if (json.optBoolean(JsonKeys.SUCCESS)) {
						JSONObject wallet = json.getJSONObject(JsonKeys.WALLET);
						final int coin = wallet.optInt(JsonKeys.COIN);
						final int giftCoin = wallet.optInt(JsonKeys.GIFT_COIN);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								int total = coin + giftCoin;
								((TextView) findViewById(com.lantazo.vendor.R.id.txt_total_my_coin_balance)).setText("" + total);
								((TextView) findViewById(com.lantazo.vendor.R.id.wallet_coin_amount)).setText("" + coin);
								((TextView) findViewById(com.lantazo.vendor.R.id.wallet_amount_gift)).setText("" + giftCoin);
							}
						});
					}
					return;

				case 1096:
					if (json.optBoolean(JsonKeys.SUCCESS, false)) {
						LiveStreamingParser.parseGiftProducts(json);
					}
					return;

				// Parses the live notification and posts it only when its user id is positive and
				// is not the signed-in user.
				case 2006:
					if (json.getBoolean(JsonKeys.SUCCESS)) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								LiveStreamingUserDTO dto = LiveStreamingParser.parseNotification(json);
								if (dto.getUtId() > 0L
										&& dto.getUtId() != UserSession.getInstance(App.getContext()).getUserTableId()) {
									LiveUtils.sendLiveNotification(HomeActivity.this, dto,
											dto != null ? dto.getUtId() : 0L, 3, json.optString("mg"));
								}
							}
						});
					}
					return;

				case 2007:
					if (json.getBoolean(JsonKeys.SUCCESS)) {
						LiveStreamingParser.parseRoomList(json);
					}
					return;

				case 2016:
					if (json.optBoolean(JsonKeys.SUCCESS)) {
						ChannelDataParser.getChannelCategoryDTOList(json);
					}
					return;

				// Any other registered action that carries "mg" shows it as a short toast.
				default:
					if (json.has("mg")) {
						showToastOnUiThread(json.getString("mg"));
					}
					return;
			}
		} catch (Exception e) {
			ShareHelper.printStackTrace("HomeActivity", e);
		}
	}

	@Override
	public void onRequest(int request) {
		// Request 6 fetches the latest home banner settings.
		if (request == 6) {
			FriendRequestSender.sendHomeFeedBannerSettings();//getting last home banner settings
		}
	}

	/**
	 * Code 7 starts the live publisher only when all three of camera, audio and phone state are
	 * granted. Code 20 updates the sdcard path when read storage is granted and toasts otherwise.
	 * Code 123 checks only the first two results, camera and read storage, before opening video
	 * creation.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		if (requestCode == 7) {
			if (grantResults != null && grantResults.length >= 3) {
				if (grantResults[0] == 0
						&& grantResults[1] == 0
						&& grantResults[2] == 0) {
					startLivePublisher();
				} else {
					Toast.makeText(HomeActivity.this, App.getContext().getResources().getString(com.lantazo.vendor.R.string.microphone_camera_andtelephone_permi_denied), Toast.LENGTH_SHORT).show();
				}
			}
		} else if (requestCode == 20) {
			for (int i = 0; i < grantResults.length; i++) {

				ShareHelper.debugLog("onRequestPermissionsResult", "permissions[i]:" + permissions[i] + ":grantResults[i]:" + grantResults[i]);
				if (permissions[i].equalsIgnoreCase("android.permission.READ_EXTERNAL_STORAGE")) {
					if (grantResults[i] == 0) {
						ShareHelper.debugLog("onRequestPermissionsResult", "updateSdcardFilePath");
						ChatUtils.updateSdcardFilePath();

					} else {
						Toast.makeText(getApplicationContext(), com.lantazo.vendor.R.string.sdcard_permission_denied, Toast.LENGTH_SHORT).show();
					}
				}

			}
		} else if (requestCode == 123) {
			if (grantResults != null && grantResults.length > 1) {
				if (grantResults[0] == 0
						&& grantResults[1] == 0) {
					startActivity(new Intent(HomeActivity.this, CreateVideoActivity.class));

				} else {
					Toast.makeText(HomeActivity.this,
									getString(com.lantazo.vendor.R.string.storage_and_camera_permi_denied),
									Toast.LENGTH_SHORT)
							.show();
				}
			}
		}

	}

	/**
	 * Refreshes the header, friend request count, page chat count and notification badges. It sets
	 * isActivityVisible before handleSessionEvent(0), so a session event stored while hidden is
	 * shown now.
	 */
	@Override
	public void onResume() {
		super.onResume();
		try {
			if (!ServerUrls.getSessionId().equalsIgnoreCase("") || ServerUrls.getSessionId().length() > 1) {
				updateProfileHeader();
			}
			updateUIForFriendRequestNotification();
			refreshPageChatCounts();
			refreshMainNotificationCounts();

			isActivityVisible = true;

			handleSessionEvent(0);

			Intent intent = getIntent();
			if (intent != null && intent.hasExtra("RING_LIVE_DATA_NEED")
					&& intent.getBooleanExtra("RING_LIVE_DATA_NEED", false)) {
				Profile profile = UserSession.getInstance(this).getUserProfile();
				if (profile != null) {
					int otpVerified = WalletUtils.isOTPVerified();
					boolean notVerified = otpVerified != 2 && otpVerified != 1;
					AppUtils.saveLoginProviderData(this, profile.getUserTableId(), profile.getUserIdentity(), profile.getFullName(), profile.getImagePath(), profile.getMobilePhone(), profile.getMobileDialingCode(), notVerified);
				}
			}
		} catch (Exception e) {
			ShareHelper.printStackTrace("HomeActivity", e);
		}
	}

	/**
	 * Saves the tab count, pager id and titles. initViewPager uses the count and id to find and
	 * remove the fragments restored under the old tags.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("tabsCount", pagerAdapter.getCount());
		outState.putInt("view_pager_id", viewPager.getId());
		outState.putStringArray("titles", pagerAdapter.getTitles().toArray(new String[0]));
		Bridge.saveInstanceState(this, outState);
	}

	public void pushNotification() {
		// Requests an FCM token only while the sent flag is false, so the token is fetched until
		// its sending is recorded.
		boolean sent = PreferenceUtils.getBoolean("pref_dvc_tkn_snt_stts", false);
		if (!sent) {
			FcmHelper.getFCMToken();
		}

	}

	/**
	 * Returns true only if Integer.parseInt accepts the text. For example "42" gives true, while
	 * "4.2" and "" give false.
	 */
	public static boolean isParsable(String input) {
		boolean parsable = false;
		try {
			Integer.parseInt(input);
			parsable = true;
		} catch (NumberFormatException e) {
		}
		return parsable;
	}

	/**
	 * Each list uses its full address when its stored fetch time is 0, and otherwise an update
	 * address built from that time. On API 11 and above both tasks run on the thread pool at once.
	 * Below that they use plain execute.
	 */
	public void ringStudioDataCALL() {
		long frameUpdateTime = PreferenceUtils.getLong("frame_data_fetch_update_time", 0L);
		String frameListUrl;
		if (frameUpdateTime == 0L) {
			frameListUrl = StudioConfig.getFrameListUrl();
		} else {
			frameListUrl = StudioConfig.getFrameListUpdateUrl(frameUpdateTime);
		}

		long audioUpdateTime = PreferenceUtils.getLong("audio_data_fetch_update_time", 0L);
		String audioListUrl;
		if (audioUpdateTime == 0L)
			audioListUrl = StudioConfig.getAudioListUrl();
		else
			audioListUrl = StudioConfig.getAudioListUpdateUrl(audioUpdateTime);

		if (Build.VERSION.SDK_INT >= 11) {
			new StudioDataTasks.AudioListTask(audioListUrl, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
			new StudioDataTasks.FrameListTask(frameListUrl, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
		} else {
			new StudioDataTasks.AudioListTask(audioListUrl, null).execute(new Void[0]);
			new StudioDataTasks.FrameListTask(frameListUrl, null).execute(new Void[0]);
		}
	}

	public void showHideOfflineStatusText(boolean isSTKNeedToShow) {
		if (isSTKNeedToShow) {
			offlinePanel.setVisibility(View.VISIBLE);
			goOnlineText.setText(getString(com.lantazo.vendor.R.string.user_go_online_text));
			offlineCloseButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showHideOfflineStatusText(false);
				}
			});
			iAmOnlineText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					FriendRequestSender.sendMoodChange(1);// changing mood
				}
			});
			UIUtils.clickify(this, goOnlineText, getString(com.lantazo.vendor.R.string.user_go_online_text), new ClickSpan.ClickListener() {
				@Override
				public void onClick() {
					FriendRequestSender.sendMoodChange(1);// changing mood
				}
			});
			startOfflineTextChangeThread();
		} else {
			offlinePanel.setVisibility(View.GONE);
			stopOfflineTextRotation();
		}
	}

	/**
	 * Showing wires the update button to open the app's store page through ACTION_VIEW with the
	 * package name. Hiding only hides the panel.
	 */
	public void showHideUpdateAppPanel(boolean isShowUpdate) {
		if (isShowUpdate) {
			updatePanel.setVisibility(View.VISIBLE);
			updateButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + ShareHelper.getDynamicPackageName()));
					startActivity(i);
				}
			});

		} else {
			updatePanel.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the first string, drops any queued step so repeated calls do not stack, then advances
	 * every 5 seconds and wraps at the end. With three strings the index goes 0, 1, 2, 0. The
	 * array needs at least one entry.
	 */
	public void startOfflineTextChangeThread() {
		offlineTextIndex = 0;
		offlineStatusText.setText(offlineTexts[0]);
		offlineTextHandler.removeCallbacksAndMessages(null);
		offlineTextHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (offlineTextIndex == offlineTexts.length - 1) {
					offlineTextIndex = 0;
				} else {
					offlineTextIndex++;
				}
				offlineStatusText.setText(offlineTexts[offlineTextIndex]);
				offlineTextHandler.postDelayed(this, 5000L);
			}
		}, 5000L);
	}

	/**
	 * Uses the application context, so the toast does not hold on to this activity.
	 */
	public void toast(final String toast_message) {
		Toast.makeText(App.getContext(), toast_message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * A hide request keeps the stored count and only hides the badge. Otherwise the count is
	 * recomputed first. The badge is always hidden while tab 3 is current, and shows the count
	 * only when it is above 0.
	 */
	public void updateChatNotificationCount(final boolean hide) {
		if (!hide) {
			long mSelfID = UserSession.getInstance(App.getContext()).getUserTableId();
			ChatLogStore store = ChatLogStore.getInstance();
			unreadChatCount = store.size(mSelfID);
		}
		HomeActivity.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				TextView notfView = HomeActivity.this.getNotificationTextView(3);
				if (notfView == null) {
					return;
				}

				if (viewPager.getCurrentItem() == 3) {
					notfView.setVisibility(View.GONE);
					return;
				}

				if (hide) {
					notfView.setVisibility(View.GONE);
					return;
				}

				if (unreadChatCount > 0) {
					notfView.setVisibility(View.VISIBLE);
					notfView.setText("" + unreadChatCount);
				} else {
					notfView.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Adds a signed change to the stored total and shows it. For example 500 plus -20 shows 480.
	 * It sets the label directly, so it must be called on the UI thread.
	 */
	public void updateTotalCoin(int coin) {
		totalCoin = totalCoin + coin;
		String text = "" + totalCoin;
		totalCoinText.setText(text);
	}

	/**
	 * Shows the unseen incoming request count on the add-friend badge when it is above 0, and
	 * makes the badge invisible otherwise.
	 */
	public void updateUIForFriendRequestNotification() {
		int confirmFriendCount = VideoListenerHub.getIncomingFriendCountUnseen();

		ShareHelper.errorLog("HomeActivity", "" + confirmFriendCount);

		if (confirmFriendCount <= 0) {
			ShareHelper.errorLog("HomeActivity", "" + confirmFriendCount);
			friendRequestCounter.setVisibility(View.INVISIBLE);
		} else {
			if (viewPager.getCurrentItem() == 0) {
				friendRequestCounter.setText("" + confirmFriendCount);
				friendRequestCounter.setVisibility(View.VISIBLE);
			} else {
				friendRequestCounter.setText("" + confirmFriendCount);
				friendRequestCounter.setVisibility(View.VISIBLE);
			}
		}
	}


	/**
	 * Hides the chat log delete bar only if it is showing. Called on every page change.
	 */
	private void removeChatLogBar() {
		if (chatLogDeleteBar.getVisibility() == View.VISIBLE) {
			chatLogDeleteBar.removeView();
		}
	}

	/**
	 * Flags the session as expired and removes the stored id. It keeps the current identity as the
	 * last used id only when it is not blank, and sets the multi-login flag that onCreate clears
	 * on the next auto-login.
	 */
	private void markSessionExpired() {
		PreferenceUtils.putBoolean("issessionexpire", true);
		PreferenceUtils.removePref("prefRingID");
		String identity = UserSession.getInstance(getApplicationContext()).getUserIdentity();
		if (identity != null && identity.trim().length() > 0) {
			PreferenceUtils.putString("prefLstUsdRingID", identity);
		}

		PreferenceUtils.putBoolean("prefMltplLgn", true);
	}

	/**
	 * One update listener shows the shadow while the write-status menu is open. Most menu actions
	 * click the shadow first so that every open menu collapses before the next screen opens.
	 */
	private void setupClickListeners() {
		moreFeatureButton.setOnClickListener(this);
		FloatingActionsMenu.OnFloatingActionsMenuUpdateListener l = new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
			@Override
			public void onMenuExpanded() {
				shadowView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onMenuCollapsed() {
				shadowView.setVisibility(View.GONE);
			}
		};

		discoverButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HomeActivity.this, ChannelDiscoverActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				AnimUtils.startAnim(HomeActivity.this, intent, 0, AnimUtils.TransitionType.RIGHT_TO_LEFT);
			}
		});

		writeStatusMenu.setOnFloatingActionsMenuUpdateListener(l);
		// Opens search with the arguments 2, null and 1.
		friendOnlyFab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shadowView.performClick();
				GlobalSearchActivity.startActivity(HomeActivity.this, 2, null, 1);
			}
		});

		myPageFab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shadowView.performClick();
				// Opens the default page with role 1, or page creation when the user has no page.
				if (UserSession.getInstance(App.getContext()).getPageHelper().isAnyPageExist()) {
					Profile myPageProfile = UserSession.getInstance(App.getContext()).getPageHelper().getDefaultPage();
					ProfileLauncher.startMainProfileWithRole(HomeActivity.this, myPageProfile.getUserTableId(),
							myPageProfile.getUserIdentity(), myPageProfile.getFullName(), myPageProfile.getProfileType(),
							new UserRoleDto(1, myPageProfile.getUserTableId()), false);
				} else {
					WelcomeToPageCreateActivity.startActivity(HomeActivity.this, 0, false);
				}
			}
		});

		updateFeedFab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shadowView.performClick();
				// Opens the user's own posting screen with privacy option 25.
				MyBookActivity.startActivityForOwnPost(HomeActivity.this,
						new PrivacyOption(25));
			}
		});

		walletFab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shadowView.performClick();
				Intent intent = new Intent(getApplicationContext(), HomeWalletActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
		});

		helpDeskFab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shadowView.performClick();
				HelpDescActivity.startActivity(HomeActivity.this);
			}
		});

		easyWalletFab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shadowView.performClick();
				EasyWalletActivity.startActivity(HomeActivity.this);
			}
		});

		ringStudioFab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shadowView.performClick();
				// Opens video creation only when permissions are already held. Otherwise the code
				// 123 result opens it later.
				if (isCameraPermiTaken()) {
					Intent cameraIntent = new Intent(HomeActivity.this, CreateVideoActivity.class);
					startActivity(cameraIntent);
				}
			}
		});

		// Collapses whichever of the two floating menus is open, with animation.
		shadowView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (writeStatusMenu.isExpanded()) {
					writeStatusMenu.collapse(true/*animation*/);
				}
				if (goLiveMenu.isExpanded()) {
					goLiveMenu.collapse(true/*animation*/);
				}
			}
		});

		goLiveFab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shadowView.performClick();
				// Starts publishing only when camera, audio and phone state are granted. Otherwise
				// the code 7 result starts it.
				if (HomeActivity.this.checkCameraAudioPhonePermissions()) {
					startLivePublisher();
				}
			}
		});

		liveDiscoverFab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shadowView.performClick();
				Intent intent = new Intent(HomeActivity.this, LiveDiscoverActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
		});
	}

	/**
	 * Fills the drawer name, formatted id and picture from the session profile. Any failure, such
	 * as a missing profile, is only logged.
	 */
	private void updateProfileHeader() {
		try {
			fullNameText.setText(UserSession.getInstance(HomeActivity.this).getUserProfile().getFullName());
			Profile profile = UserSession.getInstance(HomeActivity.this).getUserProfile();

			formattedUserId = profile.getFormatedUId();
			ringIdText.setText(formattedUserId);

			ProfileUtils.setImageFromProfile(ImageLoader.with(HomeActivity.this), profileImage, profile.getImagePath().trim(), profile.getFullName(), profile.getProfileColor(), profile.getUpdateTime());
		} catch (Exception e) {
			ShareHelper.printStackTrace("HomeActivity", e);
		}
	}

	/**
	 * Shown only when the user has unread chats. Choosing mark-read clears the store entry and
	 * sends local event 6005 so the badges recount. It also refreshes the chat fragment and marks
	 * the stored messages read. The count item is filled from HTML and disabled so it cannot be
	 * tapped.
	 */
	private void showUnreadChatDialog() {
		final long currentSenderId = UserSession.getInstance(App.getContext()).getUserTableId();
		ChatLogStore store = ChatLogStore.getInstance();
		int count = store.size(currentSenderId);

		if (count > 0) {
			final BottomSheet.BottomSheetBuilder builder = new BottomSheet.BottomSheetBuilder(HomeActivity.this);
			builder.sheet(com.lantazo.vendor.R.menu.chat_mark_all_as_read);
			builder.listener(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (which == com.lantazo.vendor.R.id.item_mark_read) {
						ChatLogStore.getInstance().removePref(currentSenderId);

						DataPacketQueueProcessor.getInstance().notifyDataReceiveListener(6005, null);
						if (chatLogFragment != null) {
							chatLogFragment.onlyNotify();
						}
						ChatSmsDatabase.getChatSmsDatabaseInstance().markAsRead(currentSenderId);
					}
				}
			});
			BottomSheet bottomSheet = builder.build();

			String unreadCount = String.format(getResources().getString(com.lantazo.vendor.R.string.unread_count), "" + count);
			bottomSheet.getMenu().findItem(com.lantazo.vendor.R.id.item_unread_count).setTitle(Html.fromHtml(unreadCount));
			bottomSheet.getMenu().findItem(com.lantazo.vendor.R.id.item_unread_count).setEnabled(false);

			bottomSheet.show();
		}

	}

	private void startLivePublisher() {
		LivePublisherActivity.startPublisherActivity(this);
	}

	/**
	 * Resets the index and drops every queued rotation step.
	 */
	private void stopOfflineTextRotation() {
		offlineTextIndex = 0;
		offlineTextHandler.removeCallbacksAndMessages(null/*token*/);
	}

	/**
	 * Syncs only if more than 5 seconds have passed. Since the field starts at 0, the first call
	 * always syncs. With the last sync at 10000 ms, a call at 14000 ms does nothing and one at
	 * 15001 ms syncs.
	 */
	private void syncContactsIfDue() {
		long now = System.currentTimeMillis();
		if (now - lastContactSyncTime > 5000L) {
			ContactSyncManager.getInstance().syncContact(false);
			lastContactSyncTime = now;
		}
	}

	/**
	 * Takes the unread count of the first page id that is the default page, not a sum over pages.
	 * For example, with pages A and B where B is the default with 4 unread, the count is 4. The
	 * badge is updated on the UI thread unless finishing.
	 */
	private void refreshPageChatCounts() {
		Iterator<Long> iter = ChatUtils.getMyPageIdList().iterator();
		int totalCount = 0;
		while (iter.hasNext()) {
			long value = iter.next().longValue();
			try {
				if (UserSession.getInstance(App.getContext()).getPageHelper().isMyDefaultPage(value)) {
					ChatLogStore store = ChatLogStore.getInstance();
					totalCount = store.size(value);
					break;
				}
			} catch (Exception ex) {
				ShareHelper.printStackTrace("HomeActivity", ex);
			}
		}

		pageChatCount = totalCount;

		if (!this.isFinishing()) {
			this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					updatePageNotificationBadge();
				}
			});
		}
	}

	/**
	 * Shows SettingsConstants.lastPage as the notification badge when it is above 0, then
	 * refreshes the page badge.
	 */
	private void refreshMainNotificationCounts() {
		if (SettingsConstants.lastPage > 0) {
			notificationCounter.setVisibility(View.VISIBLE);
			notificationCounter.setText("" + SettingsConstants.lastPage);
		} else {
			notificationCounter.setVisibility(View.GONE);
		}
		updatePageNotificationBadge();
	}

	/**
	 * The page badge shows the page chat count plus the retry count. For example 2 plus 3 shows 5,
	 * and a sum of 0 hides the badge.
	 */
	private void updatePageNotificationBadge() {
		int totalPageNoti = pageChatCount + SettingsConstants.retryCount;
		if (totalPageNoti > 0) {
			pageNotificationCounter.setText("" + totalPageNoti);
			pageNotificationCounter.setVisibility(View.VISIBLE);
		} else {
			pageNotificationCounter.setText("");
			pageNotificationCounter.setVisibility(View.GONE);
		}
	}

	/**
	 * Finds the floating buttons and sets their starting visibility: the write-status menu shown,
	 * while the go-live menu, more-feature button, friend-only and studio buttons are hidden. The
	 * go-live menu gets its own shadow listener here.
	 */
	private void bindMainViews() {
		shadowView = findViewById(com.lantazo.vendor.R.id.shadowView);
		goLiveMenu = (FloatingActionsMenu) findViewById(com.lantazo.vendor.R.id.floating_action_go_live);
		goLiveMenu.setVisibility(View.GONE);
		goLiveMenu.setOnFloatingActionsMenuUpdateListener(
				new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
					@Override
					public void onMenuExpanded() {
						shadowView.setVisibility(View.VISIBLE);
					}

					@Override
					public void onMenuCollapsed() {
						shadowView.setVisibility(View.GONE);
					}
				});
		liveDiscoverFab = findViewById(com.lantazo.vendor.R.id.action_live_discover);
		goLiveFab = findViewById(com.lantazo.vendor.R.id.action_go_live);

		discoverButton = (FloatingActionButton) findViewById(com.lantazo.vendor.R.id.discover_floating_btn);
		moreFeatureButton = (FloatingActionButton) findViewById(com.lantazo.vendor.R.id.floating_btn_more_feature);
		moreFeatureButton.setVisibility(View.GONE);

		writeStatusMenu = (FloatingActionsMenu) findViewById(com.lantazo.vendor.R.id.floating_action_menu_write_status);
		writeStatusMenu.setVisibility(View.VISIBLE);

		friendOnlyFab = findViewById(com.lantazo.vendor.R.id.floating_action_menu_friend_only);
		friendOnlyFab.setVisibility(View.GONE);

		myPageFab = findViewById(com.lantazo.vendor.R.id.action_my_page_floating);
		updateFeedFab = findViewById(com.lantazo.vendor.R.id.action_update_feed);

		walletFab = findViewById(com.lantazo.vendor.R.id.action_wallet_floating);
		helpDeskFab = findViewById(com.lantazo.vendor.R.id.action_help_desk);
		easyWalletFab = findViewById(com.lantazo.vendor.R.id.action_easy_wallet_floating);
		ringStudioFab = findViewById(com.lantazo.vendor.R.id.action_ring_studio);
		ringStudioFab.setVisibility(View.GONE);
	}

	/**
	 * Both drawer menus start hidden until action 511 chooses the new or old style. Every drawer
	 * entry and card is routed to onClick here.
	 */
	private void bindLeftMenuViews() {
		drawerLayout = (DrawerLayout) findViewById(com.lantazo.vendor.R.id.drawer_layout);

		newStyleMenu = (LinearLayout) findViewById(com.lantazo.vendor.R.id.linear_left_menu_new_style);
		oldStyleMenu = (LinearLayout) findViewById(com.lantazo.vendor.R.id.linear_left_menu_old_style);
		newStyleMenu.setVisibility(View.GONE);
		oldStyleMenu.setVisibility(View.GONE);

		agentCard = (RelativeLayout) findViewById(com.lantazo.vendor.R.id.card_view_agent);
		expatAgentCard = (RelativeLayout) findViewById(com.lantazo.vendor.R.id.card_view_expat_agent);
		referAndEarnCard = (RelativeLayout) findViewById(com.lantazo.vendor.R.id.card_view_refer_and_earn);
		vipCard = (RelativeLayout) findViewById(com.lantazo.vendor.R.id.card_view_vip);
		easyWalletCard = (RelativeLayout) findViewById(com.lantazo.vendor.R.id.card_view_easy_wallet);
		investmentCard = (RelativeLayout) findViewById(com.lantazo.vendor.R.id.card_view_investment);

		agentImage = (ImageView) findViewById(com.lantazo.vendor.R.id.img_view_agent);
		expatAgentImage = (ImageView) findViewById(com.lantazo.vendor.R.id.img_view_expat_agent);
		vipImage = (ImageView) findViewById(com.lantazo.vendor.R.id.img_view_vip);
		easyWalletImage = (ImageView) findViewById(com.lantazo.vendor.R.id.img_view_easy_wallet);
		investmentImage = (ImageView) findViewById(com.lantazo.vendor.R.id.img_view_investment);
		referAndEarnImage = (ImageView) findViewById(com.lantazo.vendor.R.id.img_view_refer_and_earn);

		fullNameText = (TextView) findViewById(com.lantazo.vendor.R.id.left_menu_full_name);
		ringIdText = (TextView) findViewById(com.lantazo.vendor.R.id.left_menu_bottom_text);
		profileImage = (ProfileImageView) findViewById(com.lantazo.vendor.R.id.left_menu_my_profile_image);
		scrapbookRow = (LinearLayout) findViewById(com.lantazo.vendor.R.id.scrupbook_row);
		circleLayout = (LinearLayout) findViewById(com.lantazo.vendor.R.id.ring_id_circle_layout);
		myPageCard = (CardView) findViewById(com.lantazo.vendor.R.id.card_view_my_page);
		mediaCloudLayout = (LinearLayout) findViewById(com.lantazo.vendor.R.id.ring_id_media_cloud);
		newsPortalLayout = (LinearLayout) findViewById(com.lantazo.vendor.R.id.ring_id_newsportal);
		eventLayout = (LinearLayout) findViewById(com.lantazo.vendor.R.id.linear_event);
		newVersionIcon = (ImageView) findViewById(com.lantazo.vendor.R.id.new_version_available);
		topProfileButton = (LinearLayout) findViewById(com.lantazo.vendor.R.id.top_profile_btn);
		paymentWalletLayout = (LinearLayout) findViewById(com.lantazo.vendor.R.id.ring_payment_wallet_new);

		bitWalletLayout = (LinearLayout) findViewById(com.lantazo.vendor.R.id.lml_bit_wallet_main_LL);
		miningHubLayout = (LinearLayout) findViewById(com.lantazo.vendor.R.id.linear_mining_hub);
		miningHubLayout.setVisibility(View.GONE);
		pageNotificationCounter = (TextView) findViewById(com.lantazo.vendor.R.id.notification_counter_page);
		savedLayout = (LinearLayout) findViewById(com.lantazo.vendor.R.id.linear_saved);
		fileTransferRow = (LinearLayout) findViewById(com.lantazo.vendor.R.id.file_transfer_row);
		signOutLayout = (LinearLayout) findViewById(com.lantazo.vendor.R.id.ring_id_sign_out);
		searchIcon = (ImageView) findViewById(com.lantazo.vendor.R.id.img_view_search_icon);
		walletCoinText = (TextView) findViewById(com.lantazo.vendor.R.id.wallet_coin_amount);
		settingsLayout = (LinearLayout) findViewById(com.lantazo.vendor.R.id.left_menu_settings_main);
		totalCoinText = (TextView) findViewById(com.lantazo.vendor.R.id.txt_total_my_coin_balance);

		agentCard.setOnClickListener(this);
		expatAgentCard.setOnClickListener(this);
		referAndEarnCard.setOnClickListener(this);
		vipCard.setOnClickListener(this);
		easyWalletCard.setOnClickListener(this);
		investmentCard.setOnClickListener(this);

		paymentWalletLayout.setOnClickListener(this);
		bitWalletLayout.setOnClickListener(this);
		miningHubLayout.setOnClickListener(this);
		eventLayout.setOnClickListener(this);
		fileTransferRow.setOnClickListener(this);
		signOutLayout.setOnClickListener(this);
		settingsLayout.setOnClickListener(this);
		profileImage.setOnClickListener(this);
		circleLayout.setOnClickListener(this);
		scrapbookRow.setOnClickListener(this);
		fullNameText.setOnClickListener(this);
		topProfileButton.setOnClickListener(this);
		savedLayout.setOnClickListener(this);
		myPageCard.setOnClickListener(this);
		mediaCloudLayout.setOnClickListener(this);
		newsPortalLayout.setOnClickListener(this);
		myPageCard.setVisibility(View.VISIBLE);
	}

	/**
	 * The first tab shows the search, notification button and feed notification area, with
	 * add-friend hidden. Every other tab shows search and add-friend and hides the notification
	 * button.
	 */
	private void updateSearchBarForPage(int index) {
		switch (index) {
			case 0: {
				searchLayout.setVisibility(View.VISIBLE);
				addFriendLayout.setVisibility(View.GONE);
				notificationButton.setVisibility(View.VISIBLE);
				feedNotificationLayout.setVisibility(View.VISIBLE);

				searchIcon.setImageResource(com.lantazo.vendor.R.drawable.media_search_btn);
				break;
			}
			default: {
				searchLayout.setVisibility(View.VISIBLE);
				addFriendLayout.setVisibility(View.VISIBLE);
				notificationButton.setVisibility(View.GONE);
				searchIcon.setImageResource(com.lantazo.vendor.R.drawable.media_search_btn);
				break;
			}
		}
	}


	/**
	 * Finds the toolbar, banner and counter views and routes their clicks to onClick. It ends by
	 * applying the first tab's toolbar layout.
	 */
	private void bindToolbarViews() {
		toolbar = (Toolbar) findViewById(com.lantazo.vendor.R.id.toolbar);
		feedNotificationLayout = (RelativeLayout) findViewById(com.lantazo.vendor.R.id.relative_feed_notification);
		feedNotificationLayout.setVisibility(View.GONE);
		leftMenuButton = (LinearLayout) findViewById(com.lantazo.vendor.R.id.new_left_all_out);
		toolbarSettingsLayout = (RelativeLayout) findViewById(com.lantazo.vendor.R.id.linear_toolbar_settings);
		settingsImage = (ImageView) findViewById(com.lantazo.vendor.R.id.img_view_settings);

		titleText = (TextView) findViewById(com.lantazo.vendor.R.id.title_action_bar);
		titleText.setText(getString(com.lantazo.vendor.R.string.book_tooltip));

		notificationButton = (LinearLayout) findViewById(com.lantazo.vendor.R.id.new_right_notification);
		addFriendLayout = (LinearLayout) findViewById(com.lantazo.vendor.R.id.linear_new_add_frnd);

		addFriendLayout.setVisibility(View.GONE);

		notificationCounter = (TextView) findViewById(com.lantazo.vendor.R.id.notification_counter);
		myCodeLayout = (LinearLayout) findViewById(com.lantazo.vendor.R.id.linear_my_code);
		sportsLayout = (LinearLayout) findViewById(com.lantazo.vendor.R.id.ring_id_sports);
		celebrityLayout = (LinearLayout) findViewById(com.lantazo.vendor.R.id.ring_id_celebrity);
		mediaLayout = (LinearLayout) findViewById(com.lantazo.vendor.R.id.ring_id_media);

		searchLayout = (LinearLayout) findViewById(com.lantazo.vendor.R.id.search_layout);
		friendRequestCounter = (TextView) findViewById(com.lantazo.vendor.R.id.txt_new_add_frnd_counter);

		offlineStatusText = (TextView) findViewById(com.lantazo.vendor.R.id.offline_status_text);

		offlineCloseButton = (ImageButton) findViewById(com.lantazo.vendor.R.id.cross_btn);

		buyCoinText = (TextView) findViewById(com.lantazo.vendor.R.id.txt_buy_coin_left_menu);
		earnCoinText = (TextView) findViewById(com.lantazo.vendor.R.id.txt_earn_coin_left_menu);

		goOnlineText = (TextView) findViewById(com.lantazo.vendor.R.id.go_online);
		iAmOnlineText = (TextView) findViewById(com.lantazo.vendor.R.id.iOnline);
		updateButton = (TextView) findViewById(com.lantazo.vendor.R.id.update_button);
		offlinePanel = (RelativeLayout) findViewById(com.lantazo.vendor.R.id.offline_panel);
		updatePanel = (RelativeLayout) findViewById(com.lantazo.vendor.R.id.update_panel);

		noNetworkText = (TextView) findViewById(com.lantazo.vendor.R.id.homeNoNetworkTV);

		friendRequestCounter.setVisibility(View.INVISIBLE);

		addFriendLayout.setOnClickListener(this);
		notificationButton.setOnClickListener(this);
		searchLayout.setOnClickListener(this);
		leftMenuButton.setOnClickListener(this);
		toolbarSettingsLayout.setOnClickListener(this);
		buyCoinText.setOnClickListener(this);
		earnCoinText.setOnClickListener(this);
		celebrityLayout.setOnClickListener(this);
		sportsLayout.setOnClickListener(this);
		mediaLayout.setOnClickListener(this);
		myCodeLayout.setOnClickListener(this);

		chatLogDeleteBar = (ChatLogDelete) findViewById(com.lantazo.vendor.R.id.delete_log_bar);
		mainLayout = (RelativeLayout) findViewById(com.lantazo.vendor.R.id.main_layout);
		appBarLayout = (AppBarLayout) findViewById(com.lantazo.vendor.R.id.appbar);
		updateSearchBarForPage(0);
	}


	/**
	 * A stored, non-empty referrer id is sent as a referral request and later cleared by action
	 * 1036. Without that preference, or if anything throws, the after-sign-up referral work runs
	 * instead.
	 */
	private void handleReferralInstall() {
		try {
			if (PreferenceUtils.hasPref("prefInstalledReferrer")) {
				String uId = PreferenceUtils.getString("prefInstalledReferrer", "");
				if (!TextUtils.isEmpty(uId)) {
					WalletRequests.sendAddReferralRequest(uId);
				}
			} else {
				AuthUtils.referralWorkAfterSignUp("HomeActivity", this);
			}

		} catch (Exception ex) {
			AuthUtils.referralWorkAfterSignUp("HomeActivity", this);
		}
	}

	/**
	 * Returns true when all three are granted. Otherwise it asks with code 7 and returns false.
	 */
	private boolean checkCameraAudioPhonePermissions() {
		if (PermissionUtils.check_CAMERA_Permission(HomeActivity.this)
				&& PermissionUtils.check_RECORD_AUDIO_Permission(HomeActivity.this)
				&& PermissionUtils.check_PHONE_STATE_Permission(HomeActivity.this)) {
			return true;
		} else {
			ActivityCompat.requestPermissions(this, new String[]{
					"android.permission.CAMERA",
					"android.permission.RECORD_AUDIO",
					"android.permission.READ_PHONE_STATE"}, 7);
			return false;
		}
	}

	private void checkAppVersion() {
		FriendRequestSender.getVersionUpdate();
	}

	/**
	 * Rebuilds the tag FragmentPagerAdapter gives its fragments. For example a pager id of 42 and
	 * position 3 give "android:switcher:42:3".
	 */
	private String getTabTag(int position) {
		return "android:switcher:" + viewPagerId + ":" + position;
	}

	/**
	 * On a fresh start it returns the adapter's own fragment. After a restore it looks up the
	 * fragment the FragmentManager recreated under its old tag, which may be null.
	 */
	private Fragment getFragmentAt(int position, Bundle savedInstanceState) {
		if (savedInstanceState == null) {
			return pagerAdapter.getItem(position);
		} else {
			String fragTag = getTabTag(position);
			return this.getSupportFragmentManager().findFragmentByTag(fragTag);
		}
	}

	/**
	 * Opens the dialog on the UI thread unless one is already showing. It cannot be dismissed by
	 * tapping outside. Either button clears the pending session event and message, and finishes
	 * the activity when finishOnDialogClose is set. Download also opens the app's store page.
	 */
	private void showUpdateDialog(final String message) {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (updateDialog == null || !updateDialog.isShowing()) {
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(HomeActivity.this);
					alertDialogBuilder.setTitle("ringID new Version Available!");
					alertDialogBuilder.setMessage(message).setCancelable(false).setPositiveButton("Download", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + ShareHelper.getDynamicPackageName()));
							startActivity(intent);
							dialog.cancel();
							updateDialog = null;

							sessionEvent = -1;
							sessionMessage = "";
							if (finishOnDialogClose) {
								finishOnDialogClose = false;

								finish();
							}

						}
					}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
							updateDialog = null;
							sessionEvent = -1;
							sessionMessage = "";
							if (finishOnDialogClose) {
								finishOnDialogClose = false;

								finish();
							}
						}
					});
					updateDialog = alertDialogBuilder.show();
				}
			}
		});
	}

	/**
	 * On restore, the fragments recreated from saved state are removed first, and fresh ones are
	 * added, so the adapter's list and the FragmentManager hold the same instances.
	 * commitAllowingStateLoss allows the removal even after state was saved.
	 */
	private void initViewPager(Bundle savedInstanceState) {
		viewPager = (ViewPager) findViewById(com.lantazo.vendor.R.id.viewpager);

		viewPagerId = viewPager.getId();

		pagerAdapter = new HomePagerAdapter(getSupportFragmentManager());

		if (savedInstanceState == null) {

			addTabFragments();

		} else {
			Integer tabsCount = savedInstanceState.getInt("tabsCount");
			savedInstanceState.getStringArray("titles");
			viewPagerId = savedInstanceState.getInt("view_pager_id");
			FragmentTransaction delTransaction = getSupportFragmentManager().beginTransaction();
			for (int i = 0; i < tabsCount; i++) {
				Fragment fragment = getFragmentAt(i, savedInstanceState);
				if (fragment != null) {
					delTransaction.remove(fragment);
				}
			}
			delTransaction.commitAllowingStateLoss();
			addTabFragments();
		}
		viewPager.setAdapter(pagerAdapter);
		// An offscreen limit of 5 keeps all five tab fragments alive while switching.
		viewPager.setOffscreenPageLimit(5);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {

				// Each page change closes the chat delete bar and updates the floating buttons,
				// title, toolbar layout and friend request badge for the new position.
				try {
					removeChatLogBar();
				} catch (Exception ex) {
				}
				updateFloatingButtons(position);
				updateTitleForPage(position);
				updateSearchBarForPage(position);
				updateUIForFriendRequestNotification();
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		tabLayout = (TabLayout) findViewById(com.lantazo.vendor.R.id.tabLayout);
		tabLayout.setupWithViewPager(viewPager);
		// The tab listener moves the pager itself when a tab is selected. Selecting the current
		// tab again calls onSelectedTabClicked on that tab's fragment when it is a BaseFragment.
		tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				try {
					viewPager.setCurrentItem(tab.getPosition());

				} catch (Exception ex) {
					ShareHelper.printStackTrace("HomeActivity", ex);
				}
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
				ShareHelper.errorLog("HomeActivity", "onTabUnselected");
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {
				try {
					Fragment fragment = pagerAdapter.getItem(tab.getPosition());
					if (fragment instanceof BaseFragment) {
						((BaseFragment) fragment).onSelectedTabClicked();
					}
				} catch (Exception ex) {
					ShareHelper.printStackTrace("HomeActivity", ex);
				}
			}
		});
		// The TabLayout's first child is the strip that holds the tab views. A long press on the
		// tab at index 3, the chat logs, opens the mark-all-read sheet.
		LinearLayout tabStrip = ((LinearLayout) tabLayout.getChildAt(0));
		for (int i = 0; i < tabLayout.getTabCount(); i++) {
			tabLayout.getTabAt(i).setCustomView(pagerAdapter.getTabView(i));
			if (i == 3) {
				tabStrip.getChildAt(3).setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						showUnreadChatDialog();
						return false;
					}
				});
			}
		}
	}

	/**
	 * The order here fixes the tab positions 0 to 4 that tabIcons, updateTitleForPage,
	 * updateFloatingButtons and the hard-coded tab 3 for chat all depend on. The chat fragment is
	 * given the user id as "current_sender".
	 */
	private void addTabFragments() {
		pagerAdapter.addFragment(new BookFragment(), getString(com.lantazo.vendor.R.string.book_tooltip));
		pagerAdapter.addFragment(new LiveTabFragment(), getString(com.lantazo.vendor.R.string.entertainment_new_tooltip));
		pagerAdapter.addFragment(new MoreFeatureTabFragment(), getString(com.lantazo.vendor.R.string.info_tooltip));
		chatLogFragment = new GroupChatHost();
		Bundle bundle = new Bundle();
		bundle.putLong("current_sender", UserSession.getInstance(App.getContext()).getUserTableId());
		chatLogFragment.setArguments(bundle);

		pagerAdapter.addFragment(chatLogFragment, "Logs");
		pagerAdapter.addFragment(new MoreFeatureFragment(), getString(com.lantazo.vendor.R.string.more_s));

	}

	/**
	 * Selects the tab after 100 ms on the calling thread's looper, so it must be called from the
	 * UI thread. Valid positions are 0 to 4.
	 */
	private void selectTab(final int position) {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				tabLayout.getTabAt(position).select();
			}
		}, 100L);
	}

	/**
	 * A null address hides the mining hub entry. Otherwise it is shown and a click opens the hub
	 * at that address.
	 */
	private void showMiningHubButton(final String hubUrl) {
		if (hubUrl == null) {
			miningHubLayout.setVisibility(View.GONE);
		} else {
			miningHubLayout.setVisibility(View.VISIBLE);
			miningHubLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MiningHubActivity.startActivityWithURL(HomeActivity.this, hubUrl);
				}
			});
		}
	}

	// Events 1..6 open the logout screen, except 3 which shows the update dialog.
	private void handleSessionEvent(int event) {

		// A positive event is stored and audio playback stops, while 0 only replays what is
		// stored. When visible, event 3 opens the update dialog and events 1 to 6 open logout.
		// When hidden, logout starts only if another app screen is showing. For example, event 2
		// raised with no screen showing waits until onResume replays it.
		if (event > 0) {
			sessionEvent = event;
			AppUtils.stopAudioPlaybackService(getApplicationContext());
		}

		if (isActivityVisible) {
			if (sessionEvent == 3) {
				showUpdateDialog(sessionMessage);
			} else {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (sessionEvent > 0 && sessionEvent < 7) {
							LogoutActivity.startLogoutActivity(HomeActivity.this, sessionEvent, sessionMessage);

						}
					}
				});
			}
		} else if (App.isAnyActivityOfAppInScreen() && sessionEvent != 3) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (sessionEvent > 0 && sessionEvent < 7) {
						LogoutActivity.startLogoutActivity(HomeActivity.this, sessionEvent, sessionMessage);

					}
				}
			});
		}
	}

	/**
	 * Posts the toast to the UI thread, since server replies may arrive on other threads.
	 */
	private void showToastOnUiThread(final String message) {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				toast(message);
			}
		});
	}

	/**
	 * Shows or hides the no-network text only when its visibility actually changes. A missing view
	 * is skipped.
	 */
	private void setNoNetworkVisible(boolean isNoNetworkVisible) {
		if (isNoNetworkVisible) {
			if (noNetworkText != null && noNetworkText.getVisibility() != View.VISIBLE) {
				noNetworkText.setVisibility(View.VISIBLE);
			}
		} else {
			if (noNetworkText != null && noNetworkText.getVisibility() != View.GONE) {
				noNetworkText.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Confirming sends the sign-out message, stores the sign-out text and raises event 5, which
	 * opens the logout screen. Cancelling does nothing.
	 */
	private void showSignOutDialog(Activity activity) {
		String title = getResources().getString(com.lantazo.vendor.R.string.sign_out_title);
		String msg = getResources().getString(com.lantazo.vendor.R.string.sign_out_body);

		String cnclTxt = getResources().getString(com.lantazo.vendor.R.string.cancel);
		String nxtTxt = getResources().getString(com.lantazo.vendor.R.string.sign_out_btn_txt);

		View.OnClickListener onCancel = new View.OnClickListener() {
			@Override
			public void onClick(View view) {

			}
		};

		View.OnClickListener onConfirm = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				FriendRequestSender.sendSignOutMsg();
				sessionMessage = "" + HomeActivity.this.getString(com.lantazo.vendor.R.string.sign_out_text);
				handleSessionEvent(5);
			}
		};

		DialogUtils.showDialogWithDoubleBtn(this, title, msg, nxtTxt,
				cnclTxt, onConfirm, onCancel, true);
	}

	/**
	 * Sets the toolbar title for the tab. Tab 3 hides the chat badge without recounting, and every
	 * other tab recounts and shows it.
	 */
	private void updateTitleForPage(int index) {
		switch (index) {
			case 0: {
				updateChatNotificationCount(false);
				titleText.setText(getString(com.lantazo.vendor.R.string.home));
				break;
			}

			case 1: {   // Channel
				updateChatNotificationCount(false);
				titleText.setText(getString(com.lantazo.vendor.R.string.entertainment_new_tooltip));
				break;

			}
			case 2: {   // Live
				updateChatNotificationCount(false);
				titleText.setText(getString(com.lantazo.vendor.R.string.info_tooltip));
				break;
			}

			case 3: {
				titleText.setText(getString(com.lantazo.vendor.R.string.msg_tooltip));
				updateChatNotificationCount(true);
				break;
			}

			case 4: {
				updateChatNotificationCount(false);
				titleText.setText(getString(com.lantazo.vendor.R.string.more_s));
				break;
			}

		}
	}

	/**
	 * Shows the write-status menu only on tab 0 and the friend-only button only on tab 3. The
	 * go-live menu is hidden on tabs 1 to 4, and the more-feature and discover buttons on every
	 * tab.
	 */
	private void updateFloatingButtons(int position) {
		switch (position) {
			case 0: {
				writeStatusMenu.setVisibility(View.VISIBLE);
				friendOnlyFab.setVisibility(View.GONE);
				moreFeatureButton.setVisibility(View.GONE);
				discoverButton.setVisibility(View.GONE);
				break;
			}
			case 1: {
				writeStatusMenu.setVisibility(View.GONE);
				friendOnlyFab.setVisibility(View.GONE);
				moreFeatureButton.setVisibility(View.GONE);
				goLiveMenu.setVisibility(View.GONE);
				discoverButton.setVisibility(View.GONE);
				break;
			}
			case 2: {
				writeStatusMenu.setVisibility(View.GONE);
				friendOnlyFab.setVisibility(View.GONE);
				moreFeatureButton.setVisibility(View.GONE);
				goLiveMenu.setVisibility(View.GONE);
				discoverButton.setVisibility(View.GONE);
				break;
			}
			case 3: {
				writeStatusMenu.setVisibility(View.GONE);
				friendOnlyFab.setVisibility(View.VISIBLE);
				moreFeatureButton.setVisibility(View.GONE);
				goLiveMenu.setVisibility(View.GONE);
				discoverButton.setVisibility(View.GONE);
				break;
			}
			case 4: {
				writeStatusMenu.setVisibility(View.GONE);
				friendOnlyFab.setVisibility(View.GONE);
				moreFeatureButton.setVisibility(View.GONE);
				goLiveMenu.setVisibility(View.GONE);
				discoverButton.setVisibility(View.GONE);
				break;
			}

		}
	}

}
