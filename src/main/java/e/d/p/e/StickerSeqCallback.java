package e.d.p.e;

import e.d.p.f.StickerResponse;

/** The result of a paged sticker market request (the sets of a collection). */
public interface StickerSeqCallback {
    void resultSucess(StickerResponse response, int collId, boolean scroll);

    void resultFailure(StickerResponse response, int codeType);
}
