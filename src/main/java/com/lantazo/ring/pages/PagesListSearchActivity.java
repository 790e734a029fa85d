package com.lantazo.ring.pages;

public class PagesListSearchActivity {
}
