package e.d.p.b;

public class StickerListAdapter {
}
