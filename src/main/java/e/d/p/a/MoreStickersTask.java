/*
 * Runs the request's GET through StickerHttp in the background, then on the main thread passes the
 * reply to the request's paged callback, or reports failure with the request type when the fetch
 * gave null; without a callback nothing is called.
 */
package e.d.p.a;

import android.os.AsyncTask;

import e.d.p.f.StickerRequest;
import e.d.p.f.StickerResponse;

/** Fetches a page of a collection's sticker sets and gives it to the request's paged callback. */
public class MoreStickersTask extends AsyncTask<StickerRequest, Void, StickerResponse> {
    private StickerRequest request;

    @Override
    protected StickerResponse doInBackground(StickerRequest... requests) {
        request = requests[0];
        return StickerHttp.fetch(request);
    }

    @Override
    protected void onPostExecute(StickerResponse response) {
        if (request.getCallBackStickerWIthSeq() == null) {
            return;
        }
        if (response != null) {
            // scroll is false only for methodType 1.
            request.getCallBackStickerWIthSeq().resultSucess(response, request.getId(), request.getMethodType() != 1);
        } else {
            request.getCallBackStickerWIthSeq().resultFailure(null, request.getType());
        }
    }
}
