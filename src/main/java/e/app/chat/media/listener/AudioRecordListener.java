package e.app.chat.media.listener;

import app.core.common.ActivityListener;

/** A composer panel's listener (stickers, recorded audio): onClickMultimedia(type, picked item). */
public interface AudioRecordListener extends ActivityListener {
}
