package e.app.sticker.model;

public class DownloadStatus {
    public static final int IN_PROGRESS = 9020;
}
