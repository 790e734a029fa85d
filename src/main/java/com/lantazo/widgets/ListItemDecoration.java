package com.lantazo.widgets;

public class ListItemDecoration {
}
