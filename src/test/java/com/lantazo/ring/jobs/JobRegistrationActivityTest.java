/*
 * Tests the job registration form, reached either from the hub or opened directly. The hub test
 * crosses four screens, building each from the intent the one before it started. Along the way it
 * waits on the server for the requests each screen sends. The other test opens the form straight
 * from an intent carrying a Job and checks only the submit button's state.
 */
package com.lantazo.ring.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.lantazo.ring.morefeature.MoreFeatureActivityTest;
import com.lantazo.ringme.HomeActivity;

import org.robolectric.RuntimeEnvironment;

import com.lantazo.ring.jobs.model.Job;
import com.lantazo.server.StubServer;
import com.lantazo.testsupport.TestServer;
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
    }

    @After
    public void tearDown() {
        ts.stop();
    }

    /**
     * Opens the form for a Job named Driver, passed as an extra keyed by the Job class name.
     */
    private JobRegistrationActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JobRegistrationActivity.class)
                .putExtra(Job.class.getName(), new Job(7, "Driver", false));
        return Robolectric.buildActivity(JobRegistrationActivity.class, intent).setup().get();
    }

    /**
     * The hub's More tab shows the Jobs tile (49), which opens the jobs home: the job server (its
     * address asked for, 549, and registered with, 4500, as the hub opened) lists its jobs (4502);
     * Driver opens its registration, which asks for its four choice lists, and a picked experience
     * is shown.
     */
    @Test
    public void hubJobsTile_opensRegistrationWithItsChoices() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((TabLayout) home.findViewById(R.id.tabLayout)).getTabAt(4).select();
        // Reuses tapTile from MoreFeatureActivityTest, which returns the intent started by the
        // Jobs tile.
        Intent jobsIntent = MoreFeatureActivityTest.tapTile(ts, home, "Jobs");
        assertEquals(JobsHomeActivity.class.getName(), jobsIntent.getComponent().getClassName());
        JobsHomeActivity jobs = Robolectric.buildActivity(JobsHomeActivity.class, jobsIntent).setup().get();
        ListView list = jobs.findViewById(R.id.jobs_list);
        // Waits until the adapter holds three jobs and the ListView has made all three rows,
        // because performItemClick below needs the row view.
        assertTrue(ts.waitFor(() -> list.getCount() == 3 && list.getChildCount() == 3, 20000));
        assertEquals("Driver", list.getAdapter().getItem(0));
        // Row 0 is Driver, as checked just above.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent intent = shadowOf(jobs).getNextStartedActivity();
        assertEquals(JobRegistrationActivity.class.getName(), intent.getComponent().getClassName());

        JobRegistrationActivity activity = Robolectric.buildActivity(JobRegistrationActivity.class, intent).setup().get();
        // The title is the job name and the registration string, joined by a space.
        assertEquals("Driver " + activity.getString(R.string.registration),
                ((TextView) activity.findViewById(R.id.actionbar_title)).getText().toString());
        // The form asks for its four choice lists as it opens; each request must reach the server
        // within 20 s.
        for (int action : new int[]{4504, 4506, 4508, 4510}) {
            assertNotNull("list " + action, ts.server.awaitReceived(action, 20000));
        }
        // Two experience options must be loaded; the picker below selects index 1 of them.
        assertTrue(ts.waitFor(() -> activity.experienceOptions.size() == 2, 20000));

        activity.findViewById(R.id.experience_cardview).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Picks the second option; a null view is enough to trigger the dialog's item handler
        // here.
        dialog.getListView().performItemClick(null, 1, 1);

        // The second option is shown as 5 years.
        assertEquals("5 years", ((TextView) activity.findViewById(R.id.work_experience_tv)).getText().toString());
    }

    /** Submit stays off while fields are missing (no salary, no agent). */
    @Test
    public void incompleteForm_submitDisabled() {
        JobRegistrationActivity activity = open();
        // Checked straight after setup, before any field is touched.
        assertFalse(activity.findViewById(R.id.submit_btn).isEnabled());
    }
}
