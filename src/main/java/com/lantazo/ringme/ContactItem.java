/*
 * Represents one row in the contact lists as a plain holder. The constructors set the display data
 * (image, name, phone, image path, selection), the profile and the content and ring-user flags.
 * Setters add the later flags, the view type and celebrity or page data. getFriendId reads the id
 * from the profile, so a caller can ask any row for it without checking for a profile first.
 */
package com.lantazo.ringme;

import com.lantazo.baseclasses.Profile;
import com.lantazo.newsfeed.celebrity.CelebrityProfileDTO;
import com.lantazo.ring.pages.PagesDTO;

/**
 * One row of the contact lists: a person (with their profile), a section title (no profile,
 * isContent false) or a special row (view type).
 */
public class ContactItem implements ListItem {

    /**
     * Typed as Object, so the caller decides what kind of image value a row carries.
     */
    private Object image;
    private String name;
    private String phoneNo;
    private String imagePath;
    private boolean selected;
    private Profile profile;
    private boolean isContent;
    private boolean isRingUser;
    /**
     * These flags, viewType and the celebrity and page DTOs are not set by any constructor; they
     * start as false, 0 and null until their setters run.
     */
    private boolean isOfficial;
    private boolean isRecent;
    private boolean isSelectedForForward;
    private int viewType;
    private CelebrityProfileDTO celebrityProfileDTO;
    private PagesDTO pagesDTO;

    /**
     * Short form for rows not marked as ring users: passes isRingUser false to the full
     * constructor.
     */
    public ContactItem(Object image, String name, String phoneNo, String imagePath, boolean selected, Profile profile, boolean isContent) {
        this(image, name, phoneNo, imagePath, selected, profile, isContent, false);
    }

    public ContactItem(Object image, String name, String phoneNo, String imagePath, boolean selected, Profile profile, boolean isContent, boolean isRingUser) {
        this.image = image;
        this.name = name;
        this.phoneNo = phoneNo;
        this.imagePath = imagePath;
        this.selected = selected;
        this.profile = profile;
        this.isContent = isContent;
        this.isRingUser = isRingUser;
    }

    public String getName() {
        return name;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public String getImagePath() {
        return imagePath;
    }

    public boolean isSelected() {
        return selected;
    }

    public Profile getProfile() {
        return profile;
    }

    public boolean getIsContent() {
        return isContent;
    }

    public boolean isRingUser() {
        return isRingUser;
    }

    /** The friend's table id, 0 for rows without a profile. */
    public long getFriendId() {
        // For example, a row whose profile has table id 42 returns 42, and a section-title row
        // with a null profile returns 0 instead of throwing.
        return profile != null ? profile.getUserTableId() : 0;
    }

    public boolean getIsOfficial() {
        return isOfficial;
    }

    public void setIsOfficial(boolean isOfficial) {
        this.isOfficial = isOfficial;
    }

    public boolean getIsRecent() {
        return isRecent;
    }

    public void setIsRecent(boolean isRecent) {
        this.isRecent = isRecent;
    }

    public boolean getIsSelectedForForward() {
        return isSelectedForForward;
    }

    /** The forward pickers call the getter in this form. */
    public boolean setIsSelectedForForward() {
        return isSelectedForForward;
    }

    public void setIsSelectedForForward(boolean isSelectedForForward) {
        this.isSelectedForForward = isSelectedForForward;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public CelebrityProfileDTO getCelebrityProfileDTO() {
        return celebrityProfileDTO;
    }

    public void setCelebrityProfileDTO(CelebrityProfileDTO celebrityProfileDTO) {
        this.celebrityProfileDTO = celebrityProfileDTO;
    }

    public PagesDTO getPagesDTO() {
        return pagesDTO;
    }

    public void setPagesDTO(PagesDTO pagesDTO) {
        this.pagesDTO = pagesDTO;
    }
}
