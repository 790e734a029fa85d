/*
 * Lets the user pick one draw of a lottery from a vertical, paged list and returns its lottery id
 * to the caller. Callers start it through startDrawDatePickerActivityForResult, which passes the
 * lottery page id and the request code from PrizeDetailsActivity. onCreate registers for server
 * action 3208, reads that id, sets up the views and sends the first page request. Each reply
 * stores nextPivot, the value sent with the next page request, and scrolling near the end sends
 * that request. The loading flag is set when a request goes out and cleared when a reply completes
 * or fails, so scrolling does not send overlapping requests.
 */
package com.lantazo.walletgold;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.baseclasses.PacketSequenceTracker;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ring.ui.CustomLinearLayoutManager;
import com.lantazo.utils.JsonKeys;
import com.lantazo.utils.NetworkUtils;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;
import com.lantazo.walletgold.adapter.DrawDateAdapter;
import com.lantazo.walletgold.listener.DrawDateClickListener;
import com.lantazo.walletgold.model.DrawDateItem;
import com.lantazo.walletgold.request.WalletRequests;
import com.lantazo.walletgold.utils.CoinFormatter;

import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;
import app.core.model.ServerMessage;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class LoteryDrawDatePickerActivity extends LocalizedActivity implements View.OnClickListener, ActionReceiveListener {


    /**
     * Read from the LOTTERY_PAGE_ID extra, and stays 0 if the extra is absent.
     */
    private long lotteryPageId;
    private ImageView backButton;
    public TextView titleText;
    private ImageView moreOptionsButton;

    private RecyclerView drawDateList;

    private DrawDateAdapter drawDateAdapter;
    private TextView emptyText;
    /**
     * Taken from "nxtPvt" in the last reply and 0 before any reply. optLong returns 0 when the key
     * is missing, so a reply without it sets the pivot back to 0.
     */
    private long nextPivot;
    /**
     * itemCount and lastVisibleItem are refreshed on each scroll. visibleThreshold is how many
     * rows from the end a new page is requested.
     */
    private int itemCount, lastVisibleItem, visibleThreshold = 5;
    /**
     * True from sending a request until onDrawRequestDone runs.
     */
    private boolean loading = false;
    private PacketSequenceTracker packetTracker;
    /**
     * Passed to the parser with each reply and kept for the activity's lifetime.
     */
    private HashMap<Long, DrawDateItem> drawCache;


    private int actions[] = new int[]{3208};

    /**
     * The extra key here must match the one readIntent reads.
     */
    public static void startDrawDatePickerActivityForResult(Activity activity, long lotteryPageId) {
        Intent i = new Intent(activity, LoteryDrawDatePickerActivity.class);
        i.putExtra("LOTTERY_PAGE_ID", lotteryPageId);
        activity.startActivityForResult(i, PrizeDetailsActivity.DRAW_DATE_PICKER_REQUEST_CODE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back_selectionIV:
                finish();
                break;
            default:
                break;
        }
    }

    public LoteryDrawDatePickerActivity() {
        drawCache = new HashMap<>();
        packetTracker = new PacketSequenceTracker();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lotery_draw_date_picker);
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(actions, this);
        readIntent();
        initViews();
        initList();
        requestDrawList();
    }

    @Override
    public void onLocalDataReceived(int packetType, Object response) {

    }

    @Override
    public void onReceivedMessage(final ServerMessage message) {

        try {
            final JSONObject jsonObject = message.getJsonObject();
            int action = message.getAction();
            boolean success = jsonObject.optBoolean(JsonKeys.success, false);

            if (action == 3208) {
                // Replies whose client packet id differs from the latest request's are ignored.
                if (!packetTracker.getPacketId().equals(message.getClientPacketID())) {
                    ShareHelper.debugLog("LoteryDrawDatePickerActivity", "RETURNED");
                    return;
                }

                // optBoolean yields false when success is missing, so such a reply takes the
                // failure branch instead of throwing.
                if (jsonObject.optBoolean(JsonKeys.success)) {
                    final ArrayList<DrawDateItem> items = CoinFormatter.parseLotteryDrawDTO(jsonObject, drawCache);
                    // Set on the receiving thread before the UI work is posted, so the next page
                    // request starts from it.
                    nextPivot = jsonObject.optLong("nxtPvt");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String seq = jsonObject.optString(JsonKeys.sequence, "1/1");
                            ShareHelper.debugLog("LoteryDrawDatePickerActivity", "SEQ " + seq);
                            // A reply without a sequence counts as "1/1". Once the tracker reports
                            // every part for the packet id, onDrawRequestDone clears it and allows
                            // the next page request.
                            packetTracker.processSequenceWithPacketId(message.getClientPacketID(), seq);
                            if (packetTracker.checkIfAllSequenceAvailableWithPackedId()) {
                                onDrawRequestDone();
                            }
                            if (items.size() > 0) {
                                ShareHelper.debugLog("LoteryDrawDatePickerActivity", "new items " + items.size());
                                if (drawDateAdapter != null) {
                                    drawDateList.setVisibility(View.VISIBLE);
                                    drawDateAdapter.setAddItems(items);
                                    ShareHelper.debugLog("LoteryDrawDatePickerActivity", "adapter not null ");
                                }
                            } else {
                                // The empty message appears only while the adapter has no rows. An
                                // empty later page keeps the rows already listed.
                                if (drawDateAdapter.getItemCount() == 0) {
                                    emptyText.setVisibility(View.VISIBLE);
                                    drawDateList.setVisibility(View.GONE);
                                }
                            }
                        }
                    });

                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A failed reply also ends loading, so scrolling can request again.
                            // The empty text shows only if nothing has been loaded.
                            onDrawRequestDone();
                            if (drawDateAdapter.getItemCount() == 0) {
                                emptyText.setVisibility(View.VISIBLE);
                                drawDateList.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }

        } catch (Exception e) {
            ShareHelper.printStackTrace("LoteryDrawDatePickerActivity", e);
        }
    }

    private void initList() {
        emptyText = findViewById(R.id.txt_unavilable_list);
        emptyText.setVisibility(View.GONE);
        drawDateList = (RecyclerView) findViewById(R.id.recyclerDrawDatePicker);
        drawDateList.setHasFixedSize(true);
        drawDateList.setNestedScrollingEnabled(false);
        final CustomLinearLayoutManager layoutManager = new CustomLinearLayoutManager(this, RecyclerView.VERTICAL, false);
        drawDateList.setLayoutManager(layoutManager);

        drawDateAdapter = new DrawDateAdapter(this);
        drawDateAdapter.setCallBackListener(new DrawDateClickListener() {
            @Override
            public void onItemClick(DrawDateItem item, int position) {
                // The chosen draw's lottery id goes back to the caller as LOTTERY_ID with
                // RESULT_OK.
                Intent i = new Intent();
                i.putExtra("LOTTERY_ID", item.getLotteryID());
                setResult(RESULT_OK, i);
                finish();
            }
        });

        drawDateList.setAdapter(drawDateAdapter);

        drawDateList.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Example: with 20 rows and row 15 last visible, 20 <= 15 + 5 holds and a request
                // is sent if none is loading. With row 14 last visible, no request is sent.
                itemCount = layoutManager.getItemCount();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // Request the next page once the end of the list comes near
                if (!loading && (itemCount <= (lastVisibleItem + visibleThreshold))) {
                    // The tracker's sequences are cleared first, so parts of the previous reply do
                    // not count toward the new one.
                    packetTracker.resetSequencesWithPacketId();
                    requestDrawList();
                }
            }
        });
    }

    private void onDrawRequestDone() {
        packetTracker.resetSequencesWithPacketId();
        loading = false;
    }

    private void requestDrawList() {
        // Offline, a toast is shown and loading is not set, so a later scroll tries again.
        if (!NetworkUtils.isConnectedToInternet(this)) {
            Toast.makeText(this, R.string.check_network, Toast.LENGTH_SHORT).show();
            return;
        }

        loading = true;

        // The new packet id replaces the old one, so only this request's replies pass the check in
        // onReceivedMessage.
        packetTracker.setPacketId(WalletRequests.sendDrawListRequest(lotteryPageId, nextPivot, 0));

    }

    private void readIntent() {
        // Without the extra, lotteryPageId keeps its default of 0.
        if (getIntent().hasExtra("LOTTERY_PAGE_ID")) {
            lotteryPageId = getIntent().getLongExtra("LOTTERY_PAGE_ID", 0);
        }
    }


    @Override
    protected void onDestroy() {
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(actions, this);
        super.onDestroy();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.actionbar_back_selectionIV);
        backButton.setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.actionbar_title);
        titleText.setText(R.string.choose_lottery);

        moreOptionsButton = (ImageView) findViewById(R.id.walletMoreOptionIV);
        moreOptionsButton.setImageResource(R.drawable.info_channel_icon);
        // INVISIBLE hides the icon but keeps its space in the action bar, and no click listener is
        // set on it.
        moreOptionsButton.setVisibility(View.INVISIBLE);
    }

}
