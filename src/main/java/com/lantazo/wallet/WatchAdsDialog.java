/*
 * Fetches VAST ads on a background thread and parses each XML string into a list row plus a player
 * model keyed by ad id, then hands both to the UI thread for a dialog. The dialog's adapter
 * launches the player with the model for the tapped row. A broadcast receiver refreshes the rows
 * as videos download; it is registered when the dialog opens and unregistered when it is
 * dismissed. A completed ad stores its finish time in the app preferences.
 */
package com.lantazo.wallet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.adSdk.activity.AdPlayerActivity;
import com.lantazo.adSdk.adtypes.rewardedad.VideoAdCompletionListener;
import com.lantazo.adSdk.model.AdModel;
import com.lantazo.adSdk.model.AdsViewAdapter;
import com.lantazo.adSdk.model.TRACKING_EVENTS_TYPE;
import com.lantazo.adSdk.other.AdClickListener;
import com.lantazo.adSdk.other.AdConstants;
import com.lantazo.adSdk.other.AdPreloader;
import com.lantazo.ring.App;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ring.ui.HttpRequestSender;
import com.lantazo.vendor.R;
import com.lantazo.wallet.model.AdVideoItem;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.core.user.session.AppPreferences;
import app.core.user.session.UserSession;

/**
 * The watch-ads list that the wallet's view-ads rule (rule item 6) opens: the ad server's VAST
 * video ads in AdsViewAdapter rows; a ready row opens AdPlayerActivity, and a finished ad is kept
 * as watched for a day.
 */
public class WatchAdsDialog {
    private static final String TAG = "WatchAdsDialog";

    public static void show(final Activity activity) {
        // The user id is read on the calling thread, before the network thread starts.
        final long utId = UserSession.getInstance(App.getContext()).getUserTableId();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<AdVideoItem> items = new ArrayList<>();
                final HashMap<String, AdModel> models = new HashMap<>();
                try {
                    // If the request fails or the reply has no vastAds array, the outer catch
                    // leaves both collections empty and an empty dialog is still shown.
                    JSONArray vastAds = new JSONObject(HttpRequestSender.sendHttpReq(AdConstants.getAdServerURl(utId, 20, 0))).getJSONArray("vastAds");
                    for (int i = 0; i < vastAds.length(); i++) {
                        // Each ad has its own try, so one malformed ad is logged and dropped while
                        // the rest are still listed. Because parseVast throws before either put, a
                        // failed ad leaves neither a row nor a model.
                        try {
                            AdVideoItem item = new AdVideoItem();
                            AdModel model = parseVast(vastAds.getString(i), item);
                            // Models are keyed by ad id. Two ads with the same id both get rows,
                            // but they share whichever model was stored last.
                            models.put(item.getAdId(), model);
                            items.add(item);
                        } catch (Exception e) {
                            ShareHelper.debugLog(TAG, "ad skipped: " + e);
                        }
                    }
                } catch (Exception e) {
                    ShareHelper.debugLog(TAG, "ad list failed: " + e);
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is built only on the UI thread, and not at all once the
                        // activity is finishing.
                        if (!activity.isFinishing()) showList(activity, items, models);
                    }
                });
            }
        }).start();
    }

    private static void showList(final Activity activity, ArrayList<AdVideoItem> items, final HashMap<String, AdModel> models) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        final AdsViewAdapter adapter = new AdsViewAdapter(activity, items, new AdClickListener() {
            @Override
            public void onClickedAd(final AdVideoItem ad) {
                // The completion listener is set on the player class before each launch, so the ad
                // recorded as watched is the one tapped last.
                AdPlayerActivity.setVideoAdCompletionListener(new VideoAdCompletionListener() {
                    @Override
                    public void onCompleted() {
                        // The key is "watched_ad" followed by the ad id, and the value is the
                        // finish time in milliseconds since the epoch.
                        AppPreferences.getInstance(App.getContext()).setLong("watched_ad" + ad.getAdId(), System.currentTimeMillis());
                    }
                });
                // The model is looked up with the same ad id that show used as the map key.
                activity.startActivity(new Intent(activity, AdPlayerActivity.class).putExtra(AdConstants.INTENT_VALUE_VASTMODEL, models.get(ad.getAdId())));
            }
        });
        list.setAdapter(adapter);
        // Rows show "preparing" until AdPreloader reports a downloaded video.
        final BroadcastReceiver downloaded = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                adapter.notifyDataSetChanged();
            }
        };
        // This receiver lives exactly as long as the dialog: it is registered here and
        // unregistered in the dismiss listener below.
        activity.registerReceiver(downloaded, new IntentFilter(AdPreloader.ACTION_AD_DOWNLOADED));
        new AlertDialog.Builder(activity).setView(list).setNegativeButton(R.string.close, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        activity.unregisterReceiver(downloaded);
                    }
                }).show();
    }

    /** Fills the row from one VAST ad and returns the player's model of it. */
    private static AdModel parseVast(String xml, AdVideoItem item) throws Exception {
        AdModel model = new AdModel();
        List<String> impressions = new ArrayList<>();
        HashMap<TRACKING_EVENTS_TYPE, List<String>> trackings = new HashMap<>();
        XmlPullParser xpp = XmlPullParserFactory.newInstance().newPullParser();
        xpp.setInput(new StringReader(xml));
        // tag is the element whose text is being read. container and event come from the last
        // non-URL element, so URL elements get their meaning from their enclosing element. For
        // example, a tracking element with event attribute E wrapping a URL element with text u
        // adds u under TRACKING_EVENTS_TYPE.valueOf(E).
        String tag = null, container = "", event = null;
        for (int type = xpp.getEventType(); type != XmlPullParser.END_DOCUMENT; type = xpp.next()) {
            if (type == XmlPullParser.START_TAG) {
                tag = xpp.getName();
                if (!tag.equals(AdConstants.XmlTag.URL)) {
                    container = tag;
                    event = xpp.getAttributeValue(null, "event");
                }
                continue;
            }
            // Clearing tag on a closing tag stops text that follows it from being credited to the
            // element that just closed.
            if (type == XmlPullParser.END_TAG) tag = null;
            // Whitespace-only text, such as indentation between elements, is skipped.
            if (type != XmlPullParser.TEXT || tag == null || xpp.getText().trim().length() == 0) continue;
            String text = xpp.getText().trim();
            if (tag.equals(AdConstants.XmlTag.AD_ID)) { model.setAdId(text); item.setAdId(text); }
            else if (tag.equals(AdConstants.XmlTag.AD_TITLE)) item.setTitle(text);
            else if (tag.equals(AdConstants.XmlTag.AD_DURATION)) { model.setDuration(text); item.setDuration(text); }
            else if (tag.equals(AdConstants.XmlTag.AD_THUMB_URL)) item.setImageUrl(text);
            else if (tag.equals(AdConstants.XmlTag.AD_RATE)) item.setCoinAmount((int) Double.parseDouble(text));
            else if (tag.equals(AdConstants.XmlTag.AD_ORIENTATION)) model.setOrientation(Integer.parseInt(text));
            else if (tag.equals(AdConstants.XmlTag.AD_CAMPAIGN_ID)) model.setCampaignId(text);
            else if (tag.equals(AdConstants.XmlTag.AD_CALLBACK_URL)) model.setCallBackUrl(text);
            else if (tag.equals(AdConstants.XmlTag.URL) && container.equals(AdConstants.XmlTag.AD_IMPRESSION)) impressions.add(text);
            else if (tag.equals(AdConstants.XmlTag.URL) && container.equals(AdConstants.XmlTag.AD_CLICK_THROUGH)) model.setClickThroughUrl(text);
            else if (tag.equals(AdConstants.XmlTag.URL) && container.equals(AdConstants.XmlTag.AD_TRACKING) && event != null) {
                // valueOf throws for any event name not in the enum, which drops the whole ad in
                // show's per-ad catch.
                TRACKING_EVENTS_TYPE key = TRACKING_EVENTS_TYPE.valueOf(event);
                if (!trackings.containsKey(key)) trackings.put(key, new ArrayList<String>());
                trackings.get(key).add(text);
            }
        }
        model.setImpressions(impressions);
        model.setTrackings(trackings);
        return model;
    }
}
