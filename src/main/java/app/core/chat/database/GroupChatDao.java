/*
 * Reads and writes two tables of the chat database: group_info, one row per group keyed by tid,
 * and group_member, one row per (group_id, member_id) pair. Every call fetches the database from
 * the shared ChatSmsDatabase singleton, so this class holds no state of its own and relies on the
 * tables created in that helper's onCreate. Writes replace a whole row when its key already
 * exists. Reads map each cursor row to a GroupChatInfo or MemberDTO through two private mappers.
 * The single-group lookups for existence, name and cover image all go through getGroupByTagId.
 */
package app.core.chat.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.chat.model.group.MemberStatus;
import app.core.chat.db.ChatSmsDatabase;
import app.core.chat.entity.group.GroupChatInfo;

import com.lantazo.imsdk.MemberDTO;

import java.util.ArrayList;

/** The groups the user is in and their members, kept in the chat database. */
public class GroupChatDao {

    /**
     * SQLiteOpenHelper keeps the database it has opened, so fetching it on every query reuses that
     * connection rather than opening a new one each time.
     */
    private SQLiteDatabase db() {
        return ChatSmsDatabase.getChatSmsDatabaseInstance().getWritableDatabase();
    }

    /** Stores (or replaces) a group. */
    public void insertOrUpdateGroup(GroupChatInfo group) {
        ContentValues v = new ContentValues();
        v.put("tid", group.getTid());
        v.put("tgn", group.getTgn());
        v.put("img", group.getProfileImgUrl());
        v.put("is_active", group.getIsActive());
        // CONFLICT_REPLACE deletes any row with the same tid and inserts this one, so every column
        // takes the new value, even a null one.
        db().insertWithOnConflict("group_info", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Stores (or replaces) a member of a group. */
    public void insertOrUpdateMember(long groupId, MemberDTO member) {
        ContentValues v = new ContentValues();
        v.put("group_id", groupId);
        v.put("member_id", member.getMemberIdentity());
        v.put("name", member.getFullName());
        v.put("status", member.getStatus());
        v.put("added_by", member.getAddedBy());
        v.put("ring_id", member.getRingId());
        v.put("seen_time", member.getSeenTime());
        // The key is (group_id, member_id), so one member can have a row in each of several
        // groups, while a repeat in the same group replaces the old row.
        db().insertWithOnConflict("group_member", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The cursor must sit on a row that includes all four group_info columns;
     * getColumnIndexOrThrow throws if a column is missing from the projection.
     */
    private static GroupChatInfo group(Cursor c) {
        GroupChatInfo g = new GroupChatInfo();
        g.setTid(c.getLong(c.getColumnIndexOrThrow("tid")));
        g.setTgn(c.getString(c.getColumnIndexOrThrow("tgn")));
        g.setProfileImgUrl(c.getString(c.getColumnIndexOrThrow("img")));
        g.setIsActive(c.getInt(c.getColumnIndexOrThrow("is_active")));
        return g;
    }

    /**
     * group_id is not read back, so the returned member does not record which group it came from.
     */
    private static MemberDTO member(Cursor c) {
        MemberDTO m = new MemberDTO();
        m.setMemberIdentity(c.getLong(c.getColumnIndexOrThrow("member_id")));
        m.setFullName(c.getString(c.getColumnIndexOrThrow("name")));
        m.setStatus(c.getInt(c.getColumnIndexOrThrow("status")));
        m.setAddedBy(c.getLong(c.getColumnIndexOrThrow("added_by")));
        m.setRingId(c.getLong(c.getColumnIndexOrThrow("ring_id")));
        m.setSeenTime(c.getLong(c.getColumnIndexOrThrow("seen_time")));
        return m;
    }

    /** The groups the user is still in, by name. */
    public ArrayList<GroupChatInfo> getAllActiveGroups() {
        ArrayList<GroupChatInfo> list = new ArrayList<>();
        // Only rows whose is_active column is 0 are returned; COLLATE NOCASE sorts names without
        // regard to letter case.
        try (Cursor c = db().query("group_info", null, "is_active = 0", null, null, null, "tgn COLLATE NOCASE")) {
            while (c.moveToNext()) {
                list.add(group(c));
            }
        }
        return list;
    }

    public GroupChatInfo getGroupByTagId(long groupId) {
        try (Cursor c = db().query("group_info", null, "tid = ?", new String[]{String.valueOf(groupId)}, null, null, null)) {
            // tid is the primary key, so there is at most one row, and null means the group is not
            // stored; the cursor is closed after the group is built.
            return c.moveToFirst() ? group(c) : null;
        }
    }

    public boolean isGroupExist(long groupId) {
        return getGroupByTagId(groupId) != null;
    }

    public String getTagNameByTagId(long groupId) {
        GroupChatInfo g = getGroupByTagId(groupId);
        return g != null ? g.getTgn() : null;
    }

    public String getGroupCoverImage(long groupId) {
        GroupChatInfo g = getGroupByTagId(groupId);
        return g != null ? g.getProfileImgUrl() : null;
    }

    public MemberDTO getGroupMemberByUserId(long groupId, long userId) {
        try (Cursor c = db().query("group_member", null, "group_id = ? AND member_id = ?",
                new String[]{String.valueOf(groupId), String.valueOf(userId)}, null, null, null)) {
            return c.moveToFirst() ? member(c) : null;
        }
    }

    /** Members who have not been removed, owner and admins first. */
    public ArrayList<MemberDTO> getAllPresentMembersOfGroup(long groupId) {
        ArrayList<MemberDTO> list = new ArrayList<>();
        // Keeps only rows whose status is numerically below the REMOVED type, then sorts by status
        // descending and name without regard to case.
        try (Cursor c = db().query("group_member", null, "group_id = ? AND status < ?",
                new String[]{String.valueOf(groupId), String.valueOf(MemberStatus.REMOVED.getType())}, null, null, "status DESC, name COLLATE NOCASE")) {
            while (c.moveToNext()) {
                list.add(member(c));
            }
        }
        return list;
    }

    public int getNoOfPresentMembersOfGroup(long groupId) {
        // Builds the whole list just to count it, so the count always matches what
        // getAllPresentMembersOfGroup returns.
        return getAllPresentMembersOfGroup(groupId).size();
    }

    public MemberDTO getGroupOwner(long groupId) {
        // If several rows carry the owner status, the first one SQLite returns is used; null when
        // none does.
        try (Cursor c = db().query("group_member", null, "group_id = ? AND status = ?",
                new String[]{String.valueOf(groupId), String.valueOf(MemberStatus.OWNER.getType())}, null, null, null)) {
            return c.moveToFirst() ? member(c) : null;
        }
    }

    /** The name a member goes by in any group, or null. */
    public String getGroupMemberNameByUTId(long userId) {
        // With no order and a limit of 1, a member stored in several groups gets the name from
        // whichever row SQLite returns first.
        try (Cursor c = db().query("group_member", new String[]{"name"}, "member_id = ?",
                new String[]{String.valueOf(userId)}, null, null, null, "1")) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    public void updateMemberName(long userId, String name) {
        ContentValues v = new ContentValues();
        v.put("name", name);
        // Only member_id is matched, so the member is renamed in every group at once.
        db().update("group_member", v, "member_id = ?", new String[]{String.valueOf(userId)});
    }
}
