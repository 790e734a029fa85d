/*
 * Holds one media pick: the sticker type and symbol are set through setters, while the file path
 * and time value are only read here.
 */
package app.core.chat.event;

public class MediaPickResult {
    private int stickerType;
    public void setStickerType(int stickerType) { this.stickerType = stickerType; }
    private Object timeDiff;
    public Object getTimeDiff() { return timeDiff; }
    private String filePath;
    public String getFilePath() { return filePath; }
    public int getStickerType() { return stickerType; }
    private String symbol;
    public String getSymbol() { return symbol; }
    public void setSymbol(String symbol) { this.symbol = symbol; }
}
