// Stand-in for the SSLCommerz SDK's customer details (SSLCCustomerInfoInitializer); the SDK is not
// available here.
package com.sslwireless.sslcommerzlibrary.model.initializer;

public class SSLCCustomerInfoInitializer {
    private final String name;
    private final String email;

    public SSLCCustomerInfoInitializer(String name, String email, String address, String postCode, String city, String country, String phone) {
        this.name = name;
        this.email = email;
    }
}
