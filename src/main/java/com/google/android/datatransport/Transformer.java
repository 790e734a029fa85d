package com.google.android.datatransport;

/** Turns an event's payload into what the transport carries. */
public interface Transformer<T, U> {
  U apply(T input);
}
