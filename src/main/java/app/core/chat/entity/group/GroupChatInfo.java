package app.core.chat.entity.group;

/** A chat group: id (tid), name (tgn), picture, and whether the user has left it (isActive 1; 0 while still in it, as the chat screens read it). */
public class GroupChatInfo {
    private long tid;
    private String tgn;
    private String profileImgUrl = "";
    private int isActive = 0;

    public long getTid() { return tid; }
    public void setTid(long tid) { this.tid = tid; }
    public String getTgn() { return tgn; }
    public void setTgn(String tgn) { this.tgn = tgn; }
    public String getProfileImgUrl() { return profileImgUrl; }
    public void setProfileImgUrl(String profileImgUrl) { this.profileImgUrl = profileImgUrl; }
    public int getIsActive() { return isActive; }
    public void setIsActive(int isActive) { this.isActive = isActive; }
}
