package com.lantazo.ring.profile.ui.gallery;

/**
 * One phone image in the gallery picker: its content URI and, when picked, its selection number.
 */
public class Photo {
    private String photoUri;
    private boolean checked;
    private int checkedInt;

    public String getPhotoUri() {
        return photoUri;
    }

    public void setPhotoUri(String photoUri) {
        this.photoUri = photoUri;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getCheckedInt() {
        return checkedInt;
    }

    public void setCheckedInt(int checkedInt) {
        this.checkedInt = checkedInt;
    }
}
