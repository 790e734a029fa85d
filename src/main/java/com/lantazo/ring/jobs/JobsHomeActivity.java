/*
 * Shows the job server's job list under a title from the "ext_title" extra, or the default jobs
 * title when that extra is missing or empty. onCreate registers this activity for action 4502
 * replies before asking JobServerHelper.getAboutInfo, and keeps the packet id that call returns.
 * onReceivedMessage parses a reply off the UI thread, then on the UI thread swaps it into jobs
 * only when its client packet id matches. Tapping a row opens JobRegistrationActivity for that
 * job, and an OK result carrying a Job marks the matching entries registered.
 */
package com.lantazo.ring.jobs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lantazo.ring.AppLog;
import com.lantazo.ring.jobs.model.Job;
import com.lantazo.utils.JsonKeys;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import app.core.model.ServerMessage;
import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;

/**
 * The jobs home, under the title it was opened with: the jobs of the job server (4502), each
 * with whether the user registered; a tap opens the job's registration, whose result (the job)
 * marks it registered.
 */
public class JobsHomeActivity extends LocalizedActivity implements ActionReceiveListener {

    /**
     * Request code given to JobRegistrationActivity and checked again in onActivityResult, so both
     * sides must use this same constant.
     */
    private static final int REQUEST_REGISTRATION = 4511;
    /**
     * The same array instance is passed when adding and when removing the listener.
     */
    private final int[] actionCodes = {4502};
    private final ArrayList<Job> jobs = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    /**
     * Client packet id of the latest 4502 request; incoming replies are matched against it before
     * they may replace the list.
     */
    private String packetId = "";

    public static void start(Activity activity, String title) {
        activity.startActivity(new Intent(activity, JobsHomeActivity.class).putExtra("ext_title", title));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(20);
        String name = getIntent().getStringExtra("ext_title");
        title.setText(name != null && name.length() > 0 ? name : getString(R.string.title_jobs));
        root.addView(title);
        ListView list = new ListView(this);
        list.setId(R.id.jobs_list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        // The position indexes jobs directly, because refresh adds exactly one adapter row per job
        // in jobs' order.
        list.setOnItemClickListener((parent, view, position, id) -> JobRegistrationActivity.start(this, jobs.get(position), REQUEST_REGISTRATION));
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        // Registered before the request goes out so an early reply is not missed; onDestroy
        // removes it again.
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(actionCodes, this);
        packetId = JobServerHelper.getAboutInfo();
    }

    @Override
    protected void onDestroy() {
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(actionCodes, this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with data counts; a cancelled registration leaves the list unchanged.
        if (requestCode == REQUEST_REGISTRATION && resultCode == RESULT_OK && data != null) {
            Job registered = (Job) data.getSerializableExtra(Job.class.getName());
            for (int i = 0; i < jobs.size(); i++) {
                if (registered != null && jobs.get(i).getId() == registered.getId()) {
                    // Job has no setters, so the entry is replaced by a copy flagged registered;
                    // e.g. result Job 7 turns entry (7, "Driver", false) into (7, "Driver", true),
                    // which refresh then shows through R.string.job_registered.
                    jobs.set(i, new Job(registered.getId(), registered.getName(), true));
                }
            }
            // Runs even when no id matched or the Job extra was null, redrawing the unchanged
            // list.
            refresh();
        }
    }

    private void refresh() {
        adapter.clear();
        for (Job job : jobs) {
            adapter.add(job.isRegistered() ? getString(R.string.job_registered, job.getName()) : job.getName());
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onReceivedMessage(ServerMessage message) {
        try {
            JSONObject json = message.getJsonObject();
            JSONArray array = json.optJSONArray("jobLst");
            // A reply that failed or has no "jobLst" array is dropped and the current list stays
            // as it is.
            if (!json.optBoolean(JsonKeys.success) || array == null) {
                return;
            }
            // Parsed into a local list on the calling thread; jobs itself is only changed on the
            // UI thread below.
            final ArrayList<Job> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                // Missing fields take the opt defaults: id 0, empty name, not registered.
                list.add(new Job(o.optLong("id"), o.optString("nm"), o.optBoolean("rgstrd")));
            }
            runOnUiThread(() -> {
                // Replies to any other 4502 request, including an earlier one from this screen,
                // are ignored.
                if (!packetId.equals(message.getClientPacketID())) {
                    return;
                }
                jobs.clear();
                jobs.addAll(list);
                refresh();
            });
        } catch (Exception e) {
            // One malformed entry makes getJSONObject throw, so the whole reply is discarded and
            // the old list remains.
            AppLog.printStackTrace("JobsHomeActivity", e);
        }
    }

    @Override
    public void onLocalDataReceived(int action, Object object) {
    }
}
