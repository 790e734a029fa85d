// Stand-in for the resource class of the Audience Network ad library (com.facebook.ads, not served),
// whose merged ids the celebrity profile reads: the ids are the app's own.
package com.facebook.ads;

public final class R {
    public static final class id {
        public static final int toolbar = com.lantazo.vendor.R.id.toolbar;
    }
}
