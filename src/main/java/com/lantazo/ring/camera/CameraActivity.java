/*
 * Runs a full-screen activity that holds one CameraFragment in content_frame and hands a captured
 * image path back to its caller. The fragment reads and changes the public isFrontCamera,
 * flashMode and aspectRatio fields here, which act as shared camera state. When a capture yields a
 * path, the fragment calls capturePreviewFragment. That call returns the path with RESULT_OK and
 * closes the activity.
 */
package com.lantazo.ring.camera;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.lantazo.ring.ShareHelper;
import com.lantazo.utils.localization.LocaleHelper;
import com.lantazo.vendor.R;

public class CameraActivity extends FragmentActivity {

    private CameraFragment cameraFragment;

    public  Boolean isFrontCamera = false;
    public FlashMode flashMode  = FlashMode.Auto;
    public AspectRatio aspectRatio  = AspectRatio.dfault;

    public enum AspectRatio
    {
        dfault,
        sixteen,
        four,
        one
    }


    public enum FlashMode
    {
        On,
        Off,
        Auto
    }
    public CameraActivity()
    {
        TransitionType transitionType = TransitionType.None;
    }



    private Fragment createCameraFragment()
    {
        CameraFragment cameraFragment = new CameraFragment();
        return  cameraFragment;
    }

    protected void attachBaseContext(Context base) {
        // Only above API 25 (N_MR1) is the base context wrapped by LocaleHelper; older versions
        // receive it unchanged.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.N_MR1) {
            super.attachBaseContext(LocaleHelper.onAttach(base));
        } else {
            super.attachBaseContext(base);
        }
    }

    public void capturePreviewFragment(String path)
    {
        ShareHelper.errorLog("capturePreviewFragment","---->>paisi");
        Intent intent  = new Intent();
        // The caller reads the captured image path from the "path" extra.
        intent.putExtra("path",path);
        setResult(RESULT_OK,intent);
        finish();
    }

    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED, null);
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        SystemUiHelper.hideSystemUI(this);

        setContentView(R.layout.camera_layout);

        // On recreation the fragment manager has already restored the fragment, so it is looked up
        // instead of added again, which would stack a second camera fragment in the same
        // container.
        if (savedInstanceState == null) {
            cameraFragment = ( CameraFragment ) createCameraFragment();

            transactFragment(cameraFragment, TransitionType.None,false);
        } else {
            cameraFragment = ( CameraFragment ) getSupportFragmentManager().findFragmentById(R.id.content_frame);
        }
    }
    public enum TransitionType
    {
        None,
        TransitionIn,
        TransitionOut
    }

    @Override
    protected void onPause() {
        super.onPause();
        ShareHelper.errorLog("onpauseactivity","---->>paisi");
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        ShareHelper.errorLog("onUserLeaveHint","---->>paisi");
    }

    @Override
    public void onWindowFocusChanged(boolean paramBoolean) {

        super.onWindowFocusChanged(paramBoolean);
        ShareHelper.errorLog("onwindoerLeaveHint","---->>paisi");
    }


    public void transactFragment(Fragment fragment, TransitionType transition,Boolean remove)
    {

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Removal takes priority over adding; the transition argument is not read, and the
        // transaction is committed even when nothing was queued (null fragment and remove false).
        if(remove == true){
            transaction.remove(fragment);
        }else if(fragment != null){
            transaction.add(R.id.content_frame, fragment);
        }
        transaction.commit();
    }
}
