package com.lantazo.ring.ui;

public class InviteFriendNewActivity {
}
