package com.lantazo.ring.pages;

public class PagesProfileActivity {
}
