package app.core.common;

/** A composer panel (sticker, gallery, GIF, audio) hands what the user picked to the chat screen. */
public interface ActivityListener {

    void onClickMultimedia(int type, Object value);
}
