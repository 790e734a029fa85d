package app.core.chat.link;

/** Result of a link preview fetch. */
public interface LinkDataListener {

    void onLoadingStart();

    void onResultFound(LinkData result, boolean fromCache);

    void onResultFoundFromThread(LinkData result, boolean fromCache);
}
