/*
 * Lists ongoing lottery events in a horizontal list and links to the user's own lotteries.
 * onCreate registers for server action 3201, builds the action bar and list, and sends a list
 * request whose packet id is stored in a PacketSequenceTracker. Replies reach onReceivedMessage,
 * which drops packets whose client id differs from the stored one. It then parses the items and
 * hands them to the adapter on the UI thread, while tracking the sequence parts of the reply.
 * Pause and resume tell the adapter whether the screen is in the background and how long it was
 * away, and onDestroy removes the registration made in onCreate.
 */
package com.lantazo.walletgold;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.baseclasses.PacketSequenceTracker;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ring.profile.ui.ProfileLauncher;
import com.lantazo.ring.ui.CustomLinearLayoutManager;
import com.lantazo.utils.JsonKeys;
import com.lantazo.utils.NetworkUtils;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;
import com.lantazo.walletgold.adapter.LotteryAdapter;
import com.lantazo.walletgold.listener.LotteryItemClickListener;
import com.lantazo.walletgold.model.LotteryItem;
import com.lantazo.walletgold.request.WalletRequests;
import com.lantazo.walletgold.utils.CoinFormatter;

import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;
import app.core.model.ServerMessage;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class EventLotteryHomeActivity extends LocalizedActivity implements View.OnClickListener, ActionReceiveListener {

    private String pageId = "";

    private ImageView backButton;

    public TextView titleText;

    private ImageView moreOptionsButton;

    private LinearLayout myLotteryLayout;

    private RecyclerView ongoingLotteryList;
    private LotteryAdapter lotteryAdapter;
    /**
     * Handed to the parser with every reply and kept for the activity's lifetime, so whatever the
     * parser stores there carries over between reply packets.
     */
    private HashMap<Long, LotteryItem> lotteryCache;
    /**
     * Holds the packet id of the latest request and the sequence parts received for it.
     */
    private PacketSequenceTracker packetTracker;
    /**
     * Wall-clock time of the last pause in milliseconds. 0 means there is no pause to account for.
     */
    private long lastPauseTime = 0L;
    /**
     * The same array must be used to register and to unregister, so both calls cover the same
     * actions.
     */
    private int[] actions = new int[]{3201};

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back_selectionIV:
                finish();
                break;
            case R.id.linear_my_lottery:
                MyLotteryActivity.startMyLotteryActivity(this);
                break;
            default:
                break;
        }
    }

    /**
     * The cache and tracker are made in the constructor, so they exist before onCreate sends the
     * first request.
     */
    public EventLotteryHomeActivity() {
        lotteryCache = new HashMap<>();
        packetTracker = new PacketSequenceTracker();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_lottery_home);
        // Registered before the request goes out, so the listener is in place by the time a reply
        // can arrive.
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(actions, this);
        initActionBar();
        initLotteryList();
        requestLotteryList();
    }

    @Override
    protected void onDestroy() {
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(actions, this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs only once the list is set up. The pause time is recorded so onResume can work out
        // how long the screen was away.
        if (lotteryAdapter != null) {
            lastPauseTime = System.currentTimeMillis();
            ShareHelper.debugLog("EventLotteryHomeActivity", "ON PAUSE " + lastPauseTime);
            lotteryAdapter.setActivitystatus(true, 0);
        }
    }

    @Override
    public void onLocalDataReceived(int packetType, Object response) {

    }

    /**
     * The tracker and the views are touched only inside the runnables posted with runOnUiThread.
     */
    @Override
    public void onReceivedMessage(final ServerMessage message) {

        try {
            final JSONObject jsonObject = message.getJsonObject();
            int action = message.getAction();
            boolean success = jsonObject.optBoolean(JsonKeys.success, false);

            if (action == 3201) {
                // Replies to any other request carry a different client packet id and are ignored
                // here.
                if (!packetTracker.getPacketId().equals(message.getClientPacketID())) {
                    ShareHelper.debugLog("EventLotteryHomeActivity", "RETURNED");
                    return;
                }

                // getBoolean throws when the success key is missing. The catch below then logs the
                // error and the message is dropped.
                if (jsonObject.getBoolean(JsonKeys.success)) {
                    final ArrayList<LotteryItem> items = CoinFormatter.parseLotteryDTOArray(jsonObject, lotteryCache);
                    // An empty parse result leaves both the list and the tracker unchanged.
                    if (items.size() > 0) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A reply without a sequence is treated as "1/1". The tracker's
                                // sequences are reset once checkIfAllSequenceAvailableWithPackedId
                                // reports true for this packet id.
                                String seq = jsonObject.optString(JsonKeys.sequence, "1/1");
                                ShareHelper.debugLog("EventLotteryHomeActivity", "SEQ " + seq);
                                packetTracker.processSequenceWithPacketId(message.getClientPacketID(), seq);
                                if (packetTracker.checkIfAllSequenceAvailableWithPackedId()) {
                                    packetTracker.resetSequencesWithPacketId();
                                }

                                ShareHelper.debugLog("EventLotteryHomeActivity", "new items " + items.size());
                                if (lotteryAdapter != null) {
                                    // The list is made visible here, when the first non-empty
                                    // batch arrives.
                                    ongoingLotteryList.setVisibility(View.VISIBLE);
                                    lotteryAdapter.setAddItems(items);
                                    ShareHelper.debugLog("EventLotteryHomeActivity", "adapter not null ");
                                }
                            }
                        });
                    }

                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // A failed reply clears the sequences collected so far.
                            packetTracker.resetSequencesWithPacketId();


                        }
                    });
                }
            }

        } catch (Exception e) {
            ShareHelper.printStackTrace("EventLotteryHomeActivity", e);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        ShareHelper.debugLog("EventLotteryHomeActivity", "ON Resume " + lastPauseTime);
        // The adapter exists only after initLotteryList has run in onCreate.
        if (lotteryAdapter != null) {
            // Time spent paused, passed on so the adapter can catch up
            long duration = 0L;
            // Example: a pause at 10000 ms and a resume at 13500 ms give a duration of 3500. The
            // pause time is then cleared, so a later resume without a pause passes 0.
            if (lastPauseTime > 0) {
                duration = System.currentTimeMillis() - lastPauseTime;
                lastPauseTime = 0L;
            }
            lotteryAdapter.setActivitystatus(false, duration);
        }
    }

    private void initActionBar() {
        backButton = (ImageView) findViewById(R.id.actionbar_back_selectionIV);
        backButton.setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.actionbar_title);
        titleText.setText(R.string.events);

        moreOptionsButton = (ImageView) findViewById(R.id.walletMoreOptionIV);
        // The icon is set but hidden with GONE, so it takes no space and cannot be clicked.
        moreOptionsButton.setImageResource(R.drawable.info_channel_icon);
        moreOptionsButton.setVisibility(View.GONE);
        moreOptionsButton.setOnClickListener(this);

    }

    private void initLotteryList() {
        myLotteryLayout = findViewById(R.id.linear_my_lottery);

        ongoingLotteryList = findViewById(R.id.ongoing_lottery);
        ongoingLotteryList.setHasFixedSize(true);
        CustomLinearLayoutManager layoutManager = new CustomLinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        ongoingLotteryList.setLayoutManager(layoutManager);

        lotteryAdapter = new LotteryAdapter(this);
        // A tap on an event opens its page's profile, passing the profile type, lottery, event
        // type and package ids from the item.
        lotteryAdapter.setCallBackListener(new LotteryItemClickListener() {
            @Override
            public void onItemClick(LotteryItem item, int position) {
                ProfileLauncher.startMainProfileForLottery(EventLotteryHomeActivity.this, item.getPageId(), item.getProfileType(), item.getLotteryId(), item.getEventType(),
                        item.getPackageId());


            }
        });
        ongoingLotteryList.setAdapter(lotteryAdapter);

        myLotteryLayout.setOnClickListener(this);
    }

    private void requestLotteryList() {
        // Offline, a toast is shown and no request is sent, so the stored packet id stays as it
        // was.
        if (!NetworkUtils.isConnectedToInternet(this)) {
            Toast.makeText(this, R.string.check_network, Toast.LENGTH_SHORT).show();
            return;
        }

        // The id returned by the request call is stored so onReceivedMessage can match replies to
        // it.
        packetTracker.setPacketId(WalletRequests.sendLotteryListRequest(pageId, 0));
    }
}
