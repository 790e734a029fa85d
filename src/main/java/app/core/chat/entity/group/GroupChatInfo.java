package app.core.chat.entity.group;

public class GroupChatInfo {
    private String tgn;
    public String getTgn() { return tgn; }
    private String profileImgUrl;
    public String getProfileImgUrl() { return profileImgUrl; }
    private int isActive;
    public int getIsActive() { return isActive; }
    private long tid;
    public long getTid() { return tid; }
}
