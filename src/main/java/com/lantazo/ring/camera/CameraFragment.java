/*
 * Runs the camera screen inside CameraActivity. It wraps a CameraPreview together with capture,
 * flip, flash, effect and zoom controls. The accelerometer keeps deviceOrientation current, and
 * that value is passed to the preview at capture time. Taps on the preview move a focus marker.
 * The preview is stopped and the sensor is unregistered in onPause, then restarted and registered
 * again in onResume. The host must be a CameraActivity, because its isFrontCamera and flashMode
 * fields are read through casts on getActivity().
 */
package com.lantazo.ring.camera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

import com.lantazo.ring.camera.listener.CameraErrorListener;
import com.lantazo.vendor.R;

@SuppressLint("ResourceAsColor")
public class CameraFragment extends Fragment implements View.OnClickListener, View.OnTouchListener,
        SensorEventListener, CameraErrorListener {


    public CameraPreview cameraPreview;


    public ImageButton captureButton;
    private  ImageButton flipButton;
    private  ImageButton flashButton;

    private  ImageButton effectButton;

    private HorizontalScrollView effectScrollView;

    private RelativeLayout utilityLayout;
    public RelativeLayout upperLayout;
    public RelativeLayout lowerLayout;
    private RelativeLayout mainLayout;

    /**
     * Bottom gap found by applyNavBarMargin; it stays 0 when no gap is detected.
     */
    int navBarHeight;
    private RelativeLayout seekBarLayout;

    private int focusOffsetY;
    private ImageView focusImage;


    private SensorManager sensorManager;
    private Sensor accelerometer;
    public PhotoSettings previewOrientation;
    /**
     * Holds the last orientation derived from the accelerometer; it is null until the first sensor
     * event arrives and is handed to captureImage as it stands.
     */
    public DeviceOrientation deviceOrientation;


    public Boolean effectPanelHidden = true;
    /**
     * Cleared when a capture starts so taps no longer move the focus marker; set again by a camera
     * flip and by onResume.
     */
    public Boolean tapFocusEnabled = true;

    public Boolean paused = false;

    public enum DeviceOrientation {
        PotraitUp,

        LandsacapeUp,

        Flat,
        PotraitDown,

        LandsacapeDown
    }


    private Context attachedContext;

    @Deprecated
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for onCameraError, which builds its dialog from this context.
        this.attachedContext = activity;
    }

    private  SeekBar.OnSeekBarChangeListener zoomListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {

            // The seek bar progress goes straight to the preview as the zoom level, with no
            // scaling in between.
            cameraPreview.zoom(progress);
        }
    };

    /**
     * Because it is static, this is shared by every instance; onDestroy sets it to null, and
     * showFocusAt reads its width, so the marker can only be placed between onCreateView and
     * onDestroy.
     */
    public  static SeekBar zoomSeekBar;

    private void updateFlashVisibility()
    {
        // The flash button is hidden for the front camera and shown for the back camera.
        if (((CameraActivity) CameraFragment.this.getActivity()).isFrontCamera) {
            CameraFragment.this.flashButton.setVisibility(View.GONE);
        }
        else
        {
                CameraFragment.this.flashButton.setVisibility(View.VISIBLE);
        }
    }

    void updateFlashIcon(CameraActivity.FlashMode paramFlashMode)
    {
        // A mode matching none of the three checks leaves the current icon unchanged.
        if (paramFlashMode == CameraActivity.FlashMode.On) {
            this.flashButton.setImageResource(R.drawable.camera_flash_on);
            return;
        }
        if (paramFlashMode == CameraActivity.FlashMode.Off) {
            this.flashButton.setImageResource(R.drawable.camera_flash_off);
            return;
        }
        if (paramFlashMode == CameraActivity.FlashMode.Auto) {
            this.flashButton.setImageResource(R.drawable.camera_flash_auto);
            return;
        }
    }
    public  void hideAllButons()
    {
        this.flashButton.setVisibility(View.GONE);
        this.flipButton.setVisibility(View.GONE);
        this.captureButton.setVisibility(View.GONE);
        this.seekBarLayout.setVisibility(View.GONE);
    }

    @Override
    public void onCameraError() {
        // Confirming the dialog finishes the host activity, which leaves the camera screen after
        // an error.
        new AlertDialog.Builder(attachedContext)
                .setTitle(CameraFragment.this.getString(R.string.camera_error_title))
                .setMessage(CameraFragment.this.getString(R.string.camera_error_text))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        getActivity().finish();
                    }
                }).setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }


    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.capture_button: {
                // Tap focus is turned off and all controls are hidden while the preview captures,
                // using the current camera side and the latest orientation.
                tapFocusEnabled = false;
                hideAllButons();
                this.cameraPreview.captureImage(((CameraActivity) getActivity()).isFrontCamera, this.deviceOrientation);
                break;
            }

            case R.id.flash_button:{
                // The preview moves to its next flash mode and returns it, and the icon is updated
                // to match.
                CameraActivity.FlashMode f = this.cameraPreview.toggleFlashMode();
                updateFlashIcon(f);
                break;
            }

            case R.id.camera_flip_button:
            {
                // Flipping brings the capture button and tap focus back, flips isFrontCamera on
                // the activity, and restarts the preview on the other side, in that order, so
                // restartCamera sees the new value.
                captureButton.setEnabled(true);
                captureButton.setVisibility(View.VISIBLE);
                tapFocusEnabled = true;
                ((CameraActivity) getActivity()).isFrontCamera = (!((CameraActivity) getActivity()).isFrontCamera);
                updateFlashVisibility();
                this.cameraPreview.restartCamera(((CameraActivity) getActivity()).isFrontCamera);
                break;
            }
            case R.id.effect_button:
            {
                // The effect panel alternates between VISIBLE and INVISIBLE, so it keeps its
                // layout space even while hidden.
                if(effectPanelHidden == true) {
                    effectScrollView.setVisibility(View.VISIBLE);

                    effectPanelHidden = false;
                }else{
                    effectScrollView.setVisibility(View.INVISIBLE);

                    effectPanelHidden = true;
                }
                break;
            }
        }

    }



    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view ;
        view = inflater.inflate(R.layout.camera_fragment, container, false);

        this.sensorManager = ((SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE));

        this.accelerometer = this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        // Registration here makes orientation updates start as soon as the view exists; onResume
        // registers the same listener again.
        this.sensorManager.registerListener(this, this.accelerometer, SensorManager.SENSOR_DELAY_NORMAL);


        FrameLayout videoPreviewLayout = (FrameLayout) view.findViewById(R.id.video_capture_layout);

        this.effectButton = (ImageButton) view.findViewById(R.id.effect_button);
        this.effectScrollView = (HorizontalScrollView) view.findViewById(R.id.effect_scrollview);

        this.utilityLayout = (RelativeLayout) view.findViewById(R.id.camera_utility_layout);

        this.mainLayout = (RelativeLayout) view.findViewById(R.id.mainlayout);

        this.lowerLayout = (RelativeLayout) view.findViewById(R.id.lowerlayout);

        this.captureButton = (ImageButton) view.findViewById(R.id.capture_button);

        zoomSeekBar = (SeekBar) view.findViewById(R.id.verticalSeekbar);
        zoomSeekBar.setOnSeekBarChangeListener(zoomListener);

        this.flipButton = (ImageButton) view.findViewById(R.id.camera_flip_button);
        this.cameraPreview = new CameraPreview(getActivity(), this);

        this.flashButton = (ImageButton) view.findViewById(R.id.flash_button);

        videoPreviewLayout.addView(this.cameraPreview);

        this.focusImage = (ImageView) view.findViewById(R.id.focus_imageview);

        this.seekBarLayout = (RelativeLayout) view.findViewById(R.id.seekbar_layout);

        this.captureButton.setOnClickListener(this);
        this.flipButton.setOnClickListener(this);
        this.flashButton.setOnClickListener(this);
        this.effectButton.setOnClickListener(this);

        this.cameraPreview.setCameraErrorListener(this);

        // All touches on the preview container go to onTouch, which places the focus marker.
        videoPreviewLayout.setOnTouchListener(this);

        return view;
    }

    public void onDestroy()
    {
        super.onDestroy();
        // The static field is cleared so it does not hold this fragment's view after destruction.
        zoomSeekBar = null;
    }

    public void onPause()
    {
        super.onPause();

        this.paused = true;

        // The preview is stopped and sensor updates are halted while the fragment is not visible;
        // onResume reverses both steps.
        this.cameraPreview.stopCamera();

        this.sensorManager.unregisterListener(this);
    }

    public void onResume() {
        super.onResume();

        showAllButons();
        applyNavBarMargin();

        try {
            // If the camera fails to start, the host activity is closed instead of showing a dead
            // preview.
            this.cameraPreview.startCamera(false);
        } catch (Exception localException) {
            getActivity().finish();
        }
        updateFlashIcon(((CameraActivity) getActivity()).flashMode);
        this.paused = false;
        this.tapFocusEnabled = true;
        this.sensorManager.registerListener(this, this.accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void onAccuracyChanged(Sensor sensor, int accuracy)
    {
    }

    public void onSensorChanged(SensorEvent event)
    {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
        {
            // Values inside ±3 on both x and y count as Flat; for example (0.5, 2.0) is Flat no
            // matter what z is.
            if ((event.values[0] < 3.0F) && (event.values[0] > -3.0F) && (event.values[1] < 3.0F) && (event.values[1] > -3.0F))
            {
                this.deviceOrientation = DeviceOrientation.Flat;
                return;
            }
            // Otherwise the larger of |y| and |x| decides: (0.5, 9.8) gives PotraitUp, (0.5, -9.8)
            // gives PotraitDown, and (-9.8, 0.2) falls through to LandsacapeDown.
            if (Math.abs(event.values[1]) > Math.abs(event.values[0]))
            {
                if (event.values[1] < 0.0F)
                {
                    this.deviceOrientation = DeviceOrientation.PotraitDown;
                    return;
                }


                this.deviceOrientation = DeviceOrientation.PotraitUp;
                return;
            }

            if (event.values[0] < 0.0F)
            {
                this.deviceOrientation = DeviceOrientation.LandsacapeDown;

                return;
            }
            this.deviceOrientation = DeviceOrientation.LandsacapeUp;
        }
    }

    public boolean onTouch(View view, MotionEvent motionEvent)
    {

        if (( motionEvent.getAction() == MotionEvent.ACTION_UP) && tapFocusEnabled)
        {
            float x = motionEvent.getX();
            float y = motionEvent.getY();

            float touchMajor = motionEvent.getTouchMajor();
            float touchMinor = motionEvent.getTouchMinor();

            // Scales the tap across the swapped axes. On a 1080x1920 preview, a tap at (540, 960)
            // gives modifiedX = 1920/1080*540 = 960, then |960 - 1920| = 960, and modifiedY =
            // 1080/1920*960 = 540.
            float modifiedX = (float)this.cameraPreview.getHeight()/this.cameraPreview.getWidth() * x;

            float modifiedY = Math.abs((float)this.cameraPreview.getWidth()/this.cameraPreview.getHeight() * y);
            modifiedX = Math.abs(modifiedX - this.cameraPreview.getHeight());

            Rect touchRect =  new Rect((int) ( modifiedY - touchMajor/2),
                    (int) (modifiedX - touchMinor/2),
                    (int) (modifiedY + touchMajor/2),
                    (int) (modifiedX + touchMinor/2));

            showFocusAt(x, y);

        }
        // Every touch is reported as consumed, whether or not it moved the focus marker.
        return true;
    }

    public void showAllButons() {

        updateFlashVisibility();
        this.flipButton.setVisibility(View.VISIBLE);
        this.captureButton.setVisibility(View.VISIBLE);
        this.seekBarLayout.setVisibility(View.VISIBLE);
    }


    // Shifts the lower controls above the navigation bar once the window is laid out
    void applyNavBarMargin()
    {
        getActivity().getWindow().getDecorView().post(new Runnable()
        {
           public void run()
            {
                Point size = SystemUiHelper.displayWidth(getActivity());
                // The gap is the difference between the y of the Point from
                // SystemUiHelper.displayWidth and the decor view height; for example, 2340 against
                // 2220 gives a 120 px bottom margin on lowerLayout.
                navBarHeight = Math.abs(size.y -getActivity().getWindow().getDecorView().getHeight());
                if (navBarHeight > 0)
                {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) CameraFragment.this.lowerLayout.getLayoutParams();
                    layoutParams.setMargins(0, 0, 0, navBarHeight);
                    CameraFragment.this.lowerLayout.setLayoutParams(layoutParams);
                }
            }
        });
    }

    void showFocusAt(float touchX, float touchY)
    {

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decoding at a target density of 160 sets the marker's pixel size, which is used below to
        // centre it on the tap.
        options.inTargetDensity = 160;
        Bitmap bitmap = BitmapFactory.decodeResource(CameraFragment.this.getResources(), R.drawable.studio_focus_point, options);
        float markerWidth = bitmap.getWidth();
        float markerHeight = bitmap.getHeight();
        // Centres the marker on the tap, shifted left by the zoom bar width and up by
        // focusOffsetY. An 80x80 marker tapped at (500, 700), with a 60 px bar and offset 0, gets
        // margins left 400 and top 660.
        float marginLeft = touchX - markerWidth / 2.0F - CameraFragment.zoomSeekBar.getWidth();
        float marginTop = touchY - markerHeight / 2.0F - this.focusOffsetY;
        this.focusImage.getLayoutParams();
        this.focusImage.getLayoutParams();
        ViewGroup.MarginLayoutParams marginParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        marginParams.setMargins((int) marginLeft, (int) marginTop, 0, 0);
        RelativeLayout.LayoutParams focusParams = new RelativeLayout.LayoutParams(marginParams);
        this.focusImage.setLayoutParams(focusParams);
        return;
    }

}
