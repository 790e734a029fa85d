/*
 * A TextureView that sizes itself to a video's width-to-height ratio and rotates its content with
 * a transform matrix. setVideoWidthHeightRatio stores the ratio and rotation and requests a
 * layout, and onMeasure then shrinks one side to match the ratio. The rotation is applied only
 * after the delayed layout or when orientationChanged is called.
 */
package com.lantazo.mediaplayer;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.TextureView;

import com.lantazo.ring.ShareHelper;
import com.lantazo.utils.AppUtils;

public class VideoTextureView extends TextureView
{
    
    private float  aspectRatio;
    private int    rotation;
    private Context context;
    
    public VideoTextureView(Context context)
    {
        super(context);
        this.context = context;
    }
    
    public VideoTextureView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
    }
    
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        
        try
        {
            // In landscape, the stored screen size replaces the measured size. This needs the
            // context to be an Activity; any failure is logged and the measured size is kept.
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            {
                width = AppUtils.AppPreferences.getInstance((Activity) context).screenWidth;
                height = AppUtils.AppPreferences.getInstance((Activity) context).screenHeight;
            }
        }
        catch (Exception e)
        {
            ShareHelper.errorLog("", e.toString());
        }
        
        // Zero means no ratio has been set, so the size is left as measured.
        if (aspectRatio != 0)
        {
            float pixelWidthHeightRatio = (float) width / height;
            float aspectDeformation = aspectRatio / pixelWidthHeightRatio - 1;
            // Within ±1% the size is kept. For 1080×1920 and a ratio of 1.778, the deformation is
            // 1.778/0.5625 − 1 ≈ 2.16, so height becomes 607. For 1920×1080 and a ratio of 1.333,
            // it is about −0.25, so width becomes 1440.
            if (aspectDeformation > 0.01f)
            {
                height = (int) (width / aspectRatio);
            }
            else if (aspectDeformation < -0.01f)
            {
                width = (int) (height * aspectRatio);
            }
        }
        
        ShareHelper.errorLog("pixelWidthHeightRatio", " width " + width + " getMeasuredWidth() " + getMeasuredWidth() + " height " + height);
        setMeasuredDimension(width, height);
    }
    
    public void setVideoWidthHeightRatio(float aspectRatio, boolean hasDelay, int rotation)
    {
        this.aspectRatio = aspectRatio;
        this.rotation = rotation;
        // The delayed path also applies the rotation. The immediate path only requests a layout
        // and leaves the transform as it was.
        if (hasDelay)
        {
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    requestLayout();
                    applyRotation();
                }
            }, 300);
        }
        else
        {
            requestLayout();
        }
    }
    
    private void applyRotation()
    {
        int w = getWidth();
        int h = getHeight();
        float px = w / 2f;
        float py = h / 2f;
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation, px, py);
        // A quarter turn swaps the frame's axes, so x is scaled by w/h and y by h/w to fill the
        // same box. For 1080×1920 the scale is 1.778, giving 0.5625 on x and 1.778 on y.
        if (rotation == 90 || rotation == 270)
        {
            float scale = h / (float) w;
            matrix.postScale(1 / scale, scale, px, py);
        }
        
        this.setTransform(matrix);
    }
    
    public void orientationChanged()
    {
        applyRotation();
    }
    
}
