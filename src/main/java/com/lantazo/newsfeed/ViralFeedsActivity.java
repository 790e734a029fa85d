package com.lantazo.newsfeed;

public class ViralFeedsActivity {
}
