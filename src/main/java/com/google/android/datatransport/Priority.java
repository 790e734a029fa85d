package com.google.android.datatransport;

/** Priority of an event handed to a {@link Transport}. */
public enum Priority {
  DEFAULT,
  VERY_LOW,
  HIGHEST
}
