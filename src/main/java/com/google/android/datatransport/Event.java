package com.google.android.datatransport;

import androidx.annotation.Nullable;

public abstract class Event<T> {

  /**
   * Creates an {@link Event} with the given payload, no code and the default priority.
   *
   * @param payload Information that will be delivered.
   */
  public static <T> Event<T> ofData(T payload) {
    // A null payload throws NullPointerException in the AutoValue_Event constructor.
    return new AutoValue_Event<>(null, payload, Priority.DEFAULT);
  }

  @Nullable
  public abstract Integer getCode();

  public abstract T getPayload();

  public abstract Priority getPriority();
}
