package com.google.android.datatransport;

/**
 * Creates instances of {@link Transport}.
 */
public interface TransportFactory {

  /**
   * @param name name of the transport instance.
   * @param type the type of the object to be transported.
   * @param transformer transforms the object to bytes.
   * @param <T> the type of the object to be transported.
   * @return A new instance of {@link Transport}
   */
  <T> Transport<T> getTransport(
      String name, Class<T> type, Transformer<T, byte[]> transformer);
}
