package com.lantazo.newsfeed.celebrity;

public interface DonationPageDialog {
}
