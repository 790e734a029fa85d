package com.lantazo.ring.sports;

public class MatchInfo {
}
