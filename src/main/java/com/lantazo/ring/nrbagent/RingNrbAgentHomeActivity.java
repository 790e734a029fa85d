package com.lantazo.ring.nrbagent;

public class RingNrbAgentHomeActivity {
}
