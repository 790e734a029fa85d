package com.lantazo.utils;

import android.content.Intent;
import android.os.Bundle;

import com.lantazo.model.UserRoleDto;

import org.json.JSONObject;

/** The role (own profile or a page) a screen acts for, handed on as "roleId". */
public class RoleUtils {

    public static final String KEY_ROLE_ID = "roleId";

    /** The role with the roleId the intent carries (the same object, or a new one for null). */
    public static UserRoleDto loadRoleIdFromIntent(UserRoleDto userRole, Intent intent) {
        if (userRole == null) {
            userRole = new UserRoleDto();
        }
        if (intent != null && intent.hasExtra(KEY_ROLE_ID)) {
            userRole.setRoleId(intent.getLongExtra(KEY_ROLE_ID, 0));
        }
        return userRole;
    }

    /** The role with the roleId the bundle carries (the same object, or a new one for null). */
    public static UserRoleDto loadRoleIdFromBundle(UserRoleDto userRole, Bundle bundle) {
        if (userRole == null) {
            userRole = new UserRoleDto();
        }
        if (bundle != null && bundle.containsKey(KEY_ROLE_ID)) {
            userRole.setRoleId(bundle.getLong(KEY_ROLE_ID, 0));
        }
        return userRole;
    }

    /** A reply is for this role when it names no role or the same one. */
    public static boolean shouldHandleResponse(long roleId, JSONObject json) {
        return json == null || !json.has(KEY_ROLE_ID) || roleId == 0 || json.optLong(KEY_ROLE_ID) == roleId;
    }

    public static boolean shouldHandleResponse(long roleId, long serviceUtId) {
        return roleId == 0 || serviceUtId == 0 || roleId == serviceUtId;
    }
}
