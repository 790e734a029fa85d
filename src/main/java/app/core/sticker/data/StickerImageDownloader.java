package app.core.sticker.data;

import java.io.File;
import java.io.FileOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/** Saves sticker images the panel showed from the market into their local files, one after another on a worker thread. */
public class StickerImageDownloader {
    private static StickerImageDownloader instance;
    /** Image URLs queued or being saved, with the sticker whose destination file they go to. */
    private final Map<String, StickerImage> stage = new LinkedHashMap<>();
    private final Map<String, Boolean> overwriteByUrl = new LinkedHashMap<>();
    private boolean saving;

    public static synchronized StickerImageDownloader getInstance() {
        if (instance == null) {
            instance = new StickerImageDownloader();
        }
        return instance;
    }

    /** True while the image of this URL is queued or being saved. */
    public synchronized boolean isAlreadyDownloadedStage(String imageUrl) { return stage.containsKey(imageUrl); }

    /** Queues an image for saving into the sticker's destination file; without overwrite a file already there is kept. */
    public synchronized void addStickerImageList(String imageUrl, StickerImage sticker, boolean overwrite) {
        stage.put(imageUrl, sticker);
        overwriteByUrl.put(imageUrl, overwrite);
    }

    /** Starts saving the queued images unless a save is already running (tag: who asked, for the log). */
    public synchronized void saveImage(final String tag) {
        if (saving) {
            return;
        }
        saving = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    String url;
                    StickerImage sticker;
                    boolean overwrite;
                    synchronized (StickerImageDownloader.this) {
                        if (stage.isEmpty()) {
                            saving = false;
                            return;
                        }
                        url = stage.keySet().iterator().next();
                        sticker = stage.get(url);
                        overwrite = Boolean.TRUE.equals(overwriteByUrl.get(url));
                    }
                    File file = sticker.getDestinationFile();
                    try {
                        if (file != null && (overwrite || !file.exists() || file.length() == 0)) {
                            byte[] bytes = e.app.sticker.model.StickerDownloader.get(url);
                            File part = new File(file.getPath() + ".part");
                            try (FileOutputStream out = new FileOutputStream(part)) {
                                out.write(bytes);
                            }
                            part.renameTo(file);
                        }
                    } catch (Exception e) {
                        com.lantazo.ring.ShareHelper.errorLog(tag, "sticker image not saved: " + url + " " + e.getMessage());
                    }
                    synchronized (StickerImageDownloader.this) {
                        stage.remove(url);
                        overwriteByUrl.remove(url);
                    }
                }
            }
        }, "StickerImageDownloader").start();
    }
}
