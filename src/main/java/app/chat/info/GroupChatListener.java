package app.chat.info;

/** What the chat screen's bars and header ask of the screen (block panel, title, special feed). */
public interface GroupChatListener {

    void onShowBlockByMe();

    void onRemoveBlockByFriendDialog();

    void onShowBlockFriend();

    void onShowSpecialFeed();

    void onUpdateActionBar(long friendTableId, int deviceFrom, int moodId, int deviceStatus, boolean isBlockPanelShown, int profileType, long time);

    void onUpdateTitleBar(long friendTableId, int deviceFrom, int moodId, int deviceStatus);

    void onShowChatAccessOff();

    void showChatInfoHeader();
}
