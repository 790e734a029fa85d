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

    public void setFullName(String fullName) {
        setFirstName(fullName);
    }

    public void setProfileImage(String imagePath) {
        setImagePath(imagePath);
    }

    public String getProfileImage() {
        return getImagePath();
    }

    /** Pages of the app's own services (news portal 15, media 25), as opposed to users, celebrities and other pages. */
    public static boolean isServiceTypePage(int profileType) {
        return profileType == 15 || profileType == 25;
    }

    /** The badge a page of this type shows next to its name. */
    public static int getPageTypeImage(int profileType) {
        return com.lantazo.vendor.R.drawable.green_verified_icon_profile;
    }

    /** The service page types, in the order a sign-in reply's page map is read. */
    public static java.util.ArrayList<Integer> getServiceTypePageList() {
        java.util.ArrayList<Integer> types = new java.util.ArrayList<>();
        types.add(15);
        types.add(25);
        return types;
    }
}
