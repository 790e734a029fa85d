/*
 * Turns market reply strings into Sticker and StickerCollection objects, with parseSticker reading
 * one set's keys for every caller. No method throws: a parse error is logged and yields null, or
 * for parseAllSticker the sets read before the error.
 */
package e.d.p.f;

import com.lantazo.ring.ShareHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import app.core.sticker.data.Sticker;

/** Reads the sticker market's replies (sets in the keys of Sticker). */
public class StickerParser {

    /** The one set of a reply (null when the reply failed or has none). */
    public static Sticker getRingIdStricker(String json) {
        try {
            JSONObject reply = new JSONObject(json);
            // A reply without sucs, or with sucs false, gives null.
            if (!reply.optBoolean("sucs")) {
                return null;
            }
            JSONObject item = reply.optJSONObject("sticker");
            return item == null ? null : parseSticker(item);
        } catch (Exception e) {
            ShareHelper.errorLog("StickerParser", e.toString());
            return null;
        }
    }

    /** Every set of a reply's "categoriesList". */
    public static ArrayList<Sticker> parseAllSticker(String json) {
        ArrayList<Sticker> stickers = new ArrayList<>();
        try {
            // A missing or non-array categoriesList gives an empty list.
            JSONArray list = new JSONObject(json).optJSONArray("categoriesList");
            for (int i = 0; list != null && i < list.length(); i++) {
                // An item that is not an object stops the loop; the sets read before it stay in
                // the list.
                stickers.add(parseSticker(list.getJSONObject(i)));
            }
        } catch (Exception e) {
            ShareHelper.errorLog("StickerParser", e.toString());
        }
        return stickers;
    }

    /** The collection under key, holding the given sets (null when the reply has no such collection). */
    public static StickerCollection parseSpecifiqCollection(ArrayList<Sticker> stickers, String json, String key) {
        try {
            // Only the id and the name come from the JSON; the sets are the caller's list, so the
            // caller must have parsed them already.
            JSONObject item = new JSONObject(json).optJSONObject(key);
            if (item == null) {
                return null;
            }
            StickerCollection collection = new StickerCollection();
            collection.setsClId(item.optInt("sClId"));
            collection.setName(item.optString("name"));
            collection.setStickerlist(stickers);
            return collection;
        } catch (Exception e) {
            ShareHelper.errorLog("StickerParser", e.toString());
            return null;
        }
    }

    /**
     * Absent keys take defaults instead of failing: 0 for the ids, "" for the name and the image,
     * false for the flags, 0 for the price, and 000000 and FFFFFF for the text and thumbnail
     * colours.
     */
    private static Sticker parseSticker(JSONObject item) {
        Sticker sticker = new Sticker();
        sticker.setsClId(item.optInt("sClId"));
        sticker.setsCtId(item.optInt("sCtId"));
        sticker.setsctName(item.optString("sctName"));
        sticker.setTxtColor(item.optString("txtColor", "000000"));
        sticker.setThmColor(item.optString("thmColor", "FFFFFF"));
        sticker.setCgNw(item.optBoolean("cgNw"));
        sticker.setFree(item.optBoolean("free"));
        sticker.setPrz(item.optDouble("prz", 0));
        sticker.setDtlImg(item.optString("dtlImg"));
        return sticker;
    }
}
