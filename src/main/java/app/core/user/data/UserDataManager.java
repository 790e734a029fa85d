package app.core.user.data;

import android.content.Context;

import app.core.user.session.UserSession;

/**
 * The signed-in user's data: the same session as UserSession (its pages among them).
 */
public class UserDataManager {

    public static UserSession getInstance(Context context) {
        return UserSession.getInstance(context);
    }
}
