package com.lantazo.widgets;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.MultiAutoCompleteTextView;

import com.lantazo.ring.ui.TagSuggestion;

import java.util.ArrayList;

/**
 * The tags of a medium (comma separated), with suggestions: as the user types, the listener is
 * asked to fetch suggestions for the word (its id names the search), which come back through
 * notifyAdapter.
 */
public class MediaTagAutoCompleteTextView extends MultiAutoCompleteTextView {

    public interface OnServerCallListener {
        void onSeverCallStarted(String serverCallId);
    }

    private OnServerCallListener listener;
    private final ArrayAdapter<String> suggestions;

    public MediaTagAutoCompleteTextView(Context context) {
        this(context, null);
    }

    public MediaTagAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        suggestions = new ArrayAdapter<>(context, android.R.layout.simple_dropdown_item_1line, new ArrayList<String>());
        setAdapter(suggestions);
        setTokenizer(new CommaTokenizer());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String word = currentWord();
                if (listener != null && word.length() > 0) {
                    listener.onSeverCallStarted(word);
                }
            }
        });
    }

    private String currentWord() {
        String text = getText().toString();
        int comma = text.lastIndexOf(',');
        return text.substring(comma + 1).trim();
    }

    public void setServerCallForSuggessionListener(OnServerCallListener listener) {
        this.listener = listener;
    }

    public void setCustomEditable(Editable text) {
        setText(text);
    }

    public void notifyAdapter(ArrayList<TagSuggestion> list) {
        suggestions.clear();
        for (TagSuggestion suggestion : list) {
            suggestions.add(suggestion.getKey());
        }
        suggestions.notifyDataSetChanged();
    }

    /** The tags typed, without blanks. */
    public ArrayList<String> getTags() {
        ArrayList<String> tags = new ArrayList<>();
        for (String tag : getText().toString().split(",")) {
            if (tag.trim().length() > 0) {
                tags.add(tag.trim());
            }
        }
        return tags;
    }
}
