package app.core.chat.database;

import java.util.ArrayList;
import app.core.chat.entity.group.GroupChatInfo;
import com.lantazo.imsdk.MemberDTO;

public class GroupChatDao {
    private ArrayList<GroupChatInfo> allActiveGroups;
    public ArrayList<GroupChatInfo> getAllActiveGroups() { return allActiveGroups; }
    public GroupChatInfo getGroupByTagId(long arg0) { return null; }
    public MemberDTO getGroupOwner(long arg0) { return null; }
    public MemberDTO getGroupMemberByUserId(long arg0, long arg1) { return null; }
    public void updateMemberName(long arg0, String arg1) {}
    public ArrayList<MemberDTO> getAllPresentMembersOfGroup(long arg0) { return null; }
    public String getGroupMemberNameByUTId(long arg0) { return null; }
    public String getGroupCoverImage(long arg0) { return null; }
    public String getTagNameByTagId(long arg0) { return null; }
    public boolean isGroupExist(long arg0) { return false; }
    public int getNoOfPresentMembersOfGroup(long arg0) { return 0; }
}
