package e.d.p.f;

import org.json.JSONObject;

/** A sticker market reply, with the type of the request it answers. */
public class StickerResponse {
    private final int type;
    private final JSONObject jObj;

    public StickerResponse(int type, JSONObject jObj) {
        this.type = type;
        this.jObj = jObj;
    }

    public int getType() {
        return type;
    }

    public JSONObject getjObj() {
        return jObj;
    }
}
