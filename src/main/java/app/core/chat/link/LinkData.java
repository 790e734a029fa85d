package app.core.chat.link;

import java.util.ArrayList;

/** What a web page says about itself: title, description and images (Open Graph or plain HTML). */
public class LinkData {

    private String title = "";
    private String description = "";
    private final ArrayList<String> images = new ArrayList<>();

    public boolean isNull() {
        return title.isEmpty() && description.isEmpty() && images.isEmpty();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title == null ? "" : title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description == null ? "" : description;
    }

    public ArrayList<String> getImages() {
        return images;
    }

    // The page's addresses and the picture chosen among its images (for the post composer).
    private String mainUrl;
    private String cannonicalUrl;
    private String siteUrl;
    private int linkType;
    private int currenItem;
    private boolean noThumb;

    public String getMainUrl() {
        return mainUrl;
    }

    public void setMainUrl(String mainUrl) {
        this.mainUrl = mainUrl;
    }

    public String getCannonicalUrl() {
        return cannonicalUrl;
    }

    public void setCannonicalUrl(String cannonicalUrl) {
        this.cannonicalUrl = cannonicalUrl;
    }

    public String getSiteUrl() {
        return siteUrl;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    public int getLinkType() {
        return linkType;
    }

    public void setLinkType(int linkType) {
        this.linkType = linkType;
    }

    public void setCurrenItem(int currenItem) {
        this.currenItem = currenItem;
    }

    public void setNoThumb(boolean noThumb) {
        this.noThumb = noThumb;
    }

    /** The picture shown: the one picked among the page's images, or none. */
    public String getImageUrl() {
        if (noThumb || images.isEmpty()) {
            return null;
        }
        return images.get(Math.min(Math.max(currenItem, 0), images.size() - 1));
    }
}
