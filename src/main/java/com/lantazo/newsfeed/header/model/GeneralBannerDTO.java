/*
 * A serializable holder of one banner's fields, with getters and setters and no logic. Of these
 * fields, the shown code reads only type: FeedHeaderItemAdapter uses it as the view type and
 * passes it to GeneralBannerView. The other fields are only stored and returned here.
 */
package com.lantazo.newsfeed.header.model;

public class GeneralBannerDTO implements java.io.Serializable {
    private String headerTitle;
    private String imgUrl;
    private int imageType;
    private long targetId;
    private String target;
    private int pType;
    /**
     * Used as the RecyclerView view type, so banners with equal types share recycled views.
     */
    private int type;
    private String webUrl;
    private int openWebLinkType;
    private String appPackageName;

    public String getHeaderTitle() {
        return headerTitle;
    }

    public void setHeaderTitle(String headerTitle) {
        this.headerTitle = headerTitle;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getImageType() {
        return imageType;
    }

    public void setImageType(int imageType) {
        this.imageType = imageType;
    }

    public long getTargetId() {
        return targetId;
    }

    public void setTargetId(long targetId) {
        this.targetId = targetId;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public int getpType() {
        return pType;
    }

    public void setpType(int pType) {
        this.pType = pType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public int getOpenWebLinkType() {
        return openWebLinkType;
    }

    public void setOpenWebLinkType(int openWebLinkType) {
        this.openWebLinkType = openWebLinkType;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public void setAppPackageName(String appPackageName) {
        this.appPackageName = appPackageName;
    }

}
