package com.lantazo.baseclasses;

/**
 * The short form of a user or page that feeds, comments and players carry: a Profile, with the
 * image names those screens ask for.
 */
public class BasicProfile extends Profile {

    public BasicProfile() {
    }

    public String getProfileImageCrop() {
        return getProfileImagePathCrop();
    }

    public String getProfileImageWithoutPrefix() {
        return getImagePathWithOutPrefix();
    }

    public String getP600ProfileImage() {
        return getImagePath();
    }
}
