/*
 * Static helpers that set up Activity toolbars and read header sizes. Each setup method makes the
 * given Toolbar the activity's support action bar and inflates a layout into it at full width and
 * height. It then looks up views by id inside the toolbar to set a title and attach a back control
 * that finishes the activity; those lookups only work after the inflate-and-add step. clickify
 * turns the first match of a phrase in a TextView into a tappable white span.
 */
package com.lantazo.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lantazo.ring.ui.SettingsConstants;
import com.lantazo.ringme.ClickSpan;
import com.lantazo.vendor.R;

public class ActionBarUtils
{
	/**
	 * Only the first occurrence of clickableText becomes clickable, and text that lacks it is left
	 * unchanged. For example, in "Read the terms" with clickableText "terms", start is 9 and end
	 * is 14.
	 */
	public static void clickify(Context context, TextView view, final String clickableText,
	        final ClickSpan.Listener listener)
	{
        CharSequence text = view.getText();
        String string = text.toString();
        ClickSpan span = new ClickSpan(listener, context.getResources().getColor(R.color.white));

        int start = string.indexOf(clickableText);
        int end = start + clickableText.length();
        if (start == -1) return;

        // Spannable text is marked in place; other text is copied into a SpannableString and set
        // back on the view, because a plain CharSequence cannot hold spans.
        if (text instanceof Spannable)
        {
            ((Spannable)text).setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        else {
            SpannableString s = SpannableString.valueOf(text);
            s.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            view.setText(s);
        }
        
        // Spans only receive taps when the view uses a LinkMovementMethod, so one is installed
        // unless the view already has one.
        MovementMethod m = view.getMovementMethod();
        if ((m == null) || !(m instanceof LinkMovementMethod))
        {
            view.setMovementMethod(LinkMovementMethod.getInstance());
        }
	}
	
	/**
	 * Sum of the toolbar and sliding tab heights, each already rounded to whole pixels by
	 * getDimensionPixelSize.
	 */
	public static int getTotalHeaderViewHeightWithoutOfflinePanel(Context context)
	{
		int headerHeight = context.getResources().getDimensionPixelSize(R.dimen.toolbar_height);
		int tabHeight = context.getResources().getDimensionPixelSize(R.dimen.sliding_tab_height);
		
		return (headerHeight + tabHeight);
	}
	
	public static int getTotalToolBarViewHeight(Context context)
	{
		return context.getResources().getDimensionPixelSize(R.dimen.toolbar_height);
    }
	
	
	/**
	 * The title and back handler are only set when the inflated layout contains
	 * custom_actionbar_layout_main_RL. Such a layout must then also hold actionbar_title and
	 * actionbar_back_selection_layout, or the calls on them throw.
	 */
	public static Toolbar setupCustomActionBar(final AppCompatActivity activity,Toolbar toolbar,final String title,int customLayoutId){
		
		activity.setSupportActionBar(toolbar);

		ActionBar.LayoutParams p = new ActionBar.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		LayoutInflater inflator = LayoutInflater.from(activity);
		// Inflated without a parent, so the LayoutParams given to addView decide its size inside
		// the toolbar.
		View View = inflator.inflate(customLayoutId, null);
		toolbar.addView(View, p);
		
		RelativeLayout main_layout=(RelativeLayout)toolbar.findViewById(R.id.custom_actionbar_layout_main_RL);
		
		if(main_layout != null){
			TextView textTitle=(TextView)toolbar.findViewById(R.id.actionbar_title);
			textTitle.setText(title);
			
	    	LinearLayout backLayout=(LinearLayout)toolbar.findViewById(R.id.actionbar_back_selection_layout);
			
			backLayout.setOnClickListener(new View.OnClickListener()
	        {
	            @Override
	            public void onClick(View v) 
	            {	
	            	activity.finish();	
	            }
	        });
		}
		return toolbar;
		
	}
	
	
	/**
	 * The title goes to the Toolbar's own title rather than to a TextView in the layout. The
	 * layout must contain the back layout and search box ids, or the calls below throw.
	 */
	public static Toolbar setupCustomActionBarWithSearchEdittext(final AppCompatActivity activity,Toolbar toolbar,final String title,int customLayoutId,String searchEdittextText,TextWatcher textWatcher){
		
		activity.setSupportActionBar(toolbar);

		ActionBar.LayoutParams p = new ActionBar.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		LayoutInflater inflator = LayoutInflater.from(activity);
		View View = inflator.inflate(customLayoutId, null);
		toolbar.addView(View, p);
		
		LinearLayout main_layout=(LinearLayout)toolbar.findViewById(R.id.custom_action_bar_with_search_main_LL);
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		
		LinearLayout backLayout=(LinearLayout)toolbar.findViewById(R.id.custom_actionbar_back_selection_with_search_LL);
		EditText searchEdittext=(EditText)toolbar.findViewById(R.id.custom_actionbar_search_box);
		// Hides any soft keyboard tied to the search box's window, so the screen opens without it.
		imm.hideSoftInputFromWindow(searchEdittext.getWindowToken(), 0);
		// The text is set before the watcher is attached, so the watcher is not called for this
		// prefilled value.
		searchEdittext.setText(searchEdittextText);
		toolbar.setTitle(title);
		if(textWatcher!=null)
			searchEdittext.addTextChangedListener(textWatcher);
    	
		
		backLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) 
            {	
            	activity.finish();	
            }
        });
		return toolbar;
		
	}
	
	/**
	 * Always inflates custom_actionbar_layout_with_selection_style, which must hold the title and
	 * back views.
	 */
	public static Toolbar setupCustomActionBar(final AppCompatActivity activity,Toolbar toolbar,final String title){
		
		activity.setSupportActionBar(toolbar);

		ActionBar.LayoutParams p = new ActionBar.LayoutParams(
		        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    	
		LayoutInflater inflator = LayoutInflater.from(activity);
		View View = inflator.inflate(R.layout.custom_actionbar_layout_with_selection_style, null);
		toolbar.addView(View, p);
		
		TextView textTitle=(TextView)toolbar.findViewById(R.id.actionbar_title);
		textTitle.setText(title);
		
    	LinearLayout backLayout=(LinearLayout)toolbar.findViewById(R.id.actionbar_back_selection_layout);
		
		backLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) 
            {
            	// For the three photo titles, matched ignoring case, the shared
            	// SettingsConstants.pendingIds is cleared before the activity closes; other titles
            	// leave it untouched.
            	if((title.equalsIgnoreCase("Share Photos")||title.equalsIgnoreCase("New Album")||title.equalsIgnoreCase("Add Photos")) && SettingsConstants.pendingIds!=null)
            		SettingsConstants.pendingIds = null;
            	activity.finish();
            	
            }
        });
		
		 return toolbar;
		
	}
	
}
