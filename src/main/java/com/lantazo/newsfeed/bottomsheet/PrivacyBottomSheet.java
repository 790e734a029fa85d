package com.lantazo.newsfeed.bottomsheet;

public interface PrivacyBottomSheet {
}
