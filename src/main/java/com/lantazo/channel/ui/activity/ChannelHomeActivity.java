package com.lantazo.channel.ui.activity;

public class ChannelHomeActivity {
}
