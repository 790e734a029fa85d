package com.lantazo.studio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;

import com.lantazo.newsfeed.ImageUploaderService;
import com.lantazo.testsupport.TestServer;
import com.lantazo.utils.ServerUrls;
import com.lantazo.vendor.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    private TestServer ts;

    @Before
    public void setUp() throws Exception {
        ts = TestServer.start();
        ts.signIn(ts.server.addUser("Ann", "880", "1711000002", "pass1234"));
        ServerUrls.fetchServerUrlWorksSuccess("test");
    }

    @After
    public void tearDown() {
        ts.stop();
    }

    private static Intent uploadStarted(Application app) {
        for (Intent started : Shadows.shadowOf(app).getAllStartedServices()) {
            if (started.getComponent() != null && ImageUploaderService.class.getName().equals(started.getComponent().getClassName())) {
                return started;
            }
        }
        return null;
    }

    /** A studio picture shared to the app is uploaded and posted to the user's feed. */
    @Test
    public void sharedPictureIsPosted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File picture = new File(app.getFilesDir(), "studio.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(app, ShareActivity.class)
                .putExtra(ShareActivity.VIDEO_PATH_EXTRA, picture.getAbsolutePath())
                .putExtra(ShareActivity.IS_IMAGE_SHARE_EXTRA, true);
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();

        share.findViewById(R.id.all_share).performClick();

        assertTrue(ts.waitFor(() -> uploadStarted(app) != null, 10000));
        Intent upload = uploadStarted(app);
        Robolectric.buildService(ImageUploaderService.class, upload).create().startCommand(0, 1);

        JSONObject post = ts.server.awaitReceived(177, 15000);
        assertNotNull(post);
        assertEquals(1, post.getJSONArray("mdaIds").length());
    }
}
