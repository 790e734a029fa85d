package e.d.p.e;

import java.util.ArrayList;

import app.core.sticker.data.Sticker;

/** Told to show one sticker set's details (the list it was picked from comes along). */
public interface StickerDetailsCallback {
    void bringDetailsFragment(Sticker sticker, ArrayList<Sticker> stickerList);
}
