/*
 * Serializable snapshot of one investment account, passed between screens as an intent extra.
 * parseInvestmentDTO builds it from a server reply. The forms read the product id and balance from
 * it, and the permission flags, timeouts and messages are kept alongside.
 */
package com.lantazo.investment.model;

import java.io.Serializable;
import org.json.JSONObject;

public class InvestmentDTO implements Serializable {
    /**
     * Fixed so that a serialized copy still reads after fields change.
     */
    private static final long serialVersionUID = 1L;
    /**
     * parseInvestmentDTO always sets this; it is null only on a DTO made with the constructor and
     * never given one.
     */
    private ProductInfo productInfo;
    /**
     * A double, while the forms send whole units: a balance of 10.5 lets at most 10 units through.
     */
    private double currentBalance;
    private String countryIso;
    private boolean canBuy;
    private boolean canCashout;
    private boolean canExchange;
    private boolean canTransfer;
    private long buyTimeout;
    private long cashoutTimeout;
    private long exchangeTimeout;
    private long transferTimeout;
    private String buyMessage;
    private String cashoutMessage;
    private String exchangeMessage;
    private String transferMessage;

    public ProductInfo getProductInfo() {
        return productInfo;
    }

    public void setProductInfo(ProductInfo productInfo) {
        this.productInfo = productInfo;
    }

    public double getCurrentBalance() {
        return currentBalance;
    }

    public void setCurrentBalance(double currentBalance) {
        this.currentBalance = currentBalance;
    }

    public String getCountryIso() {
        return countryIso;
    }

    public void setCountryIso(String countryIso) {
        this.countryIso = countryIso;
    }

    public boolean isCanBuy() {
        return canBuy;
    }

    public void setCanBuy(boolean canBuy) {
        this.canBuy = canBuy;
    }

    public boolean isCanCashout() {
        return canCashout;
    }

    public void setCanCashout(boolean canCashout) {
        this.canCashout = canCashout;
    }

    public boolean isCanExchange() {
        return canExchange;
    }

    public void setCanExchange(boolean canExchange) {
        this.canExchange = canExchange;
    }

    public boolean isCanTransfer() {
        return canTransfer;
    }

    public void setCanTransfer(boolean canTransfer) {
        this.canTransfer = canTransfer;
    }

    public long getBuyTimeout() {
        return buyTimeout;
    }

    public void setBuyTimeout(long buyTimeout) {
        this.buyTimeout = buyTimeout;
    }

    public long getCashoutTimeout() {
        return cashoutTimeout;
    }

    public void setCashoutTimeout(long cashoutTimeout) {
        this.cashoutTimeout = cashoutTimeout;
    }

    public long getExchangeTimeout() {
        return exchangeTimeout;
    }

    public void setExchangeTimeout(long exchangeTimeout) {
        this.exchangeTimeout = exchangeTimeout;
    }

    public long getTransferTimeout() {
        return transferTimeout;
    }

    public void setTransferTimeout(long transferTimeout) {
        this.transferTimeout = transferTimeout;
    }

    public String getBuyMessage() {
        return buyMessage;
    }

    public void setBuyMessage(String buyMessage) {
        this.buyMessage = buyMessage;
    }

    public String getCashoutMessage() {
        return cashoutMessage;
    }

    public void setCashoutMessage(String cashoutMessage) {
        this.cashoutMessage = cashoutMessage;
    }

    public String getExchangeMessage() {
        return exchangeMessage;
    }

    public void setExchangeMessage(String exchangeMessage) {
        this.exchangeMessage = exchangeMessage;
    }

    public String getTransferMessage() {
        return transferMessage;
    }

    public void setTransferMessage(String transferMessage) {
        this.transferMessage = transferMessage;
    }

    /**
     * Must be Serializable too, or writing the outer DTO fails with NotSerializableException. Its
     * fields have no setters and are filled only by parseInvestmentDTO.
     */
    public static class ProductInfo implements Serializable {
        private int productId;
        private double productPrice;

        public int getProductId() {
            return productId;
        }

        public double getProductPrice() {
            return productPrice;
        }
    }

    /** Reads the investment details reply (535). */
    public static InvestmentDTO parseInvestmentDTO(JSONObject json) {
        // Missing keys fall back to defaults. Numbers become 0, strings become empty, and the can
        // flags become true, so an action is allowed unless the reply forbids it. For example,
        // {"blnc":12.5} gives a balance of 12.5, product id 0, every can flag true and every
        // timeout 0.
        InvestmentDTO dto = new InvestmentDTO();
        ProductInfo info = new ProductInfo();
        info.productId = json.optInt("prdctId");
        info.productPrice = json.optDouble("prc", 0);
        dto.productInfo = info;
        dto.currentBalance = json.optDouble("blnc", 0);
        dto.countryIso = json.optString("curnIso");
        dto.canBuy = json.optBoolean("canBuy", true);
        dto.canCashout = json.optBoolean("canCashout", true);
        dto.canExchange = json.optBoolean("canExchange", true);
        dto.canTransfer = json.optBoolean("canTransfer", true);
        dto.buyTimeout = json.optLong("buyTmout");
        dto.cashoutTimeout = json.optLong("cashoutTmout");
        dto.exchangeTimeout = json.optLong("exchngTmout");
        dto.transferTimeout = json.optLong("trnsfrTmout");
        dto.buyMessage = json.optString("buyMsg");
        dto.cashoutMessage = json.optString("cashoutMsg");
        dto.exchangeMessage = json.optString("exchngMsg");
        dto.transferMessage = json.optString("trnsfrMsg");
        return dto;
    }
}
