package com.lantazo.studio.activity;

public class CreateVideoActivity {
}
