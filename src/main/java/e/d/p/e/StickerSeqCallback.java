package e.d.p.e;

public interface StickerSeqCallback {
}
