package com.lantazo.ring.sports;

public class MatchParser {
}
