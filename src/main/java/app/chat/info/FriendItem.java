package app.chat.info;

/**
 * A person the user chats with but who is not a friend: table id, name and image.
 */
public class FriendItem implements java.io.Serializable {

    private long utid;
    private String friendName = "";
    private String imagePath = "";

    public long getUtid() {
        return utid;
    }

    public void setUtid(long utid) {
        this.utid = utid;
    }

    public String getFriendName() {
        return friendName;
    }

    public void setFriendName(String friendName) {
        this.friendName = friendName;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

}
