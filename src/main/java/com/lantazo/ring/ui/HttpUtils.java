package com.lantazo.ring.ui;

/**
 * The same HTTP calls as HttpRequestSender, under the name the packet processor uses.
 */
public class HttpUtils extends HttpRequestSender {
}
