package com.lantazo.messenger.chatlog;

public class GroupChatHost {
}
