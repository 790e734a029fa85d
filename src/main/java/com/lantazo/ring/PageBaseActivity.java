package com.lantazo.ring;

public class PageBaseActivity {
}
