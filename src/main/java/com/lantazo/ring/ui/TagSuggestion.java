package com.lantazo.ring.ui;

public class TagSuggestion {
}
