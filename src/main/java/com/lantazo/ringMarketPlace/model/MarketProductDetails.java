/*
 * Extends the product DTO with the data of the product details screen. MarketNavigatorImpl reads
 * the basket and wish list flags and ids to decide whether a tap removes the product, creates the
 * list first, or adds it. It also shares the product name followed by the web url key. The
 * constructor fixes the view type; the rest are plain fields with defaults.
 */
package com.lantazo.ringMarketPlace.model;

import com.lantazo.newsfeed.FeedImage;

import java.util.ArrayList;
import java.util.Map;

/**
 * A product's full details (4123): description, images, feature table, options, stock and the
 * user's basket / wish list state.
 */
public class MarketProductDetails extends ProductDto {
    /**
     * Sets market view type 3 at construction; a later setMarketViewType call can still change it.
     */
    public MarketProductDetails() {
        setMarketViewType(3);
    }

    private String description = "";
    private String sellerId = "";
    /**
     * MarketNavigatorImpl appends this after the product name and one space in the plain-text
     * share intent. An empty key leaves just the name and a trailing space.
     */
    private String webUrlKey = "";
    private boolean configurable;
    private boolean specialDiscount;
    /**
     * Both row availability flags start true, unlike the other booleans here, which start false.
     */
    private boolean orderRowAvailable = true;
    private boolean wishListRowAvailable = true;
    private long startSaleTime;
    private long startEndTime;
    /**
     * imageList and tableData have no initial value and stay null until set, whereas
     * productOptions and attributes start as empty lists.
     */
    private ArrayList<FeedImage> imageList;
    private Map<String, String> tableData;
    private ArrayList<ProductOptionGroup> productOptions = new ArrayList<>();
    private ArrayList<String> attributes = new ArrayList<>();
    /**
     * When true, a Basket tap in MarketNavigatorImpl removes the product from basketId instead of
     * adding it.
     */
    private boolean addedToBasket;
    private boolean addedToWishList;
    /**
     * Empty means there is no basket yet. An add then sets the activity's addingToBasket flag and
     * asks it to create the basket, so the product is added afterwards.
     */
    private String basketId = "";
    /**
     * The same rule applies to the wish list: when empty, an add sets addingToWishList and calls
     * requestForCreateWishList.
     */
    private String wishListId = "";
    private int cartItemCount;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSellerId() {
        return sellerId;
    }

    public void setSellerId(String sellerId) {
        this.sellerId = sellerId;
    }

    public String getWebUrlKey() {
        return webUrlKey;
    }

    public void setWebUrlKey(String webUrlKey) {
        this.webUrlKey = webUrlKey;
    }

    public boolean isConfigurable() {
        return configurable;
    }

    public void setConfigurable(boolean configurable) {
        this.configurable = configurable;
    }

    public boolean isSpecialDiscount() {
        return specialDiscount;
    }

    public void setSpecialDiscount(boolean specialDiscount) {
        this.specialDiscount = specialDiscount;
    }

    public boolean isOrderRowAvailable() {
        return orderRowAvailable;
    }

    public void setOrderRowAvailable(boolean orderRowAvailable) {
        this.orderRowAvailable = orderRowAvailable;
    }

    public boolean isWishListRowAvailable() {
        return wishListRowAvailable;
    }

    public void setWishListRowAvailable(boolean wishListRowAvailable) {
        this.wishListRowAvailable = wishListRowAvailable;
    }

    public long getStartSaleTime() {
        return startSaleTime;
    }

    public void setStartSaleTime(long startSaleTime) {
        this.startSaleTime = startSaleTime;
    }

    public long getStartEndTime() {
        return startEndTime;
    }

    public void setStartEndTime(long startEndTime) {
        this.startEndTime = startEndTime;
    }

    public ArrayList<FeedImage> getImageList() {
        return imageList;
    }

    public void setImageList(ArrayList<FeedImage> imageList) {
        this.imageList = imageList;
    }

    public Map<String, String> getTableData() {
        return tableData;
    }

    public void setTableData(Map<String, String> tableData) {
        this.tableData = tableData;
    }

    public ArrayList<ProductOptionGroup> getProductOptions() {
        return productOptions;
    }

    public void setProductOptions(ArrayList<ProductOptionGroup> productOptions) {
        this.productOptions = productOptions;
    }

    public ArrayList<String> getAttributes() {
        return attributes;
    }

    public void setAttributes(ArrayList<String> attributes) {
        this.attributes = attributes;
    }

    public boolean isAddedToBasket() {
        return addedToBasket;
    }

    public void setAddedToBasket(boolean addedToBasket) {
        this.addedToBasket = addedToBasket;
    }

    public boolean isAddedToWishList() {
        return addedToWishList;
    }

    public void setAddedToWishList(boolean addedToWishList) {
        this.addedToWishList = addedToWishList;
    }

    public String getBasketId() {
        return basketId;
    }

    public void setBasketId(String basketId) {
        this.basketId = basketId;
    }

    public String getWishListId() {
        return wishListId;
    }

    public void setWishListId(String wishListId) {
        this.wishListId = wishListId;
    }

    public int getCartItemCount() {
        return cartItemCount;
    }

    public void setCartItemCount(int cartItemCount) {
        this.cartItemCount = cartItemCount;
    }
}
