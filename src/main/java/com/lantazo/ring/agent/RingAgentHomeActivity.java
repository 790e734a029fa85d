package com.lantazo.ring.agent;

public class RingAgentHomeActivity {
}
