/*
 * Shows a date picker and a time picker, both seeded from the time given in the Intent or from
 * now. OK writes the chosen minute into a fresh LiveScheduleDateDto and returns it as the activity
 * result. Leaving without OK sets no result, so a caller using startActivityForResult receives
 * RESULT_CANCELED.
 */
package com.lantazo.live.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;

import com.lantazo.live.services.model.LiveScheduleDateDto;

import java.util.Calendar;

/** Picks when a scheduled live starts; the result's KEY_LIVE_SCHEDULE_DTO holds it (UTC millis). */
public class CreateLiveScheduleActivity extends AppCompatActivity {

    public static final int REQUEST_CODE_LIVE_SCHEDULE = 1125;
    public static final String KEY_LIVE_SCHEDULE_DTO = "extLiveScheduleDto";

    /**
     * Wraps utcTime in a LiveScheduleDateDto under KEY_LIVE_SCHEDULE_DTO. When forResult is true,
     * the reply arrives in the caller's onActivityResult with REQUEST_CODE_LIVE_SCHEDULE (1125).
     */
    public static void startLiveCreateScheduleActivity(Activity activity, boolean forResult, long utcTime, long roleId) {
        LiveScheduleDateDto dto = new LiveScheduleDateDto();
        dto.setUtcTime(utcTime);
        Intent intent = new Intent(activity, CreateLiveScheduleActivity.class).putExtra(KEY_LIVE_SCHEDULE_DTO, dto).putExtra("roleId", roleId);
        if (forResult) {
            activity.startActivityForResult(intent, REQUEST_CODE_LIVE_SCHEDULE);
        } else {
            activity.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LiveScheduleDateDto given = (LiveScheduleDateDto) getIntent().getSerializableExtra(KEY_LIVE_SCHEDULE_DTO);
        final Calendar when = Calendar.getInstance();
        // A missing extra, or a time of 0 or below, leaves the Calendar at the current moment.
        if (given != null && given.getUtcTime() > 0) {
            when.setTimeInMillis(given.getUtcTime());
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        final DatePicker date = new DatePicker(this);
        date.updateDate(when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH));
        final TimePicker time = new TimePicker(this);
        time.setHour(when.get(Calendar.HOUR_OF_DAY));
        time.setMinute(when.get(Calendar.MINUTE));
        Button ok = new Button(this);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(v -> {
            // The fields are read in the device's default time zone. getTimeInMillis then turns
            // them into epoch milliseconds, which do not depend on a time zone. Seconds are forced
            // to 0.
            when.set(date.getYear(), date.getMonth(), date.getDayOfMonth(), time.getHour(), time.getMinute(), 0);
            LiveScheduleDateDto dto = new LiveScheduleDateDto();
            dto.setUtcTime(when.getTimeInMillis());
            setResult(RESULT_OK, new Intent().putExtra(KEY_LIVE_SCHEDULE_DTO, dto));
            finish();
        });
        root.addView(date);
        root.addView(time);
        root.addView(ok);
        setContentView(root);
    }
}
