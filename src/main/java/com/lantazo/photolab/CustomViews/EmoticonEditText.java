package com.lantazo.photolab.CustomViews;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.lantazo.newsfeed.helper.TaggedFriendsDto;

/** A comment field: its text may hold emoticons and friend tags. */
public class EmoticonEditText extends AppCompatEditText {

    public EmoticonEditText(Context context) {
        super(context);
    }

    public EmoticonEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextForEditable(Editable text) {
        setText(text);
    }

    /** The text with its friend tags taken out. */
    public TaggedFriendsDto getStatusAndTaggedFriendsDto() {
        return TaggedFriendsDto.getStatusAndTaggedFriendsDto(getText());
    }
}
