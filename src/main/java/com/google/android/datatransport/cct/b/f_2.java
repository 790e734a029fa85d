package com.google.android.datatransport.cct.b;

import com.google.protobuf.MessageLiteOrBuilder;

/** Read side of the client-info message {@link a}. */
public interface f_2 extends MessageLiteOrBuilder {
}
