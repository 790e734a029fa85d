package com.lantazo.channel.ui.activity;

public class ChannelCategoryListActivity {
}
