package com.lantazo.newsfeed.livechannel.model;

public class LiveToChannelDto {
}
