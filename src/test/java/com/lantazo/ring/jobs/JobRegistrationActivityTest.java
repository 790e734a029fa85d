package com.lantazo.ring.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.lantazo.ring.jobs.model.Job;
import com.lantazo.server.StubServer;
import com.lantazo.testsupport.TestServer;
import com.lantazo.utils.PreferenceUtils;
import com.lantazo.vendor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class JobRegistrationActivityTest {
    private TestServer ts;

    @Before
    public void setUp() throws Exception {
        ts = TestServer.start();
        StubServer.User ann = ts.server.addUser("Ann", "880", "1711000002", "pass1234");
        ts.signIn(ann);
        PreferenceUtils.putString("jobServerIP", StubServer.HOST);
        PreferenceUtils.putInt("jobComPort", ts.server.getUdpPort());
    }

    @After
    public void tearDown() {
        ts.stop();
    }

    private JobRegistrationActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JobRegistrationActivity.class)
                .putExtra(Job.class.getName(), new Job(7, "Driver", false));
        return Robolectric.buildActivity(JobRegistrationActivity.class, intent).setup().get();
    }

    /** The form asks the job server for its four choice lists and a picked experience is shown. */
    @Test
    public void opening_loadsChoicesAndPickingShowsIt() throws Exception {
        JobRegistrationActivity activity = open();
        assertEquals("Driver " + activity.getString(R.string.registration),
                ((TextView) activity.findViewById(R.id.actionbar_title)).getText().toString());
        for (int action : new int[]{4504, 4506, 4508, 4510}) {
            assertNotNull("list " + action, ts.server.awaitReceived(action, 20000));
        }
        assertTrue(ts.waitFor(() -> activity.experienceOptions.size() == 2, 20000));

        activity.findViewById(R.id.experience_cardview).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, 1, 1);

        assertEquals("5 years", ((TextView) activity.findViewById(R.id.work_experience_tv)).getText().toString());
    }

    /** Submit stays off while fields are missing (no salary, no agent). */
    @Test
    public void incompleteForm_submitDisabled() {
        JobRegistrationActivity activity = open();
        assertFalse(activity.findViewById(R.id.submit_btn).isEnabled());
    }
}
