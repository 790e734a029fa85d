package com.lantazo.widgets;

public interface MediaTagAutoCompleteTextView {
}
