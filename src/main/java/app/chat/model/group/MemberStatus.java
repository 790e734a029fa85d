package app.chat.model.group;

/** A group chat member's role; a higher type outranks a lower one, REMOVED is past all roles. */
public enum MemberStatus {
    MEMBER(1), ADMIN(2), OWNER(3), REMOVED(4);

    private final int type;

    MemberStatus(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
