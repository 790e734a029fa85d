package app.core.sticker.data;

public class StickerImageDownloader {
    private static StickerImageDownloader instance;

    public static synchronized StickerImageDownloader getInstance() {
        if (instance == null) {
            instance = new StickerImageDownloader();
        }
        return instance;
    }
    public boolean isAlreadyDownloadedStage(String arg0) { return false; }
    public void addStickerImageList(String arg0, StickerImage arg1, boolean arg2) {}
    public void saveImage(String arg0) {}
}
