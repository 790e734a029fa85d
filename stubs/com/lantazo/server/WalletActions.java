// Part of the server stand-in (see StubServer): the wallet part's actions, answered from a small
// in-memory wallet per user (coins, gift coins, cash, gold coins, RingBit, histories, payout
// accounts). Paying from the user's own cash wallet (1046/3057 coins, 1103 a market order, 532/528
// with gateway 10) is this ledger: it pays when the cash covers the price and refuses otherwise.
// Coin bundles (1038) and coupons (533) are paid at their catalogue's price; an investment (528)
// credits the units its amount buys at the unit price that 535 gives.
// Outside payment confirmations (1062/3054, 540, 546, 528, 532, 1102, 1215, 1105, 3004) answer
// unpaid; a test that needs them paid registers its own answer. Actions another
// part registered first (1040 agent list and live gifts, 1041 vote, 1067 member payment methods) still
// go to that part unless the request carries the wallet's own fields.
package com.lantazo.server;

import com.lantazo.server.StubServer.Request;
import com.lantazo.server.StubServer.User;
import com.lantazo.utils.JsonKeys;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONObject;

public class WalletActions {

    /** One user's wallet. Tests may read or change it through wallet(user). */
    public static class Wallet {
        public long myCoin = 500;
        public long giftCoin = 100;
        public long cash = 250;
        public String currency = "BDT";
        public double gold = 12;
        public double ringbit = 40;
        public double ringbitMatured = 20;
        public double investmentUnits = 10;
        public long referrerUtId;
        public final List<JSONObject> coinHistory = new ArrayList<>();
        public final List<JSONObject> cashHistory = new ArrayList<>();
        public final List<JSONObject> goldHistory = new ArrayList<>();
        public final List<JSONObject> payoutAccounts = new ArrayList<>();
        public final List<JSONObject> exchanges = new ArrayList<>();
    }

    private static final AtomicLong ids = new AtomicLong(1000);

    public static Wallet wallet(User user) {
        Object w = user.data.get("wallet");
        if (w == null) {
            w = new Wallet();
            user.data.put("wallet", w);
        }
        return (Wallet) w;
    }

    static void install(StubServer server) {
        // coin wallet
        server.on(1026, WalletActions::walletInfo);
        server.on(1045, WalletActions::rules);
        server.on(3050, WalletActions::goldInfo);
        chain(server, 1041, r -> !r.json.has("uId"), WalletActions::referralSummary);
        server.on(1036, WalletActions::addReferrer);
        server.on(1049, WalletActions::checkIn);
        server.on(1087, r -> r.reply(true).put("giftCoinBundleList", new JSONArray()
                .put(new JSONObject().put("giftCoinBundleId", 1).put("amount", 50))
                .put(new JSONObject().put("giftCoinBundleId", 2).put("amount", 100))));
        // gifts (with a product) are LiveActions', paid at the gift's price; transfers are the wallet's
        chain(server, 1040, r -> r.json.optBoolean("trnsfr"), WalletActions::transfer);
        // type 1 the cash account, 2 the coin account
        server.on(1088, r -> history(r, r.json.optInt("type") == 1 ? wallet(r.user).cashHistory : wallet(r.user).coinHistory));
        server.on(3064, r -> history(r, wallet(r.user).goldHistory));
        // cashout
        server.on(1097, r -> r.reply(true).put("cashoutPaymentMethods", payoutMethods()));
        server.on(3059, r -> r.reply(true).put("cashoutPaymentMethods", payoutMethods()));
        server.on(1098, r -> payout(r, false));
        server.on(3060, r -> payout(r, true));
        // gateways and coin bundles
        chain(server, 1067, r -> r.json.has("cnBnType"), r -> r.reply(true).put("marketEnable", true)
                .put("paymentMethods", gateways(r.json.optInt("cnBnType"))));
        server.on(3052, r -> r.reply(true).put("paymentMethods", gateways(0)));
        server.on(1038, WalletActions::coinBundles);
        server.on(3051, WalletActions::coinBundles);
        server.on(1043, WalletActions::invoice);
        server.on(3053, WalletActions::invoice);
        server.on(1073, r -> r.reply(true));
        server.on(3055, r -> r.reply(true));
        // the cash wallet pays from the ledger; outside payments answer unpaid
        server.on(1046, WalletActions::payFromCashWallet);
        server.on(3057, WalletActions::payFromCashWallet);
        server.on(1103, WalletActions::payOrderFromCashWallet);
        server.on(532, r -> r.json.optInt(JsonKeys.paymentMethodTypeId) == 10 ? payCoupon(r) : confirmation(r));
        server.on(528, r -> r.json.optInt(JsonKeys.paymentMethodTypeId) == 10 ? payInvestment(r) : confirmation(r));
        for (int action : new int[]{1062, 3054, 540, 546, 1102, 1215, 1105, 3004}) {
            server.on(action, WalletActions::confirmation);
        }
        // the cash wallet check: a price the cash covers is paid at once; else a screenshot of an
        // outside payment is asked for
        server.on(1106, r -> r.json.optDouble("prc", 0) <= wallet(r.user).cash ? r.reply(true)
                : r.reply(true).put("dilog", "Your cash wallet does not cover this price. Pay it another way and upload a screenshot of the payment."));
        // products, cashback
        server.on(533, r -> r.reply(true).put("productBundles", coupons()));
        server.on(3030, WalletActions::cashback);
        // refer and earn
        server.on(542, r -> ((JSONObject) users(r, "usrLst")).put("myErng",
                new JSONObject().put("amnt", wallet(r.user).cash).put("curnIso", wallet(r.user).currency)));
        server.on(543, r -> users(r, "usrLst"));
        server.on(4170, WalletActions::recentPurchases);
        server.on(407, WalletActions::referrals);
        // RingBit
        server.on(3000, WalletActions::ringbit);
        server.on(3001, WalletActions::ringbitBundles);
        server.on(3002, r -> r.reply(true).put("paymentMethods", gateways(0)));
        server.on(3007, r -> r.reply(true).put(JsonKeys.tranId, "RB-" + ids.incrementAndGet()));
        server.on(3012, WalletActions::ringbitTransfer);
        // investment
        server.on(535, WalletActions::investment);
        server.on(536, r -> r.reply(true).put(JsonKeys.LIST, new JSONArray()).put(JsonKeys.TOTAL, 0));
        server.on(539, r -> r.reply(true).put(JsonKeys.LIST, new JSONArray()).put(JsonKeys.TOTAL, 0));
        server.on(537, WalletActions::investmentChart);
        server.on(538, WalletActions::investmentAction);
        // lottery
        server.on(3201, WalletActions::lotteries);
        server.on(3208, WalletActions::draws);
        // payout accounts and exchange history
        server.on(1202, WalletActions::addPayoutAccount);
        server.on(1203, r -> r.reply(true).put("paymentMethods", new JSONArray(wallet(r.user).payoutAccounts)));
        server.on(1204, r -> r.reply(true).put("exchangeList", new JSONArray(wallet(r.user).exchanges)));
        // uploaded pictures (post photos, comment pictures, payment screenshots), kept and served back
        server.onHttp("/ims/ImageUploadHandler", exchange -> uploadImage(server, exchange));
        server.onHttp("/imsres/images/", exchange -> serveImage(server, exchange));
        server.onHttp("/ims/images/", exchange -> serveImage(server, exchange));
    }

    interface Test {
        boolean test(Request r);
    }

    /** Registers the handler for requests that pass the test, leaving the others to the earlier one. */
    private static void chain(StubServer server, int action, Test mine, StubServer.Handler handler) {
        final StubServer.Handler earlier = server.handler(action);
        server.on(action, r -> earlier == null || mine.test(r) && r.user != null ? handler.handle(r) : earlier.handle(r));
    }

    // ------------------------------------------------------------------ coin wallet

    private static Object walletInfo(Request r) throws Exception {
        Wallet w = wallet(r.user);
        JSONObject info = new JSONObject().put(JsonKeys.myCoin, w.myCoin).put(JsonKeys.giftCoin, w.giftCoin)
                .put(JsonKeys.totalCoin, w.myCoin + w.giftCoin).put(JsonKeys.cashOutLimitValue, 5000).put(JsonKeys.chargeRp, 0)
                .put(JsonKeys.goldCoin, w.gold);
        return r.reply(true).put(JsonKeys.information, info).put(JsonKeys.transferCharge, 2).put(JsonKeys.maxTransferCoinAmount, 10000)
                .put(JsonKeys.cnCnvMinV, 100)
                .put("banner", new JSONObject().put("cash", new JSONObject().put("img", "").put("header", "Cash").put("body", "Your earnings")))
                .put(JsonKeys.cashList, new JSONArray().put(new JSONObject().put(JsonKeys.balance, w.cash).put(JsonKeys.cashOutLimit, 5000)
                        .put(JsonKeys.minCashOutLimit, 100).put(JsonKeys.currency, w.currency)));
    }

    private static Object goldInfo(Request r) throws Exception {
        Wallet w = wallet(r.user);
        return r.reply(true).put("rate", new JSONArray().put(new JSONObject().put("val", 85.5).put("curnIso", w.currency)))
                .put(JsonKeys.information, new JSONObject().put(JsonKeys.totalCoin, w.gold).put(JsonKeys.maxCashOutLimit, 1000)
                        .put(JsonKeys.minCashOutLimit, 1).put(JsonKeys.chargeRp, 0))
                .put(JsonKeys.transferCharge, 5).put(JsonKeys.maxTransferCoinAmount, 1000);
    }

    private static Object rules(Request r) throws Exception {
        JSONArray list = new JSONArray()
                .put(rule(1, 2, "Invite friends", "Earn coins for every friend who joins", 1, 20))
                .put(rule(2, 2, "Daily check-in", "Check in every day", 1, 5))
                .put(rule(3, 2, "Share", "Share the app", 1, 2))
                .put(rule(6, 2, "Watch ads", "Watch a video ad", 1, 5));
        return r.reply(true).put(JsonKeys.rulesList, list);
    }

    private static JSONObject rule(int itemId, int rewardType, String name, String desc, int ruleType, int quantity) throws Exception {
        return new JSONObject().put(JsonKeys.ruleItemId, itemId).put(JsonKeys.rewardType, rewardType).put(JsonKeys.ruleName, name)
                .put(JsonKeys.description2, desc).put(JsonKeys.ruleType, ruleType).put(JsonKeys.coinQuantity, quantity)
                .put(JsonKeys.cashQuantity, 0).put(JsonKeys.currency, "coins");
    }

    private static Object referralSummary(Request r) throws Exception {
        Wallet w = wallet(r.user);
        return r.reply(true).put(JsonKeys.addPermitted, true).put(JsonKeys.referralWay, 1)
                .put(JsonKeys.myReferralStatus, new JSONObject().put(JsonKeys.refId, w.referrerUtId))
                .put("myErng", new JSONObject().put("amnt", w.cash).put("curnIso", w.currency));
    }

    private static Object addReferrer(Request r) throws Exception {
        if (r.json.optBoolean("skip")) return r.reply(true);
        User referrer = r.server.userByRingId(r.json.optString("uId"));
        if (referrer == null || referrer == r.user) return r.fail(0, "No user with this ID");
        wallet(r.user).referrerUtId = referrer.utId;
        return r.reply(true).put("mg", "Referrer added");
    }

    private static Object checkIn(Request r) throws Exception {
        Wallet w = wallet(r.user);
        w.myCoin += 5;
        return r.reply(true).put(JsonKeys.awardedQuantity, 5);
    }

    private static Object transfer(Request r) throws Exception {
        Wallet w = wallet(r.user);
        User to = r.server.userByUtId(r.json.optLong("toUtId"));
        if (to == null) return r.fail(0, "No receiver with this ID");
        long amount = r.json.optLong(JsonKeys.numberOfCoins);
        if (amount > w.myCoin + w.giftCoin) return r.fail(120, "You do not have enough coins");
        long fromGift = Math.min(w.giftCoin, amount);
        w.giftCoin -= fromGift;
        w.myCoin -= amount - fromGift;
        wallet(to).myCoin += amount;
        record(w.coinHistory, to.name, to.utId, amount, 2);
        record(wallet(to).coinHistory, r.user.name, r.user.utId, amount, 1);
        return r.reply(true).put("mg", amount + " coins sent to " + to.name).put(JsonKeys.information, new JSONObject().put(JsonKeys.myCoin, w.myCoin));
    }

    /** Adds an entry to a history list (coinHistory or goldHistory); toOrFrom 1 is received, 2 sent. */
    public static void record(List<JSONObject> history, String name, long utId, double amount, int toOrFrom) throws Exception {
        record(history, "coinAmount", name, utId, amount, toOrFrom);
    }

    /** Adds an entry to the cash history (its amount under cashAmount, in the wallet's currency). */
    public static void recordCash(Wallet w, String name, long utId, double amount, int toOrFrom) throws Exception {
        record(w.cashHistory, "cashAmount", name, utId, amount, toOrFrom);
        w.cashHistory.get(w.cashHistory.size() - 1).put(JsonKeys.currency, w.currency);
    }

    private static void record(List<JSONObject> history, String amountKey, String name, long utId, double amount, int toOrFrom) throws Exception {
        history.add(new JSONObject().put(JsonKeys.firstName, name).put(amountKey, amount).put(JsonKeys.isGift, false).put("pType", 1)
                .put(JsonKeys.toOrFrom, toOrFrom).put(JsonKeys.logId, UUID.randomUUID().toString()).put(JsonKeys.time, System.currentTimeMillis())
                .put("utId", utId));
    }

    private static Object history(Request r, List<JSONObject> history) throws Exception {
        return r.reply(true).put(JsonKeys.sequence, "1/1").put(JsonKeys.transactions, new JSONArray(history));
    }

    // ------------------------------------------------------------------ cashout

    private static JSONArray payoutMethods() throws Exception {
        return new JSONArray()
                .put(new JSONObject().put("id", 8).put("pType", 8).put("nm", "bKash")
                        .put("fields", new JSONArray().put(new JSONObject().put("fieldId", 1).put("nm", "Mobile").put("type", 0))
                                .put(new JSONObject().put("fieldId", 2).put("nm", "Amount").put("type", 2))))
                .put(new JSONObject().put("id", 5).put("pType", 5).put("nm", "PayPal")
                        .put("fields", new JSONArray().put(new JSONObject().put("fieldId", 3).put("nm", "Email").put("type", 1))
                                .put(new JSONObject().put("fieldId", 2).put("nm", "Amount").put("type", 2))));
    }

    private static Object payout(Request r, boolean gold) throws Exception {
        Wallet w = wallet(r.user);
        double amount = r.json.optDouble(JsonKeys.cashAmnt, 0);
        JSONArray fields = r.json.optJSONArray("fields");
        for (int i = 0; amount == 0 && fields != null && i < fields.length(); i++) {
            try {
                amount = Double.parseDouble(fields.getJSONObject(i).optString("value"));
            } catch (NumberFormatException ignored) {
            }
        }
        double balance = gold ? w.gold : w.cash;
        if (amount <= 0 || amount > balance) return r.fail(0, "Insufficient balance");
        if (gold) w.gold -= amount; else w.cash -= (long) amount;
        if (!gold) recordCash(w, "Cashout", 0, amount, 2);
        return r.reply(true).put("mg", "Cashout request received");
    }

    // ------------------------------------------------------------------ buying

    /** The gateways for a purchase of the given purpose (cnBnType); a mega-sale pays an agent as type 29. */
    private static JSONArray gateways(int purpose) throws Exception {
        int agent = purpose == 14 ? 29 : 28;
        return new JSONArray()
                .put(new JSONObject().put("id", 10).put("pType", 10).put("nm", "Cash wallet").put("grpId", 10).put("srtOrdr", 1).put("shrtDsc", "Pay from your cash"))
                .put(new JSONObject().put("id", 1).put("pType", 1).put("nm", "Card or mobile banking").put("grpId", 1).put("srtOrdr", 2).put("shrtDsc", ""))
                .put(new JSONObject().put("id", 2).put("pType", 2).put("nm", "Google Play").put("grpId", 2).put("srtOrdr", 3).put("shrtDsc", ""))
                .put(new JSONObject().put("id", agent).put("pType", agent).put("nm", "Agent").put("grpId", agent).put("srtOrdr", 4).put("shrtDsc", "Pay an agent in person"));
    }

    private static JSONArray bundles() throws Exception {
        return new JSONArray()
                .put(new JSONObject().put("coinId", 1).put("coinBndlId", 11).put("qty", 100).put("prc", 10).put("curnIso", "BDT").put("extPrdctId", "coins_100"))
                .put(new JSONObject().put("coinId", 1).put("coinBndlId", 12).put("qty", 500).put("prc", 45).put("curnIso", "BDT").put("extPrdctId", "coins_500").put("freeQty", 20));
    }

    private static Object coinBundles(Request r) throws Exception {
        return r.reply(true).put("coinBundle", bundles());
    }

    private static JSONArray coupons() throws Exception {
        return new JSONArray()
                .put(new JSONObject().put("prdctId", 71).put("nm", "Grocery coupon").put("prc", 100).put("curnIso", "BDT"))
                .put(new JSONObject().put("prdctId", 72).put("nm", "Fuel coupon").put("prc", 250).put("curnIso", "BDT"));
    }

    /** The catalogue's item whose key holds id, or null. */
    private static JSONObject find(JSONArray items, String key, long id) throws Exception {
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).optLong(key) == id) return items.getJSONObject(i);
        }
        return null;
    }

    /** A purchase through a gateway starts with an invoice; nothing is paid yet. */
    private static Object invoice(Request r) throws Exception {
        return r.reply(true).put(JsonKeys.tranId, "T-" + ids.incrementAndGet()).put(JsonKeys.PARAM_CASH_AMOUNT, r.json.optDouble(JsonKeys.cashAmnt, 0));
    }

    /** Takes the price from the cash wallet, recording it; false when the cash does not cover it. */
    static boolean takeCash(Wallet w, double price, String what) throws Exception {
        if (price <= 0 || price > w.cash) return false;
        w.cash -= (long) Math.ceil(price);
        recordCash(w, what, 0, price, 2);
        return true;
    }

    /** 1046 coins, 3057 gold coins: the catalogue's bundle (cnReBnId), bought from the cash wallet at its price. */
    private static Object payFromCashWallet(Request r) throws Exception {
        Wallet w = wallet(r.user);
        JSONObject bundle = find(bundles(), "coinBndlId", r.json.optLong(JsonKeys.coinRebateId));
        if (bundle == null) return r.fail(0, "No such coin bundle");
        double price = bundle.getDouble("prc");
        boolean gold = r.action == 3057;
        if (!takeCash(w, price, gold ? "Gold coins" : "Coins")) return r.fail(0, "Insufficient cash balance");
        if (gold) w.gold += bundle.getLong("qty"); else w.myCoin += bundle.getLong("qty");
        return r.reply(true).put("mg", gold ? "Gold coins added" : "Coins added").put("curnIso", w.currency).put(JsonKeys.PARAM_CASH_AMOUNT, price)
                .put(JsonKeys.INFORMATION, new JSONObject().put(JsonKeys.PARAM_MY_COIN, w.myCoin)
                        .put(JsonKeys.PARAM_TOTAL_COIN, gold ? w.gold : w.myCoin + w.giftCoin));
    }

    /** 1103: the market order named by id, paid from the cash wallet; it then counts as paid. */
    private static Object payOrderFromCashWallet(Request r) throws Exception {
        JSONObject order = MarketActions.findOrder(r, String.valueOf(r.json.optLong(JsonKeys.identifier)));
        if (order == null) return r.fail(0, "No such invoice");
        if (!"processing".equals(order.optString("status"))) return r.fail(0, "This order is paid already");
        if (!takeCash(wallet(r.user), MarketActions.orderTotal(order), "Order " + r.json.optLong(JsonKeys.identifier))) {
            return r.fail(0, "Insufficient cash balance");
        }
        order.put("status", "payment_complete");
        return r.reply(true).put("mg", "Order paid from your cash wallet").put(JsonKeys.identifier, r.json.optLong(JsonKeys.identifier))
                .put("buyer", r.user.utId);
    }

    /** 532 with gateway 10: the catalogue's coupon (prdctId) paid from the cash wallet at its price. */
    private static Object payCoupon(Request r) throws Exception {
        JSONObject coupon = find(coupons(), "prdctId", r.json.optLong("prdctId"));
        if (coupon == null) return r.fail(0, "No such product");
        if (!takeCash(wallet(r.user), coupon.getDouble("prc"), "Coupon bought")) return r.fail(0, "Insufficient cash balance");
        return r.reply(true).put("mg", "Coupon bought with your cash wallet");
    }

    /** 528 with gateway 10: the amount (cashAmnt) invested from the cash wallet buys units at 535's price. */
    private static Object payInvestment(Request r) throws Exception {
        Wallet w = wallet(r.user);
        double amount = r.json.optDouble(JsonKeys.cashAmnt, 0);
        if (r.json.optLong("prdctId") != INVESTMENT_ID) return r.fail(0, "No such product");
        if (!takeCash(w, amount, "Investment bought")) return r.fail(0, "Insufficient cash balance");
        w.investmentUnits += amount / INVESTMENT_PRICE;
        return r.reply(true).put("mg", "Investment bought with your cash wallet");
    }

    private static Object confirmation(Request r) throws Exception {
        return r.fail(0, "Payment not completed");
    }

    // ------------------------------------------------------------------ cashback, refer and earn

    private static Object cashback(Request r) throws Exception {
        Wallet w = wallet(r.user);
        return r.reply(true).put(JsonKeys.MESSAGE, "Cashback matures 30 days after a purchase.")
                .put(JsonKeys.WALLET_DATA_LIST, new JSONArray().put(new JSONObject().put(JsonKeys.CASH_BALANCE, w.cash)
                        .put(JsonKeys.CASH_LIMIT, 5000).put(JsonKeys.MIN_CASH_LIMIT, 100).put(JsonKeys.CURRENCY, w.currency)
                        .put(JsonKeys.LOCKED_BALANCE, 30).put(JsonKeys.MATURED_BALANCE, w.cash)));
    }

    private static Object users(Request r, String key) throws Exception {
        JSONArray list = new JSONArray();
        long amount = 900;
        for (User u : r.server.users()) {
            list.put(new JSONObject().put("fn", u.name).put("uId", String.valueOf(u.ringId)).put("utId", u.utId).put("prIm", "")
                    .put("amnt", amount).put("curnIso", "BDT").put("tm", System.currentTimeMillis() - amount));
            amount -= 100;
        }
        return r.reply(true).put(key, list);
    }

    private static Object recentPurchases(Request r) throws Exception {
        return r.reply(true).put("items", new JSONArray().put(new JSONObject().put("id", 1).put("ordrId", "O-1").put("Prc", 120)
                .put("curnIso", "BDT").put(JsonKeys.firstName, r.user == null ? "" : r.user.name).put("utId", r.user == null ? 0 : r.user.utId)));
    }

    private static Object referrals(Request r) throws Exception {
        JSONArray list = new JSONArray();
        for (User u : r.server.users()) {
            if (u != r.user && wallet(u).referrerUtId == r.user.utId) {
                list.put(new JSONObject().put(JsonKeys.accepted, true).put("utId", u.utId).put(JsonKeys.userUid, String.valueOf(u.ringId))
                        .put(JsonKeys.firstName, u.name).put(JsonKeys.addTime, System.currentTimeMillis()).put("amount", "10"));
            }
        }
        return r.reply(true).put(JsonKeys.referenceList, list);
    }

    // ------------------------------------------------------------------ RingBit

    private static Object ringbit(Request r) throws Exception {
        Wallet w = wallet(r.user);
        JSONObject bitWallet = new JSONObject().put(JsonKeys.balanceCode, w.ringbit).put("avBlnc", w.ringbit).put("mtrdBlnc", w.ringbitMatured)
                .put("mnBlnc", 0).put("unBlnc", 0).put("agntBlnc", 0);
        return r.reply(true).put("bitWallet", bitWallet)
                .put("rate", new JSONArray().put(new JSONObject().put("val", 1.25).put("curnIso", "USD").put("str", "Buy").put("strFtr", "")))
                .put("mxTrnsfrAmnt", 100).put("trnsfrChrg", 1).put("trnsfrSts", 1).put("ut", System.currentTimeMillis())
                .put("stTime", System.currentTimeMillis()).put("trnsfrTmout", 0).put("noteMsg", "").put("trnsfrMsg", "")
                .put("dscntCash", 0).put("dscntStr", "").put("dscntStrFtr", "");
    }

    private static Object ringbitBundles(Request r) throws Exception {
        return r.reply(true).put("curnIso", r.json.optString("curnIso")).put("ut", System.currentTimeMillis()).put("coinOffer", 0).put("dscntCash", 0)
                .put("bundle", new JSONArray().put(new JSONObject().put("coin", 10).put("ocoin", 10).put("cash", 12.5).put("ocash", 12.5).put("curnIso", r.json.optString("curnIso"))));
    }

    private static Object ringbitTransfer(Request r) throws Exception {
        Wallet w = wallet(r.user);
        double amount = r.json.optDouble("bitAmnt", 0);
        User to = r.server.userByUtId(r.json.optLong("toUtId"));
        if (to == null) to = r.server.userByRingId(r.json.optString("rid"));
        if (to == null) return r.fail(0, "No receiver with this ID");
        if (amount <= 0 || amount > w.ringbitMatured) return r.fail(0, "Not enough matured RingBit");
        w.ringbit -= amount;
        w.ringbitMatured -= amount;
        wallet(to).ringbit += amount;
        return r.reply(true).put("mg", amount + " RingBit sent to " + to.name);
    }

    // ------------------------------------------------------------------ investment, lottery

    /** The investment product (535) and its unit price. */
    private static final long INVESTMENT_ID = 301;
    private static final double INVESTMENT_PRICE = 12.5;

    private static Object investment(Request r) throws Exception {
        Wallet w = wallet(r.user);
        return r.reply(true).put("prdctId", INVESTMENT_ID).put("prc", INVESTMENT_PRICE).put("blnc", w.investmentUnits).put("curnIso", w.currency)
                .put("canBuy", true).put("canCashout", true).put("canExchange", true).put("canTransfer", true);
    }

    private static Object investmentChart(Request r) throws Exception {
        JSONArray points = new JSONArray();
        long now = System.currentTimeMillis();
        for (int i = 6; i >= 0; i--) {
            points.put(new JSONObject().put("tm", now - i * 86400000L).put("prc", 12 + i * 0.1));
        }
        return r.reply(true).put(JsonKeys.SEQUENCE, "1/1").put("histoData", points);
    }

    private static Object investmentAction(Request r) throws Exception {
        Wallet w = wallet(r.user);
        int units = r.json.optInt(JsonKeys.investmentUnits, 0);
        if (units <= 0 || units > w.investmentUnits) return r.fail(0, "Not enough units");
        if (r.json.has("toUtId")) {
            User to = r.server.userByUtId(r.json.optLong("toUtId"));
            if (to == null) return r.fail(0, "No receiver with this ID");
            wallet(to).investmentUnits += units;
        }
        w.investmentUnits -= units;
        return r.reply(true).put("mg", "Request received");
    }

    private static Object lotteries(Request r) throws Exception {
        long now = System.currentTimeMillis();
        return r.reply(true).put(JsonKeys.sequence, "1/1").put("lotteryList", new JSONArray()
                .put(new JSONObject().put("lotteryId", 501).put("pageId", 9001).put("pType", 25).put("evntTyp", 1).put("pkgId", 1)
                        .put("nm", "Gold draw").put("img", "").put("prc", 10).put("drawTm", now + 3 * 86400000L)));
    }

    private static Object draws(Request r) throws Exception {
        long now = System.currentTimeMillis();
        return r.reply(true).put(JsonKeys.sequence, "1/1").put("nxtPvt", 0).put("drawList", new JSONArray()
                .put(new JSONObject().put("lotteryId", 501).put("drawTm", now + 3 * 86400000L).put("nm", "Gold draw").put("sts", 1))
                .put(new JSONObject().put("lotteryId", 502).put("drawTm", now + 10 * 86400000L).put("nm", "Silver draw").put("sts", 1)));
    }

    // ------------------------------------------------------------------ payout accounts, uploads

    private static Object addPayoutAccount(Request r) throws Exception {
        JSONObject account = r.json.optJSONObject("paymentMethod");
        if (account == null || account.optString("type").isEmpty()) return r.fail(0, "Missing account details");
        List<JSONObject> accounts = wallet(r.user).payoutAccounts;
        for (int i = accounts.size() - 1; i >= 0; i--) {
            if (accounts.get(i).optString("type").equals(account.optString("type"))) accounts.remove(i);
        }
        long id = ids.incrementAndGet();
        accounts.add(account.put("id", id));
        return r.reply(true).put("id", id).put("mg", "Payment method saved");
    }

    private static final java.util.Map<StubServer, java.util.Map<String, byte[]>> IMAGES = new java.util.concurrent.ConcurrentHashMap<>();

    /** Keeps the uploaded image under images/N and answers that path (iurl) on the image server. */
    private static void uploadImage(StubServer server, com.sun.net.httpserver.HttpExchange exchange) {
        try {
            byte[] bytes = exchange.getRequestBody().readAllBytes();
            uploadedImages.incrementAndGet();
            java.util.Map<String, byte[]> images = IMAGES.computeIfAbsent(server, s -> new java.util.concurrent.ConcurrentHashMap<>());
            String path = "images/" + ids.incrementAndGet();
            if (bytes.length > 0) images.put(path, bytes);
            byte[] body = new JSONObject().put("sucs", bytes.length > 0).put("iurl", path).toString().getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        } catch (Exception e) {
            exchange.close();
        }
    }

    /** An uploaded image (under the image resource base, or the upload base as comment pictures ask), or 404. */
    private static void serveImage(StubServer server, com.sun.net.httpserver.HttpExchange exchange) {
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] bytes = IMAGES.getOrDefault(server, java.util.Collections.emptyMap()).get(path.substring(path.indexOf("images/")));
            exchange.sendResponseHeaders(bytes == null ? 404 : 200, bytes == null ? -1 : bytes.length);
            if (bytes != null) exchange.getResponseBody().write(bytes);
        } catch (Exception ignored) {
        } finally {
            exchange.close();
        }
    }

    /** How many images the upload endpoint has received. */
    public static final AtomicLong uploadedImages = new AtomicLong();
}
