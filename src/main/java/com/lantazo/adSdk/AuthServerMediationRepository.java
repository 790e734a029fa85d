package com.lantazo.adSdk;

import com.lantazo.adSdk.mediation.AdNetWork;
import com.lantazo.adSdk.mediation.adSource.AdSource;
import com.lantazo.adSdk.mediation.adSource.AdSourceParser;
import com.lantazo.adSdk.mediation.adSource.AdSourceParserFactory;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad networks an ad slot is shared between, each with its fill rate. Until the server hands a
 * list over (setAdSources), the app's own ad server takes the whole slot.
 */
public class AuthServerMediationRepository {
    private JSONArray sources;

    /** [{"nw": network id (AdNetWork), "placementId": ..., "fillRate": 0..100}, ...] */
    public void setAdSources(JSONArray sources) {
        this.sources = sources;
    }

    public List<AdSource> getAdSources(int adType) {
        List<AdSource> result = new ArrayList<>();
        AdSourceParserFactory factory = new AdSourceParserFactory();
        try {
            JSONArray list = sources != null ? sources
                    : new JSONArray().put(new JSONObject().put("nw", AdNetWork.AD_NETWORK_RINGID).put("fillRate", 100));
            for (int i = 0; i < list.length(); i++) {
                JSONObject json = list.getJSONObject(i);
                AdSourceParser parser = factory.createAdSourceParser(json.optString("nw"));
                if (parser != null) {
                    result.add(parser.parse(json));
                }
            }
        } catch (Exception e) {
            // a broken list leaves the slot empty
        }
        return result;
    }

    public void dispose() {
        sources = null;
    }
}
