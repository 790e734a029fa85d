/*
 * Holds one market product's listing data and turns server JSON into it. parseProductDto fills a
 * given object from one item's short keys, and getProductDtoList runs it over a reply's array,
 * keeping a SKU-keyed cache so a product seen again can be updated in place instead of duplicated.
 * The price getters derive the payable price from oldPrice, discount and discountUnit, and format
 * it to at most two decimals. Equality and hashing rest on productId alone, so sets and maps of
 * products treat same-SKU objects as one, matching the SKU key the cache uses.
 */
package com.lantazo.ringMarketPlace.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Map;

/**
 * A market product as listed (summary) and as the base of the full details. oldPrice is the
 * selling price before the product's own discount; previousPrice is the market price shown struck
 * through. Two products are equal when their ids (SKU) are.
 */
public class ProductDto extends BasketDto {
    /**
     * Holds the SKU (the "sku" key), which is the key for equals, hashCode and the cache; itemId
     * holds the numeric "id".
     */
    private String productId = "";
    private String productName = "";
    private int itemId;
    private int discount;
    /**
     * Starts as NONE, so a product without "dscntU" pays oldPrice whatever discount holds.
     */
    private DiscountUnit discountUnit = DiscountUnit.NONE;
    private float rating;
    private double oldPrice;
    private double previousPrice;
    private String currency = "";
    private long stockLimit;
    private long stockQuantity;
    private boolean inStcok;
    private int productStatus;
    private double cashbackAmount;
    /**
     * Null until a reply carries "shpId"; when set, shopName and ownerId mirror its name and id.
     */
    private ShopInfo shopInfo;
    private String shopName = "";
    private long ownerId;
    private int imageHeight;
    private int imageWidth;
    private boolean exclusive;
    private boolean trending;
    private int type;
    private boolean selected;
    private long wishListReceipantID;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public int getDiscount() {
        return discount;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    public double getOldPrice() {
        return oldPrice;
    }

    public void setOldPrice(double oldPrice) {
        this.oldPrice = oldPrice;
    }

    public double getPreviousPrice() {
        return previousPrice;
    }

    public void setPreviousPrice(double previousPrice) {
        this.previousPrice = previousPrice;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public long getStockLimit() {
        return stockLimit;
    }

    public void setStockLimit(long stockLimit) {
        this.stockLimit = stockLimit;
    }

    public long getStockQuantity() {
        return stockQuantity;
    }

    public void setStockQuantity(long stockQuantity) {
        this.stockQuantity = stockQuantity;
    }

    public boolean isInStcok() {
        return inStcok;
    }

    public void setInStcok(boolean inStcok) {
        this.inStcok = inStcok;
    }

    public int getProductStatus() {
        return productStatus;
    }

    public void setProductStatus(int productStatus) {
        this.productStatus = productStatus;
    }

    public double getCashbackAmount() {
        return cashbackAmount;
    }

    public void setCashbackAmount(double cashbackAmount) {
        this.cashbackAmount = cashbackAmount;
    }

    public ShopInfo getShopInfo() {
        return shopInfo;
    }

    public void setShopInfo(ShopInfo shopInfo) {
        this.shopInfo = shopInfo;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public long getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public boolean isExclusive() {
        return exclusive;
    }

    public void setExclusive(boolean exclusive) {
        this.exclusive = exclusive;
    }

    public boolean isTrending() {
        return trending;
    }

    public void setTrending(boolean trending) {
        this.trending = trending;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
    public long getWishListReceipantID() {
        return wishListReceipantID;
    }

    public void setWishListReceipantID(long wishListReceipantID) {
        this.wishListReceipantID = wishListReceipantID;
    }

    public DiscountUnit getDiscountUnit() {
        return discountUnit;
    }

    /**
     * Takes the raw server number and maps it through DiscountUnit.getUnit, so the field holds the
     * enum and not the number.
     */
    public void setDiscountUnit(int unit) {
        this.discountUnit = DiscountUnit.getUnit(unit);
    }

    public float getRating() {
        return rating;
    }

    /**
     * Stored as a float; NaN becomes 0 so the rating text does not show NaN.
     */
    public void setRating(double rating) {
        this.rating = Double.isNaN(rating) ? 0f : (float) rating;
    }

    /**
     * Always one decimal, in the default locale: 4 gives "4.0" and 3.56 gives "3.6".
     */
    public String getRatingStr() {
        return new DecimalFormat("0.0").format(rating);
    }

    public String getImageUrlWithoutPrefix() {
        return getImgUrl();
    }

    /**
     * The price to pay: oldPrice less the product's discount (a percentage or an amount).
     */
    public double getNewPrice() {
        // Only a positive discount applies; a zero or negative discount, or a unit other than
        // percentage or currency, leaves oldPrice.
        if (discount > 0) {
            if (discountUnit == DiscountUnit.PERCENTAGE) {
                // Example: 200 at 15 percent gives 200 - 200*15/100 = 170. Dividing by 100.0 keeps
                // the fraction, so 7 percent of 10 gives 0.7 rather than 0.
                return oldPrice - (oldPrice * discount / 100.0);
            } else if (discountUnit == DiscountUnit.CURRENCY) {
                // A flat amount larger than the price floors at 0: 50 less 60 gives 0, not -10.
                return Math.max(0, oldPrice - discount);
            }
        }
        return oldPrice;
    }

    public String getNewPriceInStr() {
        return formatNumber(getNewPrice());
    }

    public String getPreviousPriceInStr() {
        return formatNumber(previousPrice);
    }

    /**
     * Up to two decimals, no trailing zeros: 120 gives "120", 99.5 gives "99.5".
     */
    public static String formatNumber(double number) {
        // Other values are rounded to two places, e.g. 19.999 gives "20". A new DecimalFormat uses
        // the default locale's symbols, so the decimal mark can be a comma.
        return new DecimalFormat("0.##").format(number);
    }

    /**
     * Parses one listed product.
     */
    public static ProductDto parseProductDto(JSONObject json, ProductDto dto) {
        // Writes into the given object and returns it, so callers can refresh a cached product in
        // place; each missing key falls back to its empty or zero default and overwrites what the
        // object held.
        dto.setProductId(json.optString("sku", ""));
        dto.setItemId(json.optInt("id", 0));
        dto.setProductName(json.optString("name", ""));
        // The product name is also set as the inherited name, so both give the same text.
        dto.setName(dto.getProductName());
        dto.setImgUrl(json.optString("img", ""));
        dto.setOldPrice(json.optDouble("price", 0d));
        dto.setPreviousPrice(json.optDouble("mrktPrc", 0d));
        dto.setDiscount(json.optInt("dscnt", 0));
        dto.setDiscountUnit(json.optInt("dscntU", 0));
        dto.setCurrency(json.optString("curCd", ""));
        // The stock limit and the stock quantity are both read from the same "qty" key.
        dto.setStockLimit(json.optLong("qty", 0));
        dto.setStockQuantity(json.optLong("qty", 0));
        dto.setInStcok(json.optBoolean("inStk", false));
        dto.setProductStatus(json.optInt("status", 0));
        dto.setRating(json.optDouble("rat", 0));
        dto.setCashbackAmount(json.optDouble("cshbk", 0));
        // Shop info is set only when "shpId" is present; otherwise a reused object keeps the shop
        // it had, and a fresh one leaves shopInfo null, shopName "" and ownerId 0.
        if (json.has("shpId")) {
            ShopInfo shopInfo = new ShopInfo();
            shopInfo.setId(json.optLong("shpId"));
            shopInfo.setName(json.optString("shpNm", ""));
            dto.setShopInfo(shopInfo);
            dto.setShopName(shopInfo.getName());
            dto.setOwnerId(shopInfo.getId());
        }
        return dto;
    }

    /**
     * Parses the "items" of a product list reply into the cache (by SKU). With reuseCached a
     * product already cached is updated in place and the same object returned, so open lists keep
     * one object per product; otherwise a fresh object replaces it.
     */
    @SuppressWarnings("unchecked")
    public static ArrayList<ProductDto> getProductDtoList(JSONArray items, Map<String, ?> cache, boolean reuseCached) {
        // The result is never null; null items give an empty list.
        ArrayList<ProductDto> list = new ArrayList<>();
        if (items == null) {
            return list;
        }
        for (int i = 0; i < items.length(); i++) {
            JSONObject json = items.optJSONObject(i);
            // Entries that are not JSON objects are skipped, so the list can be shorter than the
            // array.
            if (json == null) {
                continue;
            }
            // A missing SKU becomes "", so all such items share one cache key.
            String sku = json.optString("sku", "");
            Object cached = cache != null ? cache.get(sku) : null;
            // Reuse needs both the flag and a cached ProductDto; a cached value of another type
            // gets replaced by a fresh object. With reuse, duplicate SKUs trace like this: the
            // first "A" is created and cached, the second finds it and updates it, so the list
            // holds that one object twice with the later data.
            if (reuseCached && cached instanceof ProductDto) {
                list.add(parseProductDto(json, (ProductDto) cached));
                continue;
            }
            ProductDto dto = parseProductDto(json, new ProductDto());
            // The unchecked cast lets the wildcard map take a ProductDto; without reuse, each
            // parsed item replaces any cached entry with the same SKU, so the cache holds the
            // newest object.
            if (cache != null) {
                ((Map<String, Object>) cache).put(sku, dto);
            }
            list.add(dto);
        }
        return list;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass test keeps a subclass such as VirtualProduct from being equal to a plain
        // ProductDto with the same SKU. A null productId is equal to nothing but the same object.
        if (!(o instanceof ProductDto) || o.getClass() != getClass()) return false;
        return productId != null && productId.equals(((ProductDto) o).productId);
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, which agrees with equals, since objects with null ids are equal
        // only to themselves.
        return productId != null ? productId.hashCode() : 0;
    }
}
