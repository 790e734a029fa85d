package app.core.sticker.data;

import java.io.File;

public class StickerImage {
    private int sClId;
    public void setsClId(int sClId) { this.sClId = sClId; }
    private File destinationFile;
    public void setDestinationFile(File destinationFile) { this.destinationFile = destinationFile; }
    /** Where the image is saved on this device. */
    public File getDestinationFile() { return destinationFile; }
    private String image_Path;
    /** The image's path under the sticker root: collection/category/file, unless set otherwise. */
    public String getImage_Path() { return image_Path != null ? image_Path : sClId + "/" + sCtId + "/" + imUrl; }
    public int getsClId() { return sClId; }
    private long sCtId;
    public long getsCtId() { return sCtId; }
    private String imUrl;
    public String getimUrl() { return imUrl; }
    private int imId;
    public void setImId(int imId) { this.imId = imId; }
    public void setsCtId(long sCtId) { this.sCtId = sCtId; }
    public void setimUrl(String imUrl) { this.imUrl = imUrl; }
}
