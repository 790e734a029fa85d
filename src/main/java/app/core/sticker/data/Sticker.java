/*
 * Serializable bean for one sticker set; its category id keys the set in StickerImageDatabase's
 * panel and download maps, and collection id with category id name its folder on disk.
 */
package app.core.sticker.data;

/** A sticker set (category) of a collection, in the sticker market's keys. */
public class Sticker implements java.io.Serializable {
    private int sClId;
    public void setsClId(int sClId) { this.sClId = sClId; }
    /**
     * Category id 0 is the recent-stickers set, which getRingIdStickerList puts first.
     */
    private int sCtId;
    public void setsCtId(int sCtId) { this.sCtId = sCtId; }
    private String sctName;
    public void setsctName(String sctName) { this.sctName = sctName; }
    /**
     * Only a flag here; StickerImageDatabase.isAlreadyDownloaded checks its own download map and
     * the folder, not this field.
     */
    private boolean downloaded;
    public void setDownloaded(boolean downloaded) { this.downloaded = downloaded; }
    public int getsCtId() { return sCtId; }
    public String getsctName() { return sctName; }
    public int getsClId() { return sClId; }
    private String txtColor;
    public String getTxtColor() { return txtColor; }
    public void setTxtColor(String txtColor) { this.txtColor = txtColor; }
    private boolean cgNw;
    public boolean isCgNw() { return cgNw; }
    public void setCgNw(boolean cgNw) { this.cgNw = cgNw; }
    private boolean free;
    public boolean isFree() { return free; }
    public void setFree(boolean free) { this.free = free; }
    /**
     * The price is a double and stays 0.0 unless set.
     */
    private double prz;
    public double getPrz() { return prz; }
    public void setPrz(double prz) { this.prz = prz; }
    private String dtlImg;
    public String getDtlImg() { return dtlImg; }
    public void setDtlImg(String dtlImg) { this.dtlImg = dtlImg; }
    private String thmColor;
    public String getThmColor() { return thmColor; }
    public void setThmColor(String thmColor) { this.thmColor = thmColor; }
    public boolean isDownloaded() { return downloaded; }
}
