package e.d.p.e;

public interface StickerResultListener {
}
