package com.lantazo.stickermarket.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.ring.App;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ring.ui.CustomLinearLayoutManager;
import com.lantazo.ring.ui.SettingsConstants;
import com.lantazo.utils.DialogUtils;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;

import app.core.model.ServerMessage;
import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;
import e.d.p.a.DetailsFetchTask;
import e.d.p.a.MoreStickersTask;
import e.d.p.b.StickerListAdapter;
import app.core.sticker.db.StickerImageDatabase;
import e.d.p.e.StickerDetailsCallback;
import e.d.p.e.StickerResultListener;
import e.d.p.e.StickerSeqCallback;
import e.app.sticker.model.DownloadStatus;
import e.d.p.f.NewStickerStore;
import core.app.market.prefs.PrefsReset;
import app.core.sticker.data.Sticker;
import e.d.p.f.StickerCollection;
import e.app.sticker.model.StickerDownloader;
import app.core.sticker.data.StickerImage;
import e.d.p.f.StickerParser;
import e.d.p.f.StickerRequest;
import e.d.p.f.StickerResponse;

import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SingleStickerActivity extends LocalizedActivity implements StickerDetailsCallback, ActionReceiveListener, View.OnClickListener, StickerSeqCallback, StickerResultListener {
    /**
     * When the "Stickerfrom" extra equals this value, onCreate seeds stickerList from the
     * STICKER_LIST_EXTRA extra before adding the current sticker.
     */
    public static int SOURCE_COLLECTION = 1;
    public static String STICKER_LIST_EXTRA = "sticker_list";
    /**
     * Actions registered with DataPacketQueueProcessor in onCreate and removed in onDestroy;
     * onLocalDataReceived reacts to exactly these two.
     */
    private int[] actionIds = {5020, 5033};
    ArrayList<Sticker> stickerList = new ArrayList<>();
    Sticker sticker;
    RelativeLayout rootLayout;
    TextView stickerNameView;
    TextView copyrightView;
    ScrollView scrollView;
    ProgressBar progressBar;
    Button buyButton;
    ImageView stickerImageView;
    RecyclerView pagerView;
    int categoryId;
    int collectionId;
    /**
     * Used as the query parameter name in the details URL built by loadSticker.
     */
    String categoryKey = "categoryId";
    int sourceType;
    StickerListAdapter stickerAdapter;
    /**
     * Position of the current sticker in stickerList, set by findSelectedIndex and used to scroll
     * the horizontal list; stays 0 when no match is found.
     */
    int selectedIndex = 0;
    int pageSize = 10;

    private ProgressDialog loadingDialog;
    /**
     * Filled by the non-code-1 branch of resultSucess from the response's "imagesList" array.
     */
    private ArrayList<StickerImage> stickerImages;

    /**
     * Starts the screen without a Sticker extra, so onCreate takes the fetch-by-id path. NEW_TASK
     * is needed because the start uses the application context rather than an Activity, and
     * CLEAR_TOP brings an existing instance to the top instead of stacking another.
     */
    public static void startActivity(int cat_id, int collection_id) {
        Intent i = new Intent(App.getContext(), SingleStickerActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("Sticker_cat_id", cat_id);
        i.putExtra("Sticker_cl_id", collection_id);
        App.getContext().startActivity(i);
    }

    @Override
    public void bringDetailsFragment(Sticker sticker, ArrayList<Sticker> stickerList) {
        this.sticker = sticker;
        if (sticker != null)
            init();
    }

    public String getCopyRightText() {
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        return getString(R.string.copyright_text) + " " + year + " " + getString(R.string.copyright_restrict_text);
    }

    /**
     * Requires init to have bound the views and sticker to be non-null. Colours are stored without
     * '#', so "FFFFFF" becomes "#FFFFFF"; Color.parseColor throws IllegalArgumentException on
     * anything that is not a valid hex colour.
     */
    public void loadSticker() {
        stickerNameView.setTextColor(Color.parseColor("#" + sticker.getTxtColor()));
        copyrightView.setTextColor(Color.parseColor("#" + sticker.getTxtColor()));
        stickerNameView.setText(sticker.getsctName());
        stickerNameView.setSelected(true);
        copyrightView.setText(getCopyRightText());

        // Records the sticker in NewStickerStore under its category id as a string.
        if (sticker.isCgNw())
            NewStickerStore.getInstance().put("" + sticker.getsCtId(), true);

        buyButton.setVisibility(View.VISIBLE);

        // Free stickers show their stored download status, with the already-bought background only
        // while a download is in progress; paid stickers show the bare price.
        if (sticker.isFree()) {
            buyButton.setText(currentDownloadStatus());

            if (currentDownloadStatus().equals(DownloadStatus.IN_PROGRESS.toString())) {
                buyButton.setBackgroundResource(R.drawable.button_already_buy);
            } else {
                buyButton.setBackgroundResource(R.drawable.button_buy);
            }
        } else {
            buyButton.setText("" + sticker.getPrz());
        }

        // This check runs last so it overrides the text set above: a sticker both present in the
        // image database and marked COMPLETE shows COMPLETE, and is hidden (INVISIBLE keeps its
        // layout space) for default stickers or given the remove background otherwise.
        if (StickerImageDatabase.getStickerImageDatabase().isAlreadyDownloaded(sticker) && currentDownloadStatus().equals(DownloadStatus.COMPLETE.toString())) {
            buyButton.setText(DownloadStatus.COMPLETE.toString());
            buyButton.setTextColor(Color.WHITE);

            if (PrefsReset.getIsDefaultSticker(sticker.getsCtId()))
                buyButton.setVisibility(View.INVISIBLE);
            else {
                buyButton.setVisibility(View.VISIBLE);
                buyButton.setBackgroundResource(R.drawable.remove_btn);
            }
        }

        // Details are only requested when online, with request code 2; for category id 12 the URL
        // is the base URL + "categoryId=12" + the timestamp suffix.
        if (SettingsConstants.isOnline(this)) {
            DetailsFetchTask task = new DetailsFetchTask();
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new StickerRequest[]{new StickerRequest(this, PrefsReset.getStickerBaseURL() + categoryKey + "=" + sticker.getsCtId() + PrefsReset.addTimeStamp(), 2, sticker.getsCtId())});
        }

        progressBar.setVisibility(View.VISIBLE);
        // The preview image path is base URL + collection id + "/" + category id + "/" + detail
        // image name, so collection 3, category 12 and "a.png" give base + "3/12/a.png".
        String RML_url_stickers = PrefsReset.getRingMarketStickersURL(this) + sticker.getsClId() + "/" + sticker.getsCtId() + "/" + sticker.getDtlImg();
        ShareHelper.debugLog("getRingMarketStickersURL", RML_url_stickers);
        loadDetailsImage(RML_url_stickers);
    }

    /**
     * Reads the persisted status written by saveDownloadStatus for this sticker's category id.
     */
    private String currentDownloadStatus() {
        return PrefsReset.getDownloadStatus(sticker.getsCtId());
    }

    /**
     * Must run before loadSticker because loadSticker and onClick use the views bound here; it is
     * called each time a sticker becomes available.
     */
    private void init() {
        scrollView = (ScrollView) findViewById(R.id.scr_vw);
        progressBar = (ProgressBar) findViewById(R.id.pr_pd);
        rootLayout = (RelativeLayout) findViewById(R.id.full_layou);

        scrollView.setBackgroundColor(Color.parseColor("#" + sticker.getThmColor()));
        rootLayout.setBackgroundColor(Color.parseColor("#" + sticker.getThmColor()));

        stickerNameView = (TextView) findViewById(R.id.sticker_name_tv);
        copyrightView = (TextView) findViewById(R.id.tv_copyright);
        buyButton = (Button) findViewById(R.id.bt_buy);
        stickerImageView = (ImageView) findViewById(R.id.iv_pic);

        buyButton.setOnClickListener(this);

        loadSticker();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the layout is set so download actions for this sticker are not missed
        // while the screen loads; onDestroy removes the same listener.
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(actionIds, this);
        setContentView(R.layout.frag_single_stricker);

        TextView tv_title = ((TextView) findViewById(R.id.tv_title));
        tv_title.setSelected(true);
        tv_title.setText(getString(R.string.sticker_details));
        ImageView back = (ImageView) findViewById(R.id.back_button);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.back_button) {
                    finish();
                }
            }
        });

        // Bound here rather than in init because populateInitialList may run on either start path.
        pagerView = (RecyclerView) findViewById(R.id.rv_pager);

        Intent i = getIntent();
        sourceType = i.getIntExtra("Stickerfrom", 0);
        // A Sticker passed in the intent skips the network fetch; otherwise the loading dialog
        // stays up until the code-1 result arrives in resultSucess.
        sticker = (Sticker) i.getSerializableExtra("RingIdSticker");
        if (sticker != null)
            init();
        else {
            loadingDialog = ProgressDialog.show(this, getString(R.string.loading_data), getString(R.string.please_wait), true, true);
            loadingDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.ringprogress));
            categoryId = i.getIntExtra("Sticker_cat_id", 0);
            collectionId = i.getIntExtra("Sticker_cl_id", 0);

            // With collection 3 and category 12 the query part reads "clId=3&ctId=12"; both ids
            // default to 0 when the extras are absent.
            String sticker_download_url = PrefsReset.getChatDownLoadStickerBaseURL()
                    + "clId=" + collectionId + "&ctId=" + categoryId;
            DetailsFetchTask task = new DetailsFetchTask();
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    new StickerRequest[]
                            {
                                    new StickerRequest(this, sticker_download_url,
                                            1, categoryId)
                            });
        }

        if (sourceType == SOURCE_COLLECTION) {
            stickerList = (ArrayList<Sticker>) i.getSerializableExtra(STICKER_LIST_EXTRA);
        }

        // Only on the direct path is the list built here; on the fetch path resultSucess adds the
        // sticker, requests more and populates instead.
        if (sticker != null) {
            stickerList.add(sticker);
            sendMoreStickerRequest();
            populateInitialList();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(actionIds, this);
    }

    @Override
    public void onLocalDataReceived(int actionID, Object data) {

        switch (actionID) {
            case 5020:
                // Action 5020 switches the button to the completed, removable look.
                if (Integer.class.isInstance(data) && this.sticker != null)
                    if ((Integer) data == this.sticker.getsCtId())
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showCompleteButton();
                            }
                        });

                break;

            // Action 5033 switches the button back to the not-downloaded look.
            case 5033:
                ShareHelper.debugLog("FileDownState", "Exception 7");

                if (Integer.class.isInstance(data) && sticker != null) {
                    ShareHelper.debugLog("FileDownState", "Exception 8");

                    if (((Integer) data) == sticker.getsCtId()) {
                        ShareHelper.debugLog("FileDownState", "Exception 9");

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ShareHelper.debugLog("FileDownState", "Exception 10");
                                showNotDownloadedButton();
                            }
                        });
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onReceivedMessage(ServerMessage message) {

    }

    private void showCompleteButton() {
        buyButton.setText(DownloadStatus.COMPLETE.toString());
        buyButton.setBackgroundResource(R.drawable.remove_btn);
        buyButton.setTextColor(Color.WHITE);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        // Three cases by stored status: COMPLETE removes the sticker's data, IN_PROGRESS does
        // nothing so repeated taps start no second download, and anything else, including null,
        // starts a download.
        if (v.getId() == R.id.bt_buy) {
            String downloadstatus = PrefsReset.getDownloadStatus(sticker.getsCtId());
            ShareHelper.debugLog("StickerDownloadPath", "downloadStatus:" + downloadstatus);

            if (downloadstatus != null && downloadstatus.equals(DownloadStatus.COMPLETE.toString())) {
                boolean success = removeStickerData(sticker);
                // After a successful removal, a priced sticker shows "$" plus its price and a free
                // one shows NOT_DOWNLOAD, and the status is persisted so loadSticker and later
                // taps see it.
                if (success) {
                    buyButton.setBackgroundResource(R.drawable.button_buy);
                    if (sticker.getPrz() > 0) {
                        buyButton.setText("$" + sticker.getPrz());
                    } else {
                        buyButton.setText(DownloadStatus.NOT_DOWNLOAD.toString());
                    }
                    saveDownloadStatus(DownloadStatus.NOT_DOWNLOAD.toString());
                } else {
                    Toast.makeText(App.getContext(), getResources().getString(R.string.sticker_remove_fail), Toast.LENGTH_LONG).show();
                }
            } else if (downloadstatus == null || !downloadstatus.equals(DownloadStatus.IN_PROGRESS.toString())) {
                // Before downloading, the status is stored both in preferences and in the
                // PrefsReset status map, so both report IN_PROGRESS while StickerDownloader runs.
                DataPacketQueueProcessor.getInstance().notifyDataReceiveListener(5020, sticker.getsCtId());
                buyButton.setText(DownloadStatus.IN_PROGRESS.toString());
                buyButton.setBackgroundResource(R.drawable.button_already_buy);

                saveDownloadStatus(DownloadStatus.IN_PROGRESS.toString());
                PrefsReset.getStickerStatus().put(sticker.getsCtId(), DownloadStatus.IN_PROGRESS.toString());
                StickerDownloader downloader = new StickerDownloader(App.getContext());
                downloader.startDownloading(sticker);
            }
        }
    }

    @Override
    public void resultSucess(StickerResponse response, int codeType) {
        ShareHelper.debugLog("SingleStickerActivity", "resultSucess>>>>" + response.getType() + ": catid:" + codeType);
        if (response.getType() == 1) {
            sticker = StickerParser.getRingIdStricker(response.getjObj().toString());

            // A record that fails to parse shows a one-button dialog whose action closes the
            // screen.
            if (sticker == null) {
                DialogUtils.showDialogWithOneBtn(this, "", "Problem to load data", "Finish", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SingleStickerActivity.this.finish();
                    }
                }, false);
            } else {
                init();
                stickerList.add(sticker);
                sendMoreStickerRequest();
                populateInitialList();
            }
            // The dialog is dismissed whether or not parsing succeeded.
            if (loadingDialog.isShowing())
                loadingDialog.dismiss();

        } else {
            JSONObject jObj = response.getjObj();

            try {
                // Images are read only when "sucs" is true. If a JSONException occurs part way
                // through, it is printed and stickerImages keeps the items read before the
                // failure.
                if (jObj.getBoolean("sucs")) {

                    stickerImages = new ArrayList<>();
                    JSONArray picArray = jObj.getJSONArray("imagesList");

                    for (int i = 0; i < picArray.length(); i++) {
                        StickerImage stickerImage = new StickerImage();
                        JSONObject stickerImageObj = picArray.getJSONObject(i);
                        stickerImage.setImId(stickerImageObj.getInt("imId"));
                        stickerImage.setsCtId(stickerImageObj.getInt("sCtId"));
                        stickerImage.setimUrl(stickerImageObj.getString("imUrl"));

                        stickerImages.add(stickerImage);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a new adapter on every call, so it can be used both for the first list and after more
     * stickers are merged. Scrolling is posted so it runs after the RecyclerView has laid out its
     * new items.
     */
    public void populateInitialList() {
        stickerAdapter = new StickerListAdapter(this, this, stickerList, 0, null);
        stickerAdapter.setmColumnNum(2);
        CustomLinearLayoutManager manager = new CustomLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        pagerView.setLayoutManager(manager);
        pagerView.setAdapter(stickerAdapter);
        findSelectedIndex();
        pagerView.post(new Runnable() {
            @Override
            public void run() {
                pagerView.getLayoutManager().smoothScrollToPosition(pagerView, null, selectedIndex);
            }
        });

    }

    @Override
    public void resultFailure(StickerResponse response) {

    }

    /**
     * Does nothing when offline. The request has no context, code 0 and id -1, and reports back
     * through resultSucess with the scroll flag; sourceType is passed as the called position.
     */
    public void sendMoreStickerRequest() {
        if (SettingsConstants.isOnline(App.getContext())) {
            String moreStickerAPiUrl = PrefsReset.getMoreCategoryOfaCollection(0, pageSize, PrefsReset.MORE_CATEGORY_TYPE, sticker.getsClId());

            StickerRequest request = new StickerRequest(null, moreStickerAPiUrl, 0, -1);
            request.setCallBackStickerWIthSeq(this);
            request.setCalledPosition(sourceType);
            request.setMethodType(1);

            MoreStickersTask task = new MoreStickersTask();
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new StickerRequest[]{request});
        }
    }


    @Override
    public void resultSucess(StickerResponse response, int collId, boolean scroll) {
        JSONObject jObj = response.getjObj();
        StickerCollection tempCollection = StickerParser.parseSpecifiqCollection(StickerParser.parseAllSticker(jObj.toString()), jObj.toString(), "col");
        ShareHelper.errorLog("bringMoreColl", "Size   " + response.getjObj().toString());
        if (this.stickerList != null && stickerList.size() > 0 && tempCollection != null) {
            ShareHelper.errorLog("bringMoreColl", "Befor Size=    " + tempCollection.getStickerlist().size() + "     " + stickerList.size());

            for (Sticker sticker : tempCollection.getStickerlist()) {
                // Skips stickers whose category id is already listed: with ids 12 and 15 present,
                // an incoming 15 is dropped and 20 is appended.
                if (!containsSticker(sticker)) {
                    stickerList.add(sticker);
                }
            }

            ShareHelper.errorLog("bringMoreColl", "After Size=    " + tempCollection.getStickerlist().size() + "     " + stickerList.size());
        }

        populateInitialList();

    }

    @Override
    public void resultFailure(StickerResponse response, int codeType) {

    }

    /**
     * Compares only getsCtId, so two stickers with the same category id count as the same even if
     * other fields differ.
     */
    boolean containsSticker(Sticker sticker) {
        boolean isContains = false;

        for (Sticker sticker2 : stickerList) {
            if (sticker.getsCtId() == sticker2.getsCtId()) {
                isContains = true;
                break;
            }
        }

        return isContains;
    }

    /**
     * Clears the download flag first, then removes the image rows, and deletes the files only when
     * that removal returns a non-negative status. Any exception leaves success false. The finally
     * block sends action 5020 for the current sticker whether or not removal succeeded.
     */
    private boolean removeStickerData(final Sticker sticker) {
        int status = -1;
        StickerImageDatabase database = StickerImageDatabase.getStickerImageDatabase();
        boolean success = false;
        try {
            database.updateDownloadStatus(sticker.getsCtId(), false, "SingleStickerActivity");
            status = database.removeStickerImage(sticker, "SingleStickerActivity");
            if (status >= 0) {
                success = PrefsReset.removeImagesFromPath(sticker);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DataPacketQueueProcessor.getInstance().notifyDataReceiveListener(5020, this.sticker.getsCtId());
        }
        return success;
    }

    /**
     * Finds the first entry whose category id matches the current sticker; with ids 15, 12 and 20
     * and current id 12, selectedIndex becomes 1.
     */
    void findSelectedIndex() {
        for (int i = 0; i < stickerList.size(); i++) {
            if (stickerList.get(i).getsCtId() == this.sticker.getsCtId()) {
                selectedIndex = i;
                break;
            }
        }
    }

    private void loadDetailsImage(String image_url) {
        // Clears the previous bitmap so an old image is not shown while the new one loads; the
        // spinner stays visible until one of the target callbacks hides it.
        stickerImageView.setImageResource(0);

        if (progressBar.getVisibility() != View.VISIBLE) {
            progressBar.setVisibility(View.VISIBLE);
        }

        SimpleTarget simpleTarget = new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(final Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                ShareHelper.debugLog("SingleStickerActivity", "loadDetailsImage>>>");
                progressBar.setVisibility(View.GONE);
                stickerImageView.setImageBitmap(resource);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                progressBar.setVisibility(View.GONE);
                stickerImageView.setImageResource(0);
            }
        };

        // Loads through the application context and decodes as ARGB_8888 for full colour with
        // alpha; DiskCacheStrategy.SOURCE caches the downloaded source data so later loads avoid
        // the network.
        BitmapTypeRequest<String> imageBuilder = Glide.with(App.getContext()).load(image_url).asBitmap();
        imageBuilder.format(DecodeFormat.PREFER_ARGB_8888);
        imageBuilder.diskCacheStrategy(DiskCacheStrategy.SOURCE);
        imageBuilder.into(simpleTarget);
    }

    /**
     * Persists the status per category id; loadSticker and onClick read it back.
     */
    private void saveDownloadStatus(String status) {
        PrefsReset.setDownloadedStatus(sticker.getsCtId(), status);
    }

    private void showNotDownloadedButton() {
        // Restores the buy background and NOT_DOWNLOAD text with white lettering, the counterpart
        // of showCompleteButton.
        ShareHelper.debugLog("FileDownState", "Exception 11");
        buyButton.setText(DownloadStatus.NOT_DOWNLOAD.toString());
        buyButton.setBackgroundResource(R.drawable.button_buy);
        buyButton.setTextColor(Color.WHITE);
    }
}
