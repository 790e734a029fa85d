package e.d.p.a;

import android.os.AsyncTask;

import e.d.p.f.StickerRequest;
import e.d.p.f.StickerResponse;

/** Fetches a sticker market request off the main thread and gives the reply to its listener. */
public class DetailsFetchTask extends AsyncTask<StickerRequest, Void, StickerResponse> {
    private StickerRequest request;

    @Override
    protected StickerResponse doInBackground(StickerRequest... requests) {
        request = requests[0];
        return StickerHttp.fetch(request);
    }

    @Override
    protected void onPostExecute(StickerResponse response) {
        if (request.getListener() == null) {
            return;
        }
        if (response != null) {
            request.getListener().resultSucess(response, request.getId());
        } else {
            request.getListener().resultFailure(null);
        }
    }
}
