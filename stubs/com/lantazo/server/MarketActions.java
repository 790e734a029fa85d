// Part of the server stand-in (see StubServer): the market server's actions, from a small
// in-memory catalogue (categories, products of two stores and three brands, a mega sale) and each
// user's cart, addresses and orders (kept in User.data); baskets / wish lists are kept under their
// owner (utId) and seen by everyone; the gifts given to a page's wish list (4158, paid in gold
// coins from the giver's wallet) are kept under the page's ringID and listed by it (4157). The side-server
// address request (549) and the registration (4000) name this same server and UDP port. Direct
// (mega-sale) purchases (4185, 4197) paid from the cash wallet are WalletActions' ledger; through
// an agent they wait for the agent's payment; any other gateway answers unpaid. Orders made from
// the cart (4146) wait for payment (status processing).
package com.lantazo.server;

import com.lantazo.server.StubServer.Request;
import com.lantazo.server.StubServer.User;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class MarketActions {
    public static final long STORE_ID = 343597635699L;
    public static final String STORE_NAME = "Ring Store";
    public static final long MEGA_SALE_ID = 77L;

    /** Categories: id, name, parent (0 top level), has children. */
    static final Object[][] CATEGORIES = {
            {1L, "Electronics", 0L, true},
            {2L, "Fashion", 0L, false},
            {3L, "Home", 0L, false},
            {11L, "Phones", 1L, false},
            {12L, "Laptops", 1L, false},
    };
    /** Products: sku, name, price, market price, stock, category, status, store, brand, mega-sale price (0 none). */
    static final Object[][] PRODUCTS = {
            {"P-1001", "Phone X", 15000.0, 18000.0, 5L, 11L, 1, STORE_ID, 501L, 13500.0},
            {"P-1002", "Phone Lite", 9000.0, 0.0, 0L, 11L, 1, STORE_ID, 502L, 0.0},
            {"P-1003", "Laptop Pro", 80000.0, 85000.0, 3L, 12L, 1, 601L, 501L, 0.0},
            {"P-2001", "Cotton Shirt", 1200.0, 0.0, 20L, 2L, 1, STORE_ID, 503L, 0.0},
            {"P-2002", "Denim Jacket", 3500.0, 4000.0, 7L, 2L, 1, 601L, 503L, 3000.0},
            {"P-3001", "Table Lamp", 1500.0, 0.0, 9L, 3L, 1, STORE_ID, 502L, 0.0},
    };
    static final Object[][] BRANDS = {{501L, "Acme"}, {502L, "Nova"}, {503L, "Zen"}};
    static final Object[][] STORES = {{STORE_ID, STORE_NAME}, {601L, "Gadget Hub"}};
    /** Sales: id, title, category shown, end time; the first running one is the current sale. */
    static final Object[][] SALES = {
            {MEGA_SALE_ID, "Mega sale", 1L, System.currentTimeMillis() + 2L * 24 * 60 * 60 * 1000},
            {5L, "Spring sale", 2L, System.currentTimeMillis() - 24L * 60 * 60 * 1000},
    };
    /** BDT a gold coin is worth (as the wallet sells them): a wish-list gift costs its price at this rate. */
    static final double GOLD_COIN_RATE = 85.5;
    /** Gifts given to pages' wish lists, newest first, by the page's ringID as the app sends it. */
    private static final Map<String, List<JSONObject>> wishListGifts = new java.util.concurrent.ConcurrentHashMap<>();

    private static final AtomicLong nextId = new AtomicLong(7000);

    static void install(StubServer server) {
        allBaskets.clear();
        wishListGifts.clear();
        // the side servers' addresses (12 market, 13 job, 14 live channel): all this one server
        server.on(549, r -> r.reply(true).put("type", r.json.optInt("type")).put("srvrIP", StubServer.HOST).put("srvrPrt", r.server.getUdpPort()));
        server.on(4000, r -> r.reply(true).put("dataPort", r.server.getUdpPort()));
        server.on(4124, r -> r.reply(true).put("utype", 0));
        server.on(4121, MarketActions::categories);
        for (int action : new int[]{4122, 4139, 4145, 4151}) {
            server.on(action, MarketActions::productList);
        }
        server.on(4123, MarketActions::details);
        server.on(4134, MarketActions::recommended);
        server.on(4136, r -> pages(r, brandItems(BRANDS)));
        server.on(4135, r -> pages(r, brandItems(STORES)));
        server.on(4154, r -> pages(r, brandItems(STORES)));
        server.on(4054, r -> pages(r, new JSONArray().put(new JSONObject().put("bsktId", "B-9").put("nm", "Star picks").put("utId", 9).put("type", 0))));
        server.on(264, MarketActions::sale);
        server.on(4140, r -> r.reply(true).put("cnt", cart(r).size()));
        server.on(4138, MarketActions::cartList);
        server.on(4142, MarketActions::addToCart);
        server.on(4144, MarketActions::removeFromCart);
        server.on(4146, MarketActions::checkout);
        server.on(4070, MarketActions::userBaskets);
        server.on(4066, MarketActions::createBasket);
        server.on(4150, r -> basketProduct(r, true));
        server.on(4153, r -> basketProduct(r, false));
        server.on(4155, r -> r.reply(true).put("rat", r.json.optDouble("rat", 0)).put("mg", "Thanks for rating"));
        server.on(4185, MarketActions::directPurchase);
        server.on(4197, MarketActions::directPurchase);
        server.on(4141, MarketActions::myOrders);
        server.on(4131, MarketActions::orderInfo);
        server.on(4143, MarketActions::cancelOrder);
        server.on(4152, MarketActions::shipmentReceived);
        server.on(4173, MarketActions::setOrderAddress);
        server.on(4075, r -> r.reply(true).put("adrsLst", addresses(r)));
        server.on(4076, MarketActions::saveAddress);
        server.on(4157, MarketActions::giftLog);
        server.on(4158, MarketActions::giveToWishList);
        server.on(998, MarketActions::agents);
        server.on(30, r -> r.reply(true).put("suLst", new JSONArray().put(new JSONObject().put("utId", 9001).put("nm", "Market help desk"))));
    }

    /** For tests: puts quantity of the product in the user's cart. */
    public static void putInCart(User user, String sku, int quantity) {
        cart(asRequest(user)).put(sku, quantity);
    }

    /** For tests: an order of the user with the given status (its items one each); returns its id. */
    public static String addOrder(User user, String status, String... skus) throws Exception {
        JSONArray lines = new JSONArray();
        for (String sku : skus) {
            lines.put(new JSONObject().put("sku", sku).put("qty", 1));
        }
        JSONObject order = newOrder(asRequest(user), lines, null);
        order.put("status", status);
        return order.getJSONArray("items").getJSONObject(0).getString("order_id");
    }

    /** For tests: the user's orders as the server keeps them. */
    public static List<JSONObject> ordersOf(User user) {
        return orders(asRequest(user));
    }

    private static Request asRequest(User user) {
        Request r = new Request();
        r.user = user;
        return r;
    }

    // ------------------------------------------------------------------ catalogue

    static JSONObject categoryJson(Object[] c) throws Exception {
        return new JSONObject().put("id", c[0]).put("nm", c[1]).put("prntId", c[2]).put("hasNxt", c[3]).put("img", "");
    }

    static Object categories(Request r) throws Exception {
        long catId = r.json.optLong("catId", -1);
        boolean sub = r.json.optBoolean("sub", false);
        long parent = sub && catId > 0 ? catId : 0;
        long shop = r.json.optLong("shpId", 0);
        List<JSONObject> list = new ArrayList<>();
        for (Object[] c : CATEGORIES) {
            boolean stocked = false;
            for (Object[] p : PRODUCTS) {
                stocked |= ofShop(p, shop) && inCategory(p, (Long) c[0]);
            }
            if ((Long) c[2] == parent && stocked) {
                list.add(categoryJson(c));
            }
        }
        int st = r.json.optInt("st", 0);
        int lmt = Math.max(1, r.json.optInt("lmt", 8));
        if (st >= list.size()) {
            return r.fail(304, null);
        }
        JSONArray page = new JSONArray();
        for (int i = st; i < Math.min(list.size(), st + lmt); i++) {
            page.put(list.get(i));
        }
        return r.reply(true).put("catLst", page).put("catId", catId);
    }

    static Object[] product(String sku) {
        for (Object[] p : PRODUCTS) {
            if (p[0].equals(sku)) {
                return p;
            }
        }
        return null;
    }

    /** A product of the store or brand (0 or -1: any). */
    static boolean ofShop(Object[] p, long shopOrBrand) {
        return shopOrBrand <= 0 || p[7].equals(shopOrBrand) || p[8].equals(shopOrBrand);
    }

    static boolean inCategory(Object[] p, long catId) {
        long cat = (Long) p[5];
        if (cat == catId) {
            return true;
        }
        for (Object[] c : CATEGORIES) {
            if ((Long) c[0] == cat) {
                return (Long) c[2] == catId;
            }
        }
        return false;
    }

    static JSONObject productJson(Object[] p) throws Exception {
        return new JSONObject().put("sku", p[0]).put("name", p[1]).put("price", p[2]).put("mrktPrc", p[3])
                .put("qty", p[4]).put("inStk", (Long) p[4] > 0).put("status", p[6]).put("curCd", "BDT")
                .put("img", "").put("rat", 4.0).put("shpId", p[7]).put("shpNm", storeName((Long) p[7]));
    }

    static String storeName(long id) {
        for (Object[] s : STORES) {
            if (s[0].equals(id)) {
                return (String) s[1];
            }
        }
        return "";
    }

    static Object productList(Request r) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        if (r.action == 4151) {
            JSONObject basket = basket(r, r.json.optString("bsktId"));
            if (basket != null) {
                JSONArray skus = basket.getJSONArray("skus");
                for (int i = 0; i < skus.length(); i++) {
                    list.add(productJson(product(skus.getString(i))));
                }
            }
        } else {
            String search = r.json.optString("srchPrm", "").toLowerCase();
            long catId = r.json.optLong("catId", 0);
            long shop = r.json.optLong("shpId", 0);
            for (Object[] p : PRODUCTS) {
                boolean match = ofShop(p, shop) && (r.action == 4145 ? ((String) p[1]).toLowerCase().contains(search)
                        // 4122 with catId -1: a shop's whole collection (a live stream's shop).
                        : r.action == 4122 ? catId == -1 || inCategory(p, catId) : true);
                if (match) {
                    list.add(productJson(p));
                }
            }
        }
        return page(r, list, "items");
    }

    /** One page (pgNo from 1, lmt) of the list, with currentPage the page to ask for next; an empty page answers 304. */
    static Object page(Request r, List<JSONObject> list, String key) throws Exception {
        int pg = Math.max(1, r.json.optInt("pgNo", 1));
        int lmt = Math.max(1, r.json.optInt("lmt", 10));
        int from = (pg - 1) * lmt;
        if (from >= list.size()) {
            return r.fail(304, null);
        }
        JSONArray items = new JSONArray();
        for (int i = from; i < Math.min(list.size(), from + lmt); i++) {
            items.put(list.get(i));
        }
        return r.reply(true).put(key, items).put("currentPage", pg + 1);
    }

    static Object pages(Request r, JSONArray all) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            list.add(all.getJSONObject(i));
        }
        return page(r, list, "items");
    }

    static JSONArray brandItems(Object[][] rows) throws Exception {
        JSONArray array = new JSONArray();
        for (Object[] b : rows) {
            int count = 0;
            for (Object[] p : PRODUCTS) {
                count += ofShop(p, (Long) b[0]) ? 1 : 0;
            }
            array.put(new JSONObject().put("id", b[0]).put("nm", b[1]).put("img", "").put("cnt", count));
        }
        return array;
    }

    /** 264: the sale asked for (0: the current one) with its category and time left, or that it has ended. */
    static Object sale(Request r) throws Exception {
        long asked = r.json.optLong("trgId");
        for (Object[] sale : SALES) {
            long left = (Long) sale[3] - System.currentTimeMillis();
            if ((asked == 0 && left > 0) || sale[0].equals(asked)) {
                return left <= 0 ? r.fail(404, "This sale has ended")
                        : r.reply(true).put("ttl", sale[1]).put("trgId", sale[2]).put("tmRmng", left);
            }
        }
        return r.fail(404, "This sale has ended");
    }

    static Object details(Request r) throws Exception {
        Object[] p = product(r.json.optString("sku"));
        if (p == null) {
            return r.fail(404, "Product not found");
        }
        long stock = (Long) p[4];
        JSONObject reply = r.reply(true);
        reply.put("sku", p[0]).put("name", p[1]).put("id", 100 + java.util.Arrays.asList(PRODUCTS).indexOf(p))
                .put("price", p[2]).put("status", p[6]).put("type_id", "simple").put("curCd", "BDT").put("rat", 4.0)
                .put("shpId", p[7]).put("shpNm", storeName((Long) p[7]))
                .put("custom_attributes", new JSONArray()
                        .put(new JSONObject().put("attribute_code", "description").put("value", p[1] + " from " + storeName((Long) p[7])))
                        .put(new JSONObject().put("attribute_code", "url_key").put("value", "https://127.0.0.1/market/product/" + p[0])))
                .put("extension_attributes", new JSONObject().put("stock_item", new JSONObject().put("qty", stock).put("is_in_stock", stock > 0)))
                .put("ftrs", new JSONObject().put("Warranty", "1 year"));
        if ((Double) p[3] > 0) {
            ((JSONArray) reply.get("custom_attributes")).put(new JSONObject().put("attribute_code", "market_price").put("value", String.valueOf(p[3])));
        }
        if ((Double) p[9] > 0) {
            ((JSONArray) reply.get("custom_attributes")).put(new JSONObject().put("attribute_code", "special_price").put("value", String.valueOf(p[9])));
        }
        long pageId = r.json.optLong("bsktId", 0);
        reply.put("isAmbassador", inList(r, pageId, 0, (String) p[0]));
        reply.put("isWishList", inList(r, pageId, 1, (String) p[0]));
        return reply;
    }

    static Object recommended(Request r) throws Exception {
        if (r.json.optInt("pgNo", 1) > 1) {
            return r.fail(304, null);
        }
        Object[] p = product(r.json.optString("sku"));
        JSONArray items = new JSONArray();
        for (Object[] other : PRODUCTS) {
            if (p != null && other != p && other[5].equals(p[5])) {
                items.put(productJson(other));
            }
        }
        return r.reply(true).put("items", items).put("currentPage", 2);
    }

    // ------------------------------------------------------------------ per-user state

    @SuppressWarnings("unchecked")
    static <T> T data(Request r, String key, T empty) {
        if (r.user == null) {
            return empty;
        }
        Object value = r.user.data.get(key);
        if (value == null) {
            r.user.data.put(key, empty);
            return empty;
        }
        return (T) value;
    }

    static Map<String, Integer> cart(Request r) {
        return data(r, "market.cart", new LinkedHashMap<String, Integer>());
    }

    static Object cartList(Request r) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (Map.Entry<String, Integer> e : cart(r).entrySet()) {
            list.add(productJson(product(e.getKey())).put("qty", e.getValue()));
        }
        if (list.isEmpty()) {
            return r.fail(304, null);
        }
        JSONArray items = new JSONArray();
        for (JSONObject o : list) {
            items.put(o);
        }
        return r.reply(true).put("items", items);
    }

    static Object addToCart(Request r) throws Exception {
        String sku = r.json.optString("sku");
        Object[] p = product(sku);
        if (p == null) {
            return r.fail(404, "Product not found");
        }
        if ((Long) p[4] <= 0) {
            return r.fail(18, "Out of stock");
        }
        Map<String, Integer> cart = cart(r);
        cart.put(sku, Math.min(((Long) p[4]).intValue(), cart.getOrDefault(sku, 0) + Math.max(1, r.json.optInt("qty", 1))));
        return r.reply(true).put("mg", "Added to cart").put("cnt", cart.size());
    }

    static Object removeFromCart(Request r) throws Exception {
        JSONArray skus = r.json.optJSONArray("skus");
        Map<String, Integer> cart = cart(r);
        for (int i = 0; skus != null && i < skus.length(); i++) {
            cart.remove(skus.getString(i));
        }
        return r.reply(true).put("cnt", cart.size());
    }

    static List<JSONObject> orders(Request r) {
        return data(r, "market.orders", new ArrayList<JSONObject>());
    }

    static JSONObject newOrder(Request r, JSONArray lines, JSONObject address) throws Exception {
        String orderId = String.valueOf(nextId.incrementAndGet());
        JSONArray items = new JSONArray();
        int qty = 0;
        for (int i = 0; i < lines.length(); i++) {
            JSONObject line = lines.getJSONObject(i);
            Object[] p = product(line.optString("sku"));
            if (p == null) {
                continue;
            }
            int q = Math.max(1, line.optInt("qty", 1));
            qty += q;
            items.put(new JSONObject().put("product_id", p[0]).put("item_id", nextId.incrementAndGet()).put("order_id", orderId)
                    .put("name", p[1]).put("status", 1).put("qty_ordered", q).put("price", p[2]).put("curCd", "BDT").put("shpmntCst", 60)
                    .put("extension_attributes", new JSONObject().put("image_url", "").put("product_owner_name", storeName((Long) p[7]))
                            .put("product_owner_id", p[7])));
        }
        JSONObject order = new JSONObject().put("status", "processing").put("stsMg", "").put("ivcId", "INV-" + orderId)
                .put("utId", r.user == null ? 0 : r.user.utId).put("created_at", "2026-12-16 08:00:00").put("paytm", 0)
                .put("cnclDn", 24L * 60 * 60 * 1000).put("protctDn", 7L * 24 * 60 * 60 * 1000).put("fdbkDn", 7L * 24 * 60 * 60 * 1000)
                .put("total_item_count", items.length()).put("total_qty_ordered", qty).put("payMtd", 0)
                .put("shipping_amount", 60).put("base_discount_amount", 0).put("items", items);
        setAddress(order, address == null ? new JSONObject() : address);
        orders(r).add(0, order);
        return order;
    }

    static void setAddress(JSONObject order, JSONObject address) throws Exception {
        address.put("method", address.optString("method", "flatrate"));
        order.put("extension_attributes", new JSONObject().put("shipping_assignments",
                new JSONArray().put(new JSONObject().put("shipping", new JSONObject().put("address", address)))));
    }

    static Object checkout(Request r) throws Exception {
        JSONArray lines = r.json.optJSONArray("items");
        if (lines == null || lines.length() == 0) {
            return r.fail(400, "Nothing to order");
        }
        JSONObject order = newOrder(r, lines, r.json.optJSONObject("address"));
        for (int i = 0; i < lines.length(); i++) {
            cart(r).remove(lines.getJSONObject(i).optString("sku"));
        }
        return r.reply(true).put("mg", "Order placed, waiting for payment").put("ordrId", order.getJSONArray("items").getJSONObject(0).getString("order_id"));
    }

    /** What the order costs: its items at their price and the shipping. */
    static double orderTotal(JSONObject order) throws Exception {
        double total = order.optDouble("shipping_amount", 0);
        JSONArray items = order.getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            total += items.getJSONObject(i).optDouble("price") * items.getJSONObject(i).optInt("qty_ordered", 1);
        }
        return total;
    }

    /** A mega-sale purchase (4185 / 4197) at the sale price, by the gateway asked (pgTyp). */
    static Object directPurchase(Request r) throws Exception {
        String sku = r.json.optString("sku");
        int gateway = r.json.optInt("pgTyp");
        User agent = r.server.userByUtId(r.json.optLong("wltOwnrId"));
        if (gateway != 10 && (gateway != 29 || agent == null)) {
            return r.fail(402, "Payment not completed").put("sku", sku);
        }
        JSONArray lines = r.json.optJSONArray("items");
        double price = 0;
        for (int i = 0; lines != null && i < lines.length(); i++) {
            Object[] p = product(lines.getJSONObject(i).optString("sku"));
            if (p == null || (Long) p[4] <= 0) {
                return r.fail(18, "Out of stock").put("sku", sku);
            }
            price += ((Double) p[9] > 0 ? (Double) p[9] : (Double) p[2]) * Math.max(1, lines.getJSONObject(i).optInt("qty", 1));
        }
        if (gateway == 10 && !WalletActions.takeCash(WalletActions.wallet(r.user), price, "Mega sale " + sku)) {
            return r.fail(402, "Insufficient cash balance").put("sku", sku);
        }
        JSONObject order = newOrder(r, lines, r.json.optJSONObject("address"));
        JSONArray items = order.getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            Object[] p = product(items.getJSONObject(i).optString("product_id"));
            items.getJSONObject(i).put("price", (Double) p[9] > 0 ? p[9] : p[2]);
        }
        if (gateway == 10) {
            order.put("status", "payment_complete");
            return r.reply(true).put("mg", "Purchase completed").put("sku", sku);
        }
        return r.reply(true).put("mg", "Order placed. It waits for " + agent.name + "'s payment as your agent.").put("sku", sku);
    }

    static JSONObject findOrder(Request r, String orderId) throws Exception {
        for (JSONObject order : orders(r)) {
            if (order.getJSONArray("items").getJSONObject(0).optString("order_id").equals(orderId)) {
                return order;
            }
        }
        return null;
    }

    static Object myOrders(Request r) throws Exception {
        int page = Math.max(1, r.json.optInt("pvtId", 0));
        int lmt = Math.max(1, r.json.optInt("lmt", 8));
        List<JSONObject> all = orders(r);
        int from = (page - 1) * lmt;
        if (from >= all.size()) {
            return r.fail(304, null);
        }
        JSONArray items = new JSONArray();
        for (int i = from; i < Math.min(all.size(), from + lmt); i++) {
            items.put(all.get(i));
        }
        return r.reply(true).put("items", items).put("currentPage", page + 1).put("pivotStr", String.valueOf(page + 1));
    }

    static Object orderInfo(Request r) throws Exception {
        JSONObject order = findOrder(r, r.json.optString("ordrId"));
        return order == null ? r.fail(404, "Order not found") : r.reply(true).put("orderDetails", order);
    }

    static Object cancelOrder(Request r) throws Exception {
        JSONObject order = findOrder(r, r.json.optString("ordrId"));
        if (order == null) {
            return r.fail(404, "Order not found");
        }
        order.put("status", "cancel");
        return r.reply(true).put("mg", "Order canceled");
    }

    static Object shipmentReceived(Request r) throws Exception {
        JSONArray ids = r.json.optJSONArray("itmIds");
        if (ids == null || ids.length() == 0) {
            return r.fail(400, "No item chosen");
        }
        for (JSONObject order : orders(r)) {
            JSONArray items = order.getJSONArray("items");
            boolean all = true;
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                for (int j = 0; j < ids.length(); j++) {
                    if (item.optLong("item_id") == ids.getLong(j)) {
                        item.put("status", 9);
                    }
                }
                all &= item.optInt("status") == 9;
            }
            if (all) {
                order.put("status", "shipment_received");
            }
        }
        return r.reply(true).put("mg", "Thanks, receipt confirmed");
    }

    static Object setOrderAddress(Request r) throws Exception {
        JSONObject order = findOrder(r, String.valueOf(r.json.optLong("ordrId")));
        if (order == null) {
            return r.fail(404, "Order not found");
        }
        setAddress(order, r.json.optJSONObject("address"));
        return r.reply(true).put("mg", "Delivery address saved");
    }

    static JSONArray addresses(Request r) {
        return data(r, "market.addresses", new JSONArray());
    }

    static Object saveAddress(Request r) throws Exception {
        JSONObject address = r.json.optJSONObject("address");
        if (address == null || address.optString("city").isEmpty()) {
            return r.fail(400, "Address incomplete");
        }
        long id = address.optLong("adrsId", 0);
        if (id == 0) {
            id = nextId.incrementAndGet();
        }
        address.put("adrsId", id);
        JSONArray list = addresses(r);
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).optLong("adrsId") == id) {
                list.put(i, address);
                return r.reply(true).put("adrsId", id).put("mg", "Address saved");
            }
        }
        list.put(address);
        return r.reply(true).put("adrsId", id).put("mg", "Address saved");
    }

    // ------------------------------------------------------------------ baskets and wish lists

    /** Every basket and wish list, each under its owner's utId (a user's or a page's), seen by whoever asks. */
    private static final List<JSONObject> allBaskets = new java.util.concurrent.CopyOnWriteArrayList<>();

    static List<JSONObject> baskets(Request r) {
        return allBaskets;
    }

    static JSONObject basket(Request r, String id) {
        for (JSONObject b : baskets(r)) {
            if (b.optString("bsktId").equals(id)) {
                return b;
            }
        }
        return null;
    }

    static boolean inList(Request r, long pageId, int type, String sku) throws Exception {
        for (JSONObject b : baskets(r)) {
            if (b.optLong("utId") == pageId && b.optInt("type") == type) {
                JSONArray skus = b.getJSONArray("skus");
                for (int i = 0; i < skus.length(); i++) {
                    if (skus.getString(i).equals(sku)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    static Object userBaskets(Request r) throws Exception {
        long utId = r.json.optLong("utId");
        JSONArray list = new JSONArray();
        for (JSONObject b : baskets(r)) {
            if (b.optLong("utId") == utId) {
                list.put(b);
            }
        }
        return list.length() == 0 ? r.fail(304, null).put("utId", utId) : r.reply(true).put("lst", list).put("utId", utId);
    }

    static Object createBasket(Request r) throws Exception {
        JSONObject basket = new JSONObject().put("bsktId", "B-" + nextId.incrementAndGet()).put("nm", r.json.optString("nm"))
                .put("utId", r.json.optLong("utId")).put("img", r.json.optString("img")).put("type", r.json.optInt("type"))
                .put("uType", r.json.optInt("uType")).put("crTm", r.json.optLong("crTm")).put("skus", new JSONArray());
        baskets(r).add(basket);
        JSONObject reply = r.reply(true).put("mg", "Created");
        for (String key : new String[]{"bsktId", "nm", "utId", "img", "type", "uType", "crTm"}) {
            reply.put(key, basket.get(key));
        }
        return reply;
    }

    static Object basketProduct(Request r, boolean add) throws Exception {
        JSONObject basket = basket(r, r.json.optString("bsktId"));
        String sku = r.json.optString("sku");
        if (basket == null || product(sku) == null) {
            return r.fail(404, "Not found");
        }
        JSONArray skus = basket.getJSONArray("skus");
        JSONArray kept = new JSONArray();
        for (int i = 0; i < skus.length(); i++) {
            if (!skus.getString(i).equals(sku)) {
                kept.put(skus.getString(i));
            }
        }
        if (add) {
            kept.put(sku);
        }
        basket.put("skus", kept);
        int type = basket.optInt("type");
        String list = type == 1 ? "wish list" : "basket";
        return r.reply(true).put("bsktId", basket.get("bsktId")).put("type", type)
                .put("mg", add ? "Added to your " + list : "Removed from your " + list);
    }

    // ------------------------------------------------------------------ gifts, agents

    /**
     * 4157: the gifts given to the wish list of the page asked (rid) from the skip asked (skp), ten
     * at a time, for the sort asked (srtTyp, echoed as giftType); none left answers 304.
     */
    static Object giftLog(Request r) throws Exception {
        List<JSONObject> gifts = wishListGifts.getOrDefault(r.json.optString("rid"), new ArrayList<>());
        int skip = Math.max(0, r.json.optInt("skp", 0));
        int sort = r.json.optInt("srtTyp");
        if (skip >= gifts.size()) {
            return r.fail(304, null).put("giftType", sort);
        }
        JSONArray list = new JSONArray(gifts.subList(skip, Math.min(gifts.size(), skip + 10)));
        return r.reply(true).put("giftType", sort).put("gftLst", list).put("curISO", "BDT").put("goldCoinRateBdt", GOLD_COIN_RATE);
    }

    /** 4158: the product (sku) given to the wish list of the page rcvrRid, its price in gold coins taken from the giver's wallet. */
    static Object giveToWishList(Request r) throws Exception {
        Object[] p = product(r.json.optString("sku"));
        if (p == null) {
            return r.fail(404, "Product not found");
        }
        WalletActions.Wallet wallet = WalletActions.wallet(r.user);
        long gold = (long) Math.ceil((Double) p[2] / GOLD_COIN_RATE);
        if (wallet.gold < gold) {
            return r.fail(120, "You don't have enough gold coins for this gift");
        }
        wallet.gold -= gold;
        wishListGifts.computeIfAbsent(r.json.optString("rcvrRid"), k -> new java.util.concurrent.CopyOnWriteArrayList<>())
                .add(0, new JSONObject().put("trId", nextId.incrementAndGet()).put("utId", r.user.utId).put("nm", r.user.name)
                        .put("pNm", p[1]).put("gldCn", gold).put("tm", System.currentTimeMillis()));
        User to = r.server.userByUtId(r.json.optLong("rcvrId"));
        return r.reply(true).put("mg", "Sent to the wish list").put("coinAmount", wallet.gold)
                .put("toRingID", to != null ? String.valueOf(to.ringId) : r.json.optString("rcvrRid"));
    }

    static Object agents(Request r) throws Exception {
        String query = r.json.optString("rid", "");
        JSONArray list = new JSONArray();
        if (r.json.optInt("st", 0) == 0) {
            for (User u : r.server.users()) {
                if (u != r.user && (query.isEmpty() || String.valueOf(u.ringId).contains(query) || u.name.toLowerCase().contains(query.toLowerCase()))) {
                    list.put(u.profileJson());
                }
            }
        }
        return r.reply(true).put("agntLst", list);
    }
}
