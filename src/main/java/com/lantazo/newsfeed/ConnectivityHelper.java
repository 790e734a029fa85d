package com.lantazo.newsfeed;

public class ConnectivityHelper {
}
