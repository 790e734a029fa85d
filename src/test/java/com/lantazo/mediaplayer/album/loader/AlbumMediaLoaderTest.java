/*
 * Robolectric tests of how the album loader handles replies to a request for one user's videos.
 * Each test builds a loader on actions 265 and 204 and asks for user 77's videos. It reads the
 * request's packet id from the loader's private field, then feeds the loader hand-built server
 * messages carrying that id. After the main looper is idled, the value posted to the loader's
 * LiveData is checked, and dispose is called with the same action list.
 */
package com.lantazo.mediaplayer.album.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.lantazo.baseclasses.Resource;
import com.lantazo.newsfeed.helper.MediaDTO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

import app.core.model.ServerMessage;

/** A user's videos (265) may come in several parts: the player's strip gets all of them, once. */
@RunWith(RobolectricTestRunner.class)
public class AlbumMediaLoaderTest {

    /**
     * Builds one reply part with a media list, one entry per id with stream URL /v/<id>.mp4 and
     * media type 2. The seq field is written as "n/total", and the client packet id ties the part
     * to the request.
     */
    private static ServerMessage part(String packetId, String seq, String... ids) throws Exception {
        JSONArray list = new JSONArray();
        for (String id : ids) {
            list.put(new JSONObject().put("cntntId", id).put("strmURL", "/v/" + id + ".mp4").put("mdaT", 2));
        }
        JSONObject json = new JSONObject().put("sucs", true).put("mdaCntntLst", list).put("mdaT", 2).put("albId", "")
                .put("seq", seq).put("npuuid", "");
        ServerMessage message = new ServerMessage(265, json);
        message.setClientPacketID(packetId);
        return message;
    }

    @Test
    public void twoPartReply_postsBothParts() throws Exception {
        AlbumMediaLoader loader = new AlbumMediaLoader(new int[]{265, 204});
        loader.getVideosListByUser(77L, "");
        // An empty packet id is used only when the loader has no LiveData at this point; otherwise
        // the id of the request just made is read.
        String packetId = loader.getMediDtoLiveData() == null ? "" : lastPacket(loader);
        // Part 1/2 carries two ids and part 2/2 carries one, so a loader that joins the parts
        // posts 2 + 1 = 3 items.
        loader.onReceivedMessage(part(packetId, "1/2", id(1), id(2)));
        loader.onReceivedMessage(part(packetId, "2/2", id(3)));
        // The loader's result reaches the LiveData through the main looper, so pending posts are
        // run before getValue.
        ShadowLooper.idleMainLooper();

        Resource<ArrayList<MediaDTO>> result = loader.getMediDtoLiveData().getValue();
        assertEquals(Resource.Status.SUCCESS, result.status);
        assertEquals(3, result.data.size());
        loader.dispose(new int[]{265, 204});
    }

    /** After the server refuses one page (success false), the next page request still goes out and its videos arrive. */
    @Test
    public void refusedReply_nextRequestStillLoads() throws Exception {
        AlbumMediaLoader loader = new AlbumMediaLoader(new int[]{265, 204});
        loader.getVideosListByUser(77L, "");
        String first = lastPacket(loader);
        // A refusal carries sucs false, a message and no media list; it must leave the LiveData in
        // the ERROR state.
        ServerMessage refused = new ServerMessage(265, new JSONObject().put("sucs", false).put("mg", "Try later"));
        refused.setClientPacketID(first);
        loader.onReceivedMessage(refused);
        ShadowLooper.idleMainLooper();
        assertEquals(Resource.Status.ERROR, loader.getMediDtoLiveData().getValue().status);

        loader.getVideosListByUser(77L, "");
        // A second request must get its own packet id, asserted different from the first.
        String second = lastPacket(loader);
        assertNotEquals(first, second);
        // A single-part reply, "1/1", with one id, so the result holds exactly 1 item.
        loader.onReceivedMessage(part(second, "1/1", id(4)));
        ShadowLooper.idleMainLooper();

        Resource<ArrayList<MediaDTO>> result = loader.getMediDtoLiveData().getValue();
        assertEquals(Resource.Status.SUCCESS, result.status);
        assertEquals(1, result.data.size());
        loader.dispose(new int[]{265, 204});
    }

    /**
     * Gives an id in UUID layout: with a single-digit n, for example 3, the string ends in
     * 000000000003 and keeps 36 characters.
     */
    private static String id(int n) {
        return "00000000-0000-0000-0000-00000000000" + n;
    }

    /**
     * Reads the loader's private lastMediaRequestId by reflection; this is the packet id that
     * replies must carry.
     */
    private static String lastPacket(AlbumMediaLoader loader) throws Exception {
        java.lang.reflect.Field f = AlbumMediaLoader.class.getDeclaredField("lastMediaRequestId");
        f.setAccessible(true);
        return (String) f.get(loader);
    }
}
