package e.d.p.f;

import e.d.p.e.StickerResultListener;
import e.d.p.e.StickerSeqCallback;

/** One sticker market request: its url, its type (given back in the response) and the id it is for. */
public class StickerRequest {
    private final StickerResultListener listener;
    private final String url;
    private final int type;
    private final int id;
    private StickerSeqCallback seqCallback;
    private int calledPosition;
    private int methodType;

    public StickerRequest(StickerResultListener listener, String url, int type, int id) {
        this.listener = listener;
        this.url = url;
        this.type = type;
        this.id = id;
    }

    public StickerResultListener getListener() {
        return listener;
    }

    public String getUrl() {
        return url;
    }

    public int getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    public StickerSeqCallback getCallBackStickerWIthSeq() {
        return seqCallback;
    }

    public void setCallBackStickerWIthSeq(StickerSeqCallback seqCallback) {
        this.seqCallback = seqCallback;
    }

    public int getCalledPosition() {
        return calledPosition;
    }

    public void setCalledPosition(int calledPosition) {
        this.calledPosition = calledPosition;
    }

    /** 1: a first page (the list is replaced), otherwise a further page. */
    public int getMethodType() {
        return methodType;
    }

    public void setMethodType(int methodType) {
        this.methodType = methodType;
    }
}
