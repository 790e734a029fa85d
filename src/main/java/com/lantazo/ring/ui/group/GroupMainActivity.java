package com.lantazo.ring.ui.group;

public class GroupMainActivity {
}
