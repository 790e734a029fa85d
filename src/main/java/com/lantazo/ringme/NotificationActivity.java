package com.lantazo.ringme;

public class NotificationActivity {
}
