package com.lantazo.newsfeed;

public class LiveInfoDto {
}
