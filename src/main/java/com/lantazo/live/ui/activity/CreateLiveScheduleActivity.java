package com.lantazo.live.ui.activity;

public class CreateLiveScheduleActivity {
}
