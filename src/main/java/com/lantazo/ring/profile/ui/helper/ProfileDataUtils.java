package com.lantazo.ring.profile.ui.helper;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantazo.baseclasses.Profile;
import com.lantazo.newsfeed.helper.MediaDTO;
import com.lantazo.ring.AudioPlayer.AudioPlayerService;
import com.lantazo.vendor.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Page details shown in page headers: the page's professions and its audio stream (a radio or
 * song the header can play).
 */
public class ProfileDataUtils {
    private LinearLayout container;
    private android.app.Activity activity;
    private boolean otherUser;
    private Profile profile;

    /** The about page's professions box: one row per profession (the owner can add more). */
    public ProfileDataUtils(LinearLayout container, android.app.Activity activity, boolean otherUser, Profile profile) {
        this.container = container;
        this.activity = activity;
        this.otherUser = otherUser;
        this.profile = profile;
    }

    /** Shows the professions, one a row; the box is hidden when there are none. */
    public void updateProfession(ArrayList<String> professions) {
        if (container == null) {
            return;
        }
        container.removeAllViews();
        for (int i = 0; professions != null && i < professions.size(); i++) {
            TextView row = new TextView(activity);
            row.setText(professions.get(i));
            container.addView(row);
        }
        container.setVisibility(container.getChildCount() > 0 ? View.VISIBLE : View.GONE);
    }

    /** The page's audio stream ("adoStrm": url, title) as a playable medium, or null. */
    public static MediaDTO getMediaDtoForAudioStreaming(JSONObject json) {
        JSONObject stream = json == null ? null : json.optJSONObject("adoStrm");
        if (stream == null || TextUtils.isEmpty(stream.optString("strmURL"))) {
            return null;
        }
        MediaDTO media = new MediaDTO(1);
        media.setStreamUrl(stream.optString("strmURL"));
        media.setTitle(stream.optString("ttl"));
        return media;
    }

    /** Adds the names of the page's professions ("prfsnLst") to the list. */
    public static void parsePageProfessions(JSONObject json, ArrayList<String> professions) {
        JSONArray list = json == null ? null : json.optJSONArray("prfsnLst");
        for (int i = 0; list != null && i < list.length(); i++) {
            String name = list.optString(i);
            if (!TextUtils.isEmpty(name)) {
                professions.add(name);
            }
        }
    }

    /** Shows the professions comma-separated, or hides the view when there are none. */
    public static void updateProfessionText(TextView view, ArrayList<String> professions) {
        if (view == null) {
            return;
        }
        if (professions == null || professions.isEmpty()) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(TextUtils.join(", ", professions));
            view.setVisibility(View.VISIBLE);
        }
    }

    /** Puts a play button for the page's stream into the holder (hidden without a stream). */
    public static void setMediaPlayerData(LinearLayout holder, final MediaDTO media, Profile profile) {
        if (holder == null) {
            return;
        }
        holder.removeAllViews();
        if (media == null) {
            holder.setVisibility(View.GONE);
            return;
        }
        final Context context = holder.getContext();
        Button play = new Button(context);
        play.setText(context.getString(R.string.profile_play_stream, TextUtils.isEmpty(media.getTitle()) ? "" : media.getTitle()));
        play.setOnClickListener(v -> {
            ArrayList<MediaDTO> list = new ArrayList<>();
            list.add(media);
            Intent intent = new Intent(context, AudioPlayerService.class);
            intent.setAction(AudioPlayerService.ACTION_START);
            intent.putExtra("media_list", list);
            intent.putExtra("media_list_position", 0);
            intent.putExtra("utid", profile == null ? 0L : profile.getUserTableId());
            context.startService(intent);
        });
        holder.addView(play);
        holder.setVisibility(View.VISIBLE);
    }
}
