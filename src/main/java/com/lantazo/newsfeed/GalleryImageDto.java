package com.lantazo.newsfeed;

/**
 * An image picked from the phone for a post or upload: its upload url (a local path until
 * uploaded), the original content uri, the key it is listed under and where it came from.
 */
public class GalleryImageDto extends com.lantazo.newsfeed.likecomment.mediaitem.MediaItem {
    private String url;
    private String originalPath;
    private String mainUrl;
    private int sourceType;

    public GalleryImageDto(String url) {
        this.url = url;
    }

    public GalleryImageDto(String url, String mainUrl, int sourceType) {
        this.url = url;
        this.mainUrl = mainUrl;
        this.sourceType = sourceType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getMainUrl() {
        return mainUrl;
    }

    public void setMainUrl(String mainUrl) {
        this.mainUrl = mainUrl;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }


    /** A picture: media type 3. */
    @Override
    public int getMediaType() {
        return 3;
    }

    /** A picture already in the post being edited (on the server, not editable as a file). */
    public static GalleryImageDto getUploadingImageDtoFromImageDto(FeedImage image) {
        GalleryImageDto dto = new GalleryImageDto(image.getImageUrl(), image.getImageUrl(), 2);
        dto.setMediaId(image.getImageId());
        dto.setCaption(image.getCaption());
        dto.setImageWidth(image.getImageWidth());
        dto.setImageHeight(image.getImageHeight());
        dto.setEditable(false);
        return dto;
    }
}
