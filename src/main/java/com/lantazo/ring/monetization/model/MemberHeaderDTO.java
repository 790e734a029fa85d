/*
 * Holds a member's header state: type, status and status text, offer type, caller ID and name, the
 * selected product and payment methods. parseMemberHeaderDTO builds it from a server JSON object,
 * while the monetization entry and the payment-method list are attached later through their
 * setters. The class is Serializable, so it can travel in a Bundle, which is how the purchase
 * fragment receives it.
 */
package com.lantazo.ring.monetization.model;

import com.lantazo.utils.AppConstants;
import com.lantazo.wallet.model.PaymentMethod;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class MemberHeaderDTO implements Serializable {

    private int memberType;
    private MonetizationDTO monetizationDTO;
    private int status;
    private long callerID;
    private String callerName;
    private int offerType;
    private String statusText;
    private ProductInfo selectedProductInfo;
    /**
     * Starts as an empty list rather than null, so getPaymentMethodList returns an empty list
     * until setPaymentMethodList replaces it with whatever reference is passed.
     */
    private ArrayList<PaymentMethod> paymentMethodList = new ArrayList<>();

    public MemberHeaderDTO() {
        ArrayList<Integer> selectedServices = new ArrayList<>();
    }

    /**
     * Missing keys fall back to org.json defaults: 0 for the ints and the long, an empty string
     * for the texts, and NaN for a missing price. The product is read only when "prdct" is
     * present. If that value is not an object, getJSONObject throws and the catch swallows it,
     * keeping the fields already set. For example, {"mmbrTyp":2,"prdct":"x"} yields member type 2
     * and no selected product.
     */
    public static MemberHeaderDTO parseMemberHeaderDTO(JSONObject jobj){
        MemberHeaderDTO dto=new MemberHeaderDTO();
        try {
            dto.setMemberType(jobj.optInt("mmbrTyp"));
            dto.setStatus(jobj.optInt("mmbrSts"));
            dto.setCallerID(jobj.optLong("callerID"));
            dto.setOfferType(jobj.optInt(AppConstants.KEY_OFFER_TYPE));
            dto.setStatusText(jobj.optString("stsMsg"));
            dto.setCallerName(jobj.optString("clrnm"));
            if (jobj.has("prdct")) {
                ProductInfo productInfo=new ProductInfo();
                JSONObject productObj = jobj.getJSONObject("prdct");
                productInfo.setProductId(productObj.optInt(AppConstants.KEY_PRODUCT_ID));
                productInfo.setProductPrice(productObj.optDouble(AppConstants.KEY_PRODUCT_PRICE));
                dto.setSelectedProductInfo(productInfo);
            }
        } catch (Exception ignored) {

        }
        return dto;
    }

    public long getCallerID() {
        return callerID;
    }

    public void setCallerID(long callerID) {
        this.callerID = callerID;
    }

    public String getCallerName() {
        return callerName;
    }

    public void setCallerName(String callerName) {
        this.callerName = callerName;
    }

    public int getMemberType() {
        return memberType;
    }

    public void setMemberType(int memberType) {
        this.memberType = memberType;
    }

    public MonetizationDTO getMonetizationDTO() {
        return monetizationDTO;
    }

    public void setMonetizationDTO(MonetizationDTO monetizationDTO) {
        this.monetizationDTO = monetizationDTO;
    }
    public void setPaymentMethodList(ArrayList<PaymentMethod> pmdlist) {
        this.paymentMethodList = pmdlist;
    }

    public ArrayList<PaymentMethod> getPaymentMethodList() {
        return paymentMethodList;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getOfferType() {
        return offerType;
    }

    public void setOfferType(int offerType) {
        this.offerType = offerType;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public ProductInfo getSelectedProductInfo() {
        return selectedProductInfo;
    }

    public void setSelectedProductInfo(ProductInfo selectedProductInfo) {
        this.selectedProductInfo = selectedProductInfo;
    }
}
