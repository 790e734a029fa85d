package com.lantazo.photolab.CustomViews;

public class EmoticonEditText {
}
