package com.lantazo.model;

import java.io.Serializable;

/**
 * Whom the user acts as: userCurrentRole (0 for himself, else the kind of page) and roleId, the
 * user table id of that page (or of the user).
 */
public class UserRoleDto implements Serializable {

    private int userCurrentRole;
    private long roleId;

    public UserRoleDto() {
    }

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
}
