package e.d.p.f;

public class StickerRequest {
}
