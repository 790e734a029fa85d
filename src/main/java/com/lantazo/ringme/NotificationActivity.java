/*
 * Opens a screen whose content is a single text view showing the notifications title. The static
 * starter puts the role into the intent.
 */
package com.lantazo.ringme;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lantazo.model.UserRoleDto;
import com.lantazo.vendor.R;

/** The user's notifications (for the role given). */
public class NotificationActivity extends AppCompatActivity {

    public static final String EXTRA_ROLE = "extRoleDto";

    public static void startNotificationActivity(Activity activity, UserRoleDto role) {
        // The role travels under EXTRA_ROLE, so UserRoleDto must be Serializable or Parcelable for
        // this putExtra call.
        activity.startActivity(new Intent(activity, NotificationActivity.class).putExtra(EXTRA_ROLE, role));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText(R.string.book_notifications);
        setContentView(title);
    }
}
