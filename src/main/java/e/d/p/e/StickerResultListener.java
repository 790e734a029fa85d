package e.d.p.e;

import e.d.p.f.StickerResponse;

/** The result of a sticker market request (codeType: the id the request was made for). */
public interface StickerResultListener {
    void resultSucess(StickerResponse response, int codeType);

    void resultFailure(StickerResponse response);
}
