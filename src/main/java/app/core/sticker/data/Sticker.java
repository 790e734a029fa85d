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
    private Object txtColor;
    public Object getTxtColor() { return txtColor; }
    private boolean cgNw;
    public boolean isCgNw() { return cgNw; }
    private boolean free;
    public boolean isFree() { return free; }
    private Object prz;
    public Object getPrz() { return prz; }
    private Object dtlImg;
    public Object getDtlImg() { return dtlImg; }
    private Object thmColor;
    public Object getThmColor() { return thmColor; }
}
