/*
 * A full-screen translucent overlay with a centered indeterminate spinner that hides itself after
 * a timeout. generate builds one shared static instance. show registers it with
 * FeedObserverRegistry and reports stopTime through getInterval. onTick calls hide, which
 * unregisters the view and then posts the switch to invisible and the HideListener callback.
 * addCustomProgressLayout swaps the spinner for an inflated layout and adds the overlay to a
 * parent. The static setters act on whatever instance generate last made, and detaching clears
 * that reference.
 */
package com.lantazo.utils;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.lantazo.newsfeed.ticker.FeedObserver;
import com.lantazo.newsfeed.ticker.FeedObserverRegistry;
import com.lantazo.ring.ShareHelper;
import com.lantazo.vendor.R;

public class AutoStopProgressBar extends FrameLayout implements FeedObserver
{
  private ProgressBar progressBar;
  /**
   * Shared by the static methods; generate sets it and onDetachedFromWindow clears it only when
   * this view is the one detached.
   */
  private static AutoStopProgressBar instance;
  /**
   * Returned from getInterval; it is 15000 unless setStopTime changes it, which should happen
   * before show registers the view.
   */
  private long stopTime = 15000;
  private Handler handler = new Handler();
  private HideListener hideListener;
  private Context context;

  private AutoStopProgressBar(Context context)
  {
    super(context);
    this.context = context;
    setupProgressBar();
  }

  public static AutoStopProgressBar addCustomProgressLayout(int layoutId, ViewGroup parentView)
  {
    // Unless the layout id is positive, generate has run and a parent is given, nothing changes
    // and the current instance, which may be null, is returned.
    if ((layoutId > 0) && (instance != null) && (parentView != null))
    {
      // The default spinner is removed only while it is still a child, so a custom layout replaces
      // it rather than stacking over it.
      if (instance.indexOfChild(instance.progressBar) != -1)
      {
        instance.removeView(instance.progressBar);
      }

      LayoutInflater.from(instance.context).inflate(layoutId, instance);
      parentView.addView(instance);
    }
    return instance;
  }

  private void configureLayout()
  {
    LayoutParams layoutParams = new LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    layoutParams.gravity = Gravity.CENTER;

    instance.setBackgroundColor(context.getResources().getColor(R.color.seventy_parcent_transparent));
    instance.setLayoutParams(layoutParams);
  }

  public static AutoStopProgressBar generate(Context context)
  {
    instance = new AutoStopProgressBar(context);
    instance.configureLayout();
    return instance;
  }

  /**
   * Precondition: generate must have run, since instance is dereferenced without a null check.
   */
  public static AutoStopProgressBar setHideListener(HideListener listener)
  {
    instance.hideListener = listener;
    return instance;
  }

  @Override
  public long getInterval()
  {
    return stopTime;
  }

  public void hide()
  {
    // Unregistering first keeps the registry from delivering further ticks that would call hide
    // again.
    FeedObserverRegistry.removeObserver(this);

    // A zero delay still defers the work to the looper of the thread that constructed this view,
    // where the Handler was created.
    handler.postDelayed(new Runnable()
    {
      @Override
      public void run()
      {
        setVisibility(View.INVISIBLE);
        if (hideListener != null)
        {
          hideListener.hide();
        }
      }
    }, 0);
  }

  public boolean isVisible()
  {
    return getVisibility() == View.VISIBLE;
  }

  @Override
  protected void onDetachedFromWindow()
  {
    super.onDetachedFromWindow();
    // The shared reference is cleared only if it still points here, so detaching an older overlay
    // leaves a newer one intact.
    if (instance == this)
    {
      instance = null;
    }
    ShareHelper.errorLog("AutoStopProgress", "ViewDetached");
  }

  @Override
  public void onTick()
  {
    hide();
  }

  public void setStopTime(long time)
  {
    stopTime = time;
  }

  public void show()
  {
    // Registration happens before the view becomes visible, so the timeout starts with the
    // display.
    FeedObserverRegistry.start(this);
    setVisibility(View.VISIBLE);
  }

  private void setupProgressBar()
  {
    progressBar = new ProgressBar(context);
    LayoutParams pbParams = new LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    pbParams.gravity = Gravity.CENTER;
    progressBar.setLayoutParams(pbParams);
    progressBar.setIndeterminate(true);

    progressBar.getIndeterminateDrawable().setColorFilter(
        context.getResources().getColor(R.color.ringIDColor), PorterDuff.Mode.SRC_ATOP);
    addView(progressBar);
  }

  public AutoStopProgressBar(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    this.context = context;
    setupProgressBar();
  }

  public AutoStopProgressBar(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
    this.context = context;
    setupProgressBar();
  }

  public interface HideListener
  {
    void hide();
  }
}
