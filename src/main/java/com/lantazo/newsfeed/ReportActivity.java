package com.lantazo.newsfeed;

public class ReportActivity {
}
