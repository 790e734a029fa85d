package com.lantazo.ring.sports.model;

public class TossInfo {
}
