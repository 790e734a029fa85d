package e.d.p.f;

public class StickerParser {
}
