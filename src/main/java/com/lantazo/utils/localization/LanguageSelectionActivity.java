/*
 * Shows a plain list of the two languages LocaleHelper offers. A tap stores and applies the picked
 * one, tells the server, and closes the screen with RESULT_OK.
 */
package com.lantazo.utils.localization;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lantazo.utils.localization.dataModel.LanguageDTO;

/**
 * Chooses the app's language (English or Bangla); the choice is stored and sent to the server.
 */
public class LanguageSelectionActivity extends LocalizedActivity {

    public static final String EXTRA_FROM_SETTINGS = "ext_from_settings";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final LanguageDTO[] languages = {LocaleHelper.getEnglishLanguage(this), LocaleHelper.getBengaliLanguage(this)};
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                new String[]{languages[0].getShowableName(), languages[1].getShowableName()}));
        list.setOnItemClickListener((parent, view, position, id) -> {
            LocaleHelper.setLocale(getBaseContext(), languages[position]);
            // This reads the language back from the preferences, so it must come after setLocale
            // has stored the new choice.
            LocaleHelper.sendServerCurrentLanguage(this);
            setResult(RESULT_OK);
            finish();
        });
        setContentView(list);
    }
}
