/*
 * Carries one snapshot of ringbit wallet state: several balances, transfer limits and status, a
 * chat forward target, discount texts and percentage, messages, times, and a default rate plus a
 * list of rates. Every field is set and read through plain accessors; nothing here computes one
 * value from another, so relations such as balance versus availableBalance hold only if whoever
 * fills the object keeps them.
 */
package com.lantazo.wallet.model;

import java.io.Serializable;
import java.util.ArrayList;

public class RingBitInfoDto implements Serializable {
    /**
     * Fixed at 1 so the serialized form keeps the same id when fields change; deserializing older
     * data then leaves fields it lacks at their defaults.
     */
    private static final long serialVersionUID = 1L;
    /**
     * The six balance fields through unConfirmedBalance are doubles, so sums of many small amounts
     * can show rounding, e.g. 0.1 + 0.2 gives 0.30000000000000004.
     */
    private double balance;
    private double availableBalance;
    private double agentClaimedBalance;
    private double maturedBalance;
    private double minedCoin;
    private double unConfirmedBalance;
    /**
     * The same kind of transfer limit and charge pair as in CurrencyInfoDto and WalletInfo, but a
     * separate copy; setting one does not update the others.
     */
    private double mxTrnsfrAmnt;
    private double transferCharge;
    /**
     * An int code with no constants defined here; its values are whatever the filler stores.
     */
    private int transferStatus;
    /**
     * chatForwardUtid, chatForwardName and chatForwardProfileType describe one target and are set
     * one by one, so a reader may see a mix if they are not all set together.
     */
    private long chatForwardUtid;
    private String chatForwardName;
    private int chatForwardProfileType;
    /**
     * An int percentage; if passed to PaymentMethodParser.parseCoinBundles, a value above 0 lowers
     * each price, e.g. 10 turns 50.0 into 45.0, and 0 leaves prices unchanged.
     */
    private int discountPercentage;
    private String discountString;
    private String discountStringFooter;
    private String informationMsg;
    private String ringbitTransferMessage;
    /**
     * No unit is fixed here for ringbitTransferTime, serverTime or startTime; all three stay 0
     * until set.
     */
    private long ringbitTransferTime;
    private long serverTime;
    private long startTime;
    private String timerMsg;
    private String ringbitExploreBanner;
    /**
     * Null until set, as is rates; neither gets an empty default, so readers must check for null.
     */
    private BitWalletRateDto defaultCurrencyRateDto;
    /**
     * getRates returns this list itself, so changes made through it alter this object, and
     * serializing this object writes every element, which requires BitWalletRateDto to be
     * serializable.
     */
    private ArrayList<BitWalletRateDto> rates;

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public double getAvailableBalance() {
        return availableBalance;
    }

    public void setAvailableBalance(double availableBalance) {
        this.availableBalance = availableBalance;
    }

    public double getAgentClaimedBalance() {
        return agentClaimedBalance;
    }

    public void setAgentClaimedBalance(double agentClaimedBalance) {
        this.agentClaimedBalance = agentClaimedBalance;
    }

    public double getMaturedBalance() {
        return maturedBalance;
    }

    public void setMaturedBalance(double maturedBalance) {
        this.maturedBalance = maturedBalance;
    }

    public double getMinedCoin() {
        return minedCoin;
    }

    public void setMinedCoin(double minedCoin) {
        this.minedCoin = minedCoin;
    }

    public double getUnConfirmedBalance() {
        return unConfirmedBalance;
    }

    public void setUnConfirmedBalance(double unConfirmedBalance) {
        this.unConfirmedBalance = unConfirmedBalance;
    }

    public double getMxTrnsfrAmnt() {
        return mxTrnsfrAmnt;
    }

    public void setMxTrnsfrAmnt(double mxTrnsfrAmnt) {
        this.mxTrnsfrAmnt = mxTrnsfrAmnt;
    }

    public double getTransferCharge() {
        return transferCharge;
    }

    public void setTransferCharge(double transferCharge) {
        this.transferCharge = transferCharge;
    }

    public int getTransferStatus() {
        return transferStatus;
    }

    public void setTransferStatus(int transferStatus) {
        this.transferStatus = transferStatus;
    }

    public long getChatForwardUtid() {
        return chatForwardUtid;
    }

    public void setChatForwardUtid(long chatForwardUtid) {
        this.chatForwardUtid = chatForwardUtid;
    }

    public String getChatForwardName() {
        return chatForwardName;
    }

    public void setChatForwardName(String chatForwardName) {
        this.chatForwardName = chatForwardName;
    }

    public int getChatForwardProfileType() {
        return chatForwardProfileType;
    }

    public void setChatForwardProfileType(int chatForwardProfileType) {
        this.chatForwardProfileType = chatForwardProfileType;
    }

    public int getDiscountPercentage() {
        return discountPercentage;
    }

    public void setDiscountPercentage(int discountPercentage) {
        this.discountPercentage = discountPercentage;
    }

    public String getDiscountString() {
        return discountString;
    }

    public void setDiscountString(String discountString) {
        this.discountString = discountString;
    }

    public String getDiscountStringFooter() {
        return discountStringFooter;
    }

    public void setDiscountStringFooter(String discountStringFooter) {
        this.discountStringFooter = discountStringFooter;
    }

    public String getInformationMsg() {
        return informationMsg;
    }

    public void setInformationMsg(String informationMsg) {
        this.informationMsg = informationMsg;
    }

    public String getRingbitTransferMessage() {
        return ringbitTransferMessage;
    }

    public void setRingbitTransferMessage(String ringbitTransferMessage) {
        this.ringbitTransferMessage = ringbitTransferMessage;
    }

    public long getRingbitTransferTime() {
        return ringbitTransferTime;
    }

    public void setRingbitTransferTime(long ringbitTransferTime) {
        this.ringbitTransferTime = ringbitTransferTime;
    }

    public long getServerTime() {
        return serverTime;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getTimerMsg() {
        return timerMsg;
    }

    public void setTimerMsg(String timerMsg) {
        this.timerMsg = timerMsg;
    }

    public String getRingbitExploreBanner() {
        return ringbitExploreBanner;
    }

    public void setRingbitExploreBanner(String ringbitExploreBanner) {
        this.ringbitExploreBanner = ringbitExploreBanner;
    }

    public BitWalletRateDto getDefaultCurrencyRateDto() {
        return defaultCurrencyRateDto;
    }

    public void setDefaultCurrencyRateDto(BitWalletRateDto defaultCurrencyRateDto) {
        this.defaultCurrencyRateDto = defaultCurrencyRateDto;
    }

    public ArrayList<BitWalletRateDto> getRates() {
        return rates;
    }

    public void setRates(ArrayList<BitWalletRateDto> rates) {
        this.rates = rates;
    }

}
