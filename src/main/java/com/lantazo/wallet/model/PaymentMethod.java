/*
 * Models a payment method built by parse from one JSON entry or by hand through the setters. parse
 * defaults id and groupId to the pType value and turns each object in fields into a PaymentField
 * whose type comes from its index in FieldType. parse never sets paymentMethodType, so parsed
 * methods compare and hash by gatewayType and id until setPaymentMethodType is called.
 */
package com.lantazo.wallet.model;

import com.lantazo.wallet.core.data.remote.model.PaymentMethodType;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A way to pay or to be paid: a payment gateway of the purchase screens, a cashout method with the
 * fields the user fills in, or a payout account the user added.
 */
public class PaymentMethod implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Order matters: parse maps the server's numeric type to this enum by index, so MOBILE is 0,
     * MAIL 1, NUMBER 2 and STRING 3, and reordering or inserting constants changes how every field
     * is read.
     */
    public enum FieldType {
        MOBILE, MAIL, NUMBER, STRING
    }

    /** One input a cashout method asks for. */
    public static class PaymentField implements Serializable {
        /**
         * These fields have getters only; they are written solely by PaymentMethod.parse, which as
         * the enclosing class may set them directly.
         */
        private int id;
        private String name;
        private FieldType type;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public FieldType getType() {
            return type;
        }
    }

    private int id;
    private int gatewayType;
    private String gatewayName;
    private int groupId;
    /**
     * Starts as an empty string rather than null; parse overwrites it with optString, which also
     * yields an empty string when the key is missing.
     */
    private String shortDesc = "";
    private double discountAmount;
    private int sortOrder;
    /**
     * Not read by parse; only setAmount gives it a value, while parse fills actualAmount from
     * blnc.
     */
    private double amount;
    private double actualAmount;
    private String email;
    private String mobileNumber;
    private String extraField;
    private String countryDiallingCode;
    /**
     * Starts empty, and getFieldList returns this same list, so entries a caller adds or removes
     * change this method's fields.
     */
    private ArrayList<PaymentField> fieldList = new ArrayList<>();
    private PaymentMethodType paymentMethodType;
    private boolean emailMandatory;

    /**
     * Reads one method of a 1067/1097/3059 reply. Returns null when the entry names no gateway.
     */
    public static PaymentMethod parse(JSONObject json) {
        // A null entry or one lacking pType yields null, which parsePaymentMethodList drops
        // instead of adding.
        if (json == null || !json.has("pType")) return null;
        PaymentMethod method = new PaymentMethod();
        // E.g. {pType: 4} with no id or grpId gives id 4, gatewayType 4 and groupId 4.
        method.id = json.optInt("id", json.optInt("pType"));
        method.gatewayType = json.optInt("pType");
        method.gatewayName = json.optString("nm");
        method.groupId = json.optInt("grpId", method.gatewayType);
        method.shortDesc = json.optString("shrtDsc");
        method.discountAmount = json.optDouble("dscnt", 0);
        method.sortOrder = json.optInt("srtOrdr");
        method.actualAmount = json.optDouble("blnc", 0);
        method.emailMandatory = json.optBoolean("emlMndtry", false);
        JSONArray fields = json.optJSONArray("fields");
        if (fields != null) {
            for (int i = 0; i < fields.length(); i++) {
                JSONObject f = fields.optJSONObject(i);
                // Non-object entries of fields are skipped, so fieldList can be shorter than the
                // array.
                if (f == null) continue;
                PaymentField field = new PaymentField();
                field.id = f.optInt("fieldId");
                field.name = f.optString("nm");
                // A missing type reads as 0 and so becomes MOBILE; out-of-range values such as 7
                // or -1 fall back to STRING.
                int t = f.optInt("type");
                field.type = t >= 0 && t < FieldType.values().length ? FieldType.values()[t] : FieldType.STRING;
                method.fieldList.add(field);
            }
        }
        return method;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getGatewayType() {
        return gatewayType;
    }

    public void setGatewayType(int gatewayType) {
        this.gatewayType = gatewayType;
    }

    public String getGatewayName() {
        return gatewayName;
    }

    public void setGatewayName(String gatewayName) {
        this.gatewayName = gatewayName;
    }

    public int getGroupId() {
        return groupId;
    }

    public String getShortDesc() {
        return shortDesc;
    }

    public double getDiscountAmount() {
        return discountAmount;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getActualAmount() {
        return actualAmount;
    }

    public void setActualAmount(double actualAmount) {
        this.actualAmount = actualAmount;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getExtraField() {
        return extraField;
    }

    public void setExtraField(String extraField) {
        this.extraField = extraField;
    }

    public String getCountryDiallingCode() {
        return countryDiallingCode;
    }

    public void setCountryDiallingCode(String countryDiallingCode) {
        this.countryDiallingCode = countryDiallingCode;
    }

    public ArrayList<PaymentField> getFieldList() {
        return fieldList;
    }

    public boolean isEmailMandatory() {
        return emailMandatory;
    }

    public PaymentMethodType getPaymentMethodType() {
        return paymentMethodType;
    }

    public void setPaymentMethodType(PaymentMethodType paymentMethodType) {
        this.paymentMethodType = paymentMethodType;
    }

    /** A user holds at most one payout account of each type, so the type identifies it. */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PaymentMethod)) return false;
        PaymentMethod other = (PaymentMethod) o;
        // If either side has a paymentMethodType, only the types are compared and gatewayType and
        // id are ignored, so a method with a type never equals one without.
        if (paymentMethodType != null || other.paymentMethodType != null) {
            return paymentMethodType == other.paymentMethodType;
        }
        return gatewayType == other.gatewayType && id == other.id;
    }

    @Override
    public int hashCode() {
        // Mirrors equals: the type's hash when set, otherwise 31 * gatewayType + id, e.g.
        // gatewayType 2 and id 5 give 67.
        return paymentMethodType != null ? paymentMethodType.hashCode() : 31 * gatewayType + id;
    }
}
