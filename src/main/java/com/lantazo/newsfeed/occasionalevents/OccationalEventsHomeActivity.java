package com.lantazo.newsfeed.occasionalevents;

public class OccationalEventsHomeActivity {
}
