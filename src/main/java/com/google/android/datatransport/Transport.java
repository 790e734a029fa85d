package com.google.android.datatransport;

/**
 * A transport for a concrete event type.
 */
public interface Transport<T> {

  /**
   * Events built by Event.ofData always carry a non-null payload and priority.
   */
  void send(Event<T> event);
}
