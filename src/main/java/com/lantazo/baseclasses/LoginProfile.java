package com.lantazo.baseclasses;

/**
 * The signed-in user's own profile, as the sign-in reply gives it.
 */
public class LoginProfile extends Profile {

    public void setMobilePhoneDialingCode(String dialingCode) {
        setMobileDialingCode(dialingCode);
    }
}
