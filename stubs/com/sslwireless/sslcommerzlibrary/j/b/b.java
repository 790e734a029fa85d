// Stand-in for the SSLCommerz SDK's customer details; the SDK is not available here.
package com.sslwireless.sslcommerzlibrary.j.b;

public class b {
    private final String name;
    private final String email;

    public b(String name, String email, String address, String postCode, String city, String country, String phone) {
        this.name = name;
        this.email = email;
    }
}
