package com.lantazo.ring.jobs;

public class JobsHomeActivity {
}
