/*
 * Plain holder for a collection's id, name and sets. The set list starts empty rather than null,
 * and setStickerlist keeps the given list itself, so later changes to that list show here.
 */
package e.d.p.f;

import java.util.ArrayList;

import app.core.sticker.data.Sticker;

/** A sticker collection and its sets. */
public class StickerCollection {
    private int sClId;
    private String name;
    private ArrayList<Sticker> stickerlist = new ArrayList<>();

    public int getsClId() {
        return sClId;
    }

    public void setsClId(int sClId) {
        this.sClId = sClId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<Sticker> getStickerlist() {
        return stickerlist;
    }

    public void setStickerlist(ArrayList<Sticker> stickerlist) {
        this.stickerlist = stickerlist;
    }
}
