package app.core.sticker.data;

public class Sticker {
    private int sClId;
    public void setsClId(int sClId) { this.sClId = sClId; }
    private int sCtId;
    public void setsCtId(int sCtId) { this.sCtId = sCtId; }
    private String sctName;
    public void setsctName(String sctName) { this.sctName = sctName; }
    private boolean downloaded;
    public void setDownloaded(boolean downloaded) { this.downloaded = downloaded; }
    public int getsCtId() { return sCtId; }
    public String getsctName() { return sctName; }
    public int getsClId() { return sClId; }
}
