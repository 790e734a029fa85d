/*
 * Carries the acting role between screens as a Parcelable, such as the role extra that
 * BookShareListActivity and the album grid read back with getParcelableExtra.
 */
package com.lantazo.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Whom the user acts as: userCurrentRole (0 for himself, else the kind of page) and roleId, the
 * user table id of that page (or of the user).
 */
public class UserRoleDto implements Parcelable {

    private int userCurrentRole;
    private long roleId;

    public UserRoleDto() {
    }

    /**
     * Takes the role as a long and narrows it to int; the parcel path reads an int, so the value
     * passes through unchanged.
     */
    public UserRoleDto(long userCurrentRole, long roleId) {
        this.userCurrentRole = (int) userCurrentRole;
        this.roleId = roleId;
    }

    public int getUserCurrentRole() {
        return userCurrentRole;
    }

    public long getRoleId() {
        return roleId;
    }

    public void setRoleId(long roleId) {
        this.roleId = roleId;
    }

    @Override
    public String toString() {
        return "UserRoleDto{role=" + userCurrentRole + ", roleId=" + roleId + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the int role first, then the long roleId; createFromParcel must read them back in
        // this same order.
        dest.writeInt(userCurrentRole);
        dest.writeLong(roleId);
    }

    public static final Creator<UserRoleDto> CREATOR = new Creator<UserRoleDto>() {
        @Override
        public UserRoleDto createFromParcel(Parcel in) {
            return new UserRoleDto(in.readInt(), in.readLong());
        }

        @Override
        public UserRoleDto[] newArray(int size) {
            return new UserRoleDto[size];
        }
    };
}
