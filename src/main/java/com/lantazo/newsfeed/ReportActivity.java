/*
 * Shows the report reasons as a plain list. On a tap it hands the chosen reason, with the type, id
 * and optional content id from the launching intent, to FriendRequestSender.sendReport, then
 * closes.
 */
package com.lantazo.newsfeed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lantazo.vendor.R;

import app.core.user.session.FriendRequestSender;

/**
 * Reports something to the server (1154): type 2 a post, 4 a medium, 8 a comment; the user picks
 * the reason.
 */
public class ReportActivity extends AppCompatActivity {

    public static void startActivityForReport(Activity activity, int type, String id) {
        activity.startActivity(new Intent(activity, ReportActivity.class).putExtra("type", type).putExtra("id", id));
    }

    /**
     * Comment reports also carry the id of the content the comment belongs to, under cntntId;
     * plain reports leave that extra out, so it reads back as null.
     */
    public static void startActivityForReportComment(Activity activity, int type, String commentId, String contentId) {
        activity.startActivity(new Intent(activity, ReportActivity.class).putExtra("type", type).putExtra("id", commentId)
                .putExtra("cntntId", contentId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String[] reasons = getResources().getStringArray(R.array.report_reasons);
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, reasons));
        list.setOnItemClickListener((parent, view, position, id) -> {
            // Extras are read at tap time, and a missing type reads as 0; the reason comes from
            // the same array the adapter shows, so the position indexes it directly.
            FriendRequestSender.sendReport(getIntent().getIntExtra("type", 0), getIntent().getStringExtra("id"),
                    getIntent().getStringExtra("cntntId"), reasons[position]);
            // Shown as soon as the report is handed over, without waiting for any reply.
            Toast.makeText(this, R.string.report_sent, Toast.LENGTH_SHORT).show();
            finish();
        });
        setContentView(list);
    }
}
