/*
 * A compound view for choosing a password: it inflates password_checker_view, watches the first
 * field and, on each edit, updates three rule indicators (a letter, a digit, eight characters) and
 * a 0–3 strength bar. Static regex helpers do the classification. Valid text needs a digit, a
 * letter, no whitespace or comma, and 8–31 characters. Moderate text also needs either both cases
 * or a non-alphanumeric character, and strong text needs both. getPassword checks the cached text
 * for validity and against the retype field, showing an alert and returning null on failure.
 */
package com.lantazo.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.lantazo.vendor.R;

import java.util.regex.Pattern;

public class PasswordCheckerView extends LinearLayout
{
  public static String digitPattern = ".*[0-9].*";
  public static String alphabetPattern = ".*[a-zA-Z]+.*";
  /**
   * The lookaheads demand a digit, a letter, and a whole string free of whitespace and commas;
   * with Pattern.matches, .{8,31} bounds the length. For example, "abc12345" matches and "abc
   * 1234" fails.
   */
  public static String validPasswordPattern = "^(?=.*[0-9])(?=.*[a-zA-Z])(?=[^\\s,]+$).{8,31}";
  /**
   * Adds an uppercase and a lowercase letter to the valid rules; for example, "Abcdefg1" matches
   * and "abcdefg1" does not.
   */
  public static String moderatePattern = "^(?=.*[0-9])(?=.*?[A-Z])(?=(.*[a-z]){1,})(?=[^\\s,]+$).{8,31}";
  /**
   * Adds a character that is neither digit nor letter, so "abcdefg1!" matches with no uppercase.
   */
  public static String alphanumericSpecialPattern = "^(?=.*[0-9])(?=.*[a-zA-Z])(?=.*[^0-9a-zA-Z])(?=[^\\s,]+$).{8,31}";
  /**
   * Requires both cases and a non-alphanumeric character, as in "Abcdefg1!".
   */
  public static String strongPattern = "^(?=.*[0-9])(?=.*?[A-Z])(?=(.*[a-z]){1,})(?=.*[^0-9a-zA-Z])(?=[^\\s,]+$).{8,31}";


  /**
   * Cached copy of the first field, refreshed by the watcher; because it starts empty, getPassword
   * before any typing fails validity.
   */
  private String password = "";
  private Context context;
  private EditText passwordEditText;
  private EditText retypeEditText;
  private ProgressBar strengthProgress;
  private TextView strengthText;
  private TextView oneAlphaText;
  private TextView oneNumberText;
  private TextView minLengthText;
  private ImageView oneAlphaIcon;
  private ImageView oneNumberIcon;
  private ImageView minLengthIcon;
  private AlertDialog dialog;

  public static boolean isContainAlphabet(String password)
  {
    return Pattern.matches(alphabetPattern, password);
  }

  public static boolean isContainDigit(String password)
  {
    return Pattern.matches(digitPattern, password);
  }

  public static boolean isPasswordModerate(String password)
  {
    // The non-short-circuit | evaluates both patterns; the result is true if either matches.
    return Pattern.matches(moderatePattern, password) |
        Pattern.matches(alphanumericSpecialPattern, password);
  }

  public static boolean isPasswordStrong(String password)
  {
    return Pattern.matches(strongPattern, password);
  }

  public static boolean isPasswordValid(String password)
  {
    return  Pattern.matches(validPasswordPattern, password);
  }

  public String getPassword()
  {
    // The retype field is read at call time, while the first field's value comes from the cached
    // password.
    String rePassword = retypeEditText.getText().toString();

    if (!isPasswordValid(password))
    {
      showDialog(getResources().getString(R.string.pass_incorrect),
          getResources().getString(R.string.invalid_pwd_details));
      return null;
    }

    // The comparison with equals is case-sensitive, so "Abcdefg1" and "abcdefg1" count as a
    // mismatch.
    if (!password.equals(rePassword))
    {
      showDialog(getResources().getString(R.string.pass_incorrect),
          getResources().getString(R.string.pass_recovery_incorrect_new_pass));
      return null;
    }

    return password;
  }

  public PasswordCheckerView(Context context)
  {
    super(context);
    this.context = context;
    initViews(context);
  }

  public PasswordCheckerView(Context context, @Nullable AttributeSet attrs)
  {
    super(context, attrs);
    this.context = context;
    initViews(context);
  }

  private void showDialog(String header, String message)
  {
    try
    {
      AlertDialog.Builder builder = new AlertDialog.Builder(context);
      builder.setTitle(header);
      builder.setMessage(message)
          .setCancelable(true)
          .setPositiveButton(getResources().getString(R.string.ok),
              new DialogInterface.OnClickListener()
              {
                public void onClick(DialogInterface dialog, int id)
                {
                  // Dismisses through the field, which holds the dialog most recently created by
                  // showDialog.
                  PasswordCheckerView.this.dialog.dismiss();
                }
              });
      // The dialog is stored before it is shown so the button handler can reach it.
      dialog = builder.create();
      dialog.show();

    }
    catch (Exception e)
    {
      // the dialog cannot be shown (e.g. the window is gone); ignore
    }

  }

  private void initViews(Context context)
  {
    LayoutInflater inflater = (LayoutInflater)
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Inflating with this as the root attaches the layout's children here, which is what lets the
    // findViewById calls below resolve.
    inflater.inflate(R.layout.password_checker_view, this);

    strengthText = findViewById(R.id.strengthTv);
    oneAlphaText = findViewById(R.id.oneAlphaTv);
    oneNumberText = findViewById(R.id.oneNumberTv);
    minLengthText = findViewById(R.id.minLengthTv);

    oneAlphaIcon = findViewById(R.id.oneAlphaIv);
    oneNumberIcon = findViewById(R.id.oneNumberIv);
    minLengthIcon = findViewById(R.id.minLengthIv);

    passwordEditText = (EditText) findViewById(R.id.pwd_reset_ET);
    // Cleared before the watcher is attached, so this reset triggers no strength update.
    passwordEditText.setText("");
    passwordEditText.addTextChangedListener(new TextWatcher()
    {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int start, int count, int after)
      {
      }

      @Override
      public void onTextChanged(CharSequence charSequence, int start, int before, int count)
      {
      }

      @Override
      public void afterTextChanged(Editable editable)
      {
        password = editable.toString();

        // Indicators are updated before the early returns, so they track even text that is too
        // short.
        updateRuleIndicators(password);

        if (password.length() < 8)
        {
          strengthProgress.setProgress(0);
          strengthText.setText(R.string.none);
          return;
        }

        // Reached by text of 8 or more characters that still lacks a digit or a letter, contains
        // whitespace or a comma, or exceeds 31 characters.
        if (!isPasswordValid(password))
        {
          strengthProgress.setProgress(0);
          strengthText.setText(R.string.none);
          return;
        }

        // Each tier overwrites the one before it and returns early: "abcdefg1" stops at weak (1,
        // red), "Abcdefg1" reaches moderate (2), and "Abcdefg1!" reaches strong (3, green).
        strengthText.setText(R.string.weak);
        strengthProgress.setProgress(1);
        strengthProgress.getProgressDrawable().setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);

        if (!isPasswordModerate(password))
        {
          return;
        }

        strengthProgress.getProgressDrawable().setColorFilter(
            getResources().getColor(R.color.ringIDColor), PorterDuff.Mode.SRC_IN);
        strengthProgress.setProgress(2);
        strengthText.setText(R.string.moderate);

        if (!isPasswordStrong(password))
        {
          return;
        }

        strengthProgress.setProgress(3);
        strengthText.setText(R.string.strong);
        strengthProgress.getProgressDrawable().setColorFilter(
            getResources().getColor(R.color.green_following_button), PorterDuff.Mode.SRC_IN);
      }
    });

    retypeEditText = (EditText) findViewById(R.id.pwd_retype_ET);
    retypeEditText.setText("");

    // Assigned after the watcher is registered; this is safe only because the watcher reads it on
    // later user edits.
    strengthProgress = (ProgressBar) findViewById(R.id.pwd_strength_progress);
    // A maximum of 3 gives each of the levels 0 to 3 set by the watcher a distinct fill.
    strengthProgress.setMax(3);
  }

  private void updateRuleIndicators(String password)
  {
    if (isContainAlphabet(password))
    {
      oneAlphaText.setTextColor(ContextCompat.getColor(context, R.color.password_rules_green));
      oneAlphaIcon.setImageResource(R.drawable.green_verified_icon);
    }
    else
    {
      oneAlphaText.setTextColor(Color.BLACK);
      oneAlphaIcon.setImageResource(R.drawable.gray_verified_icon);
    }
    if (isContainDigit(password))
    {
      oneNumberText.setTextColor(ContextCompat.getColor(context, R.color.password_rules_green));
      oneNumberIcon.setImageResource(R.drawable.green_verified_icon);
    }
    else
    {
      oneNumberText.setTextColor(Color.BLACK);
      oneNumberIcon.setImageResource(R.drawable.gray_verified_icon);
    }
    // This indicator checks length alone, so 40 characters or text with spaces still shows green
    // here.
    if (password.length() >= 8)
    {
      minLengthText.setTextColor(ContextCompat.getColor(context, R.color.password_rules_green));
      minLengthIcon.setImageResource(R.drawable.green_verified_icon);
    }
    else
    {
      minLengthText.setTextColor(Color.BLACK);
      minLengthIcon.setImageResource(R.drawable.gray_verified_icon);
    }
  }
}
