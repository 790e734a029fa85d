/*
 * Holds one delivery address as a serializable value object, so it can travel in an Intent extra
 * between the shipping screen and the cart. Every text field starts as an empty string and every
 * number at zero. fromJson fills an instance from a server object and keeps those defaults for
 * missing keys. The setters store what they are given without checks, so a null passed in replaces
 * the empty-string default.
 */
package com.lantazo.ringMarketPlace.shipping.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * A delivery address of an order or of the user.
 */
public class ShippingAddress implements Serializable {
    /**
     * Server id of the saved address, read from "adrsId"; it stays 0 when the key is absent.
     */
    private long addressId;
    /**
     * Text fields default to an empty string rather than null, so readers of a new or partly
     * parsed address can use them without null checks, as long as no setter is given null.
     */
    private String contactName = "";
    private String firstName = "";
    private String lastName = "";
    private String mobile = "";
    private String dialingCode = "";
    private String email = "";
    private String apartment = "";
    private String street = "";
    private String city = "";
    private String state = "";
    private String postCode = "";
    private String country = "";
    private String countryIso = "";
    /**
     * Read from "rid" in fromJson; it is 0 when the key is absent.
     */
    private long ringId;
    private String shippingMethod = "";
    /**
     * Named with a trailing underscore because default is a reserved word in Java; it is exposed
     * as isDefault and setDefault.
     */
    private boolean default_;
    /**
     * fromJson does not touch these four ids, so an address built from JSON keeps them at 0 until
     * they are set by hand.
     */
    private int regionId;
    private int entityId;
    private int customerId;
    private int parentId;

    public long getAddressId() {
        return addressId;
    }

    public void setAddressId(long addressId) {
        this.addressId = addressId;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getDialingCode() {
        return dialingCode;
    }

    public void setDialingCode(String dialingCode) {
        this.dialingCode = dialingCode;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getApartment() {
        return apartment;
    }

    public void setApartment(String apartment) {
        this.apartment = apartment;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getPostCode() {
        return postCode;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountryIso() {
        return countryIso;
    }

    public void setCountryIso(String countryIso) {
        this.countryIso = countryIso;
    }

    public long getRingId() {
        return ringId;
    }

    public void setRingId(long ringId) {
        this.ringId = ringId;
    }

    public String getShippingMethod() {
        return shippingMethod;
    }

    public void setShippingMethod(String shippingMethod) {
        this.shippingMethod = shippingMethod;
    }

    public boolean isDefault() {
        return default_;
    }

    public void setDefault(boolean isDefault) {
        this.default_ = isDefault;
    }

    public int getRegionId() {
        return regionId;
    }

    public void setRegionId(int regionId) {
        this.regionId = regionId;
    }

    public int getEntityId() {
        return entityId;
    }

    public void setEntityId(int entityId) {
        this.entityId = entityId;
    }

    public int getCustomerId() {
        return customerId;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }
    /**
     * A saved address as the market server sends it (the fields MarketApi.addressJson writes, and
     * "adrsId").
     */
    public static ShippingAddress fromJson(JSONObject json) {
        ShippingAddress address = new ShippingAddress();
        // Each opt call returns the given fallback when the key is missing or cannot be read as
        // that type, so parsing does not throw on a sparse object and absent fields keep their
        // defaults.
        address.setAddressId(json.optLong("adrsId", 0));
        address.setFirstName(json.optString("firstname", ""));
        address.setLastName(json.optString("lastname", ""));
        address.setContactName(json.optString("cntctNm", ""));
        address.setMobile(json.optString("telephone", ""));
        address.setDialingCode(json.optString("mblDc", ""));
        address.setEmail(json.optString("email", ""));
        // The street arrives as an array of lines: index 0 becomes the apartment and index 1 the
        // street, e.g. ["Flat 2", "High St"]. A one-line array leaves the street empty, and a
        // missing array leaves both empty.
        JSONArray street = json.optJSONArray("street");
        if (street != null) {
            address.setApartment(street.optString(0, ""));
            address.setStreet(street.optString(1, ""));
        }
        address.setCity(json.optString("city", ""));
        address.setState(json.optString("stat", ""));
        address.setPostCode(json.optString("postcode", ""));
        // The country name is read from the "region" key, while its ISO code comes from
        // "cntryIso".
        address.setCountry(json.optString("region", ""));
        address.setCountryIso(json.optString("cntryIso", ""));
        address.setShippingMethod(json.optString("method", ""));
        address.setRingId(json.optLong("rid", 0));
        address.setDefault(json.optBoolean("isDflt", false));
        return address;
    }
}
