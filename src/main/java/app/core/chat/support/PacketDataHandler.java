package app.core.chat.support;

import android.app.Activity;

import org.json.JSONObject;

public class PacketDataHandler {
    public void setData(int arg0, JSONObject arg1, long arg2, long arg3) {}
    public PacketDataHandler(android.app.Activity arg0) {
    }
}
