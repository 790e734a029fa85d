package com.lantazo.messenger.common;

import java.util.Vector;

public class MessageIndexHelper {
    public static int getIndexOfMessageOnVector(ChatItem arg0, Vector<ChatItem> arg1) { return 0; }
    public int getBothDeviceVisibilty(Vector<ChatItem> arg0) { return 0; }
}
