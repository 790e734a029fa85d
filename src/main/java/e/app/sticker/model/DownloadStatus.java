package e.app.sticker.model;

/** Download state of a sticker collection, stored by name in preferences. */
public enum DownloadStatus {
    NOT_DOWNLOAD,
    IN_PROGRESS,
    COMPLETE
}
