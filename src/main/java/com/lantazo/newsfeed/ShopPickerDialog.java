/*
 * Holds a shop dialog's title, message, button label and URL as settable strings that start null;
 * being Serializable, it can travel in an Intent extra or Bundle.
 */
package com.lantazo.newsfeed;

public class ShopPickerDialog implements java.io.Serializable {
    private String title;
    private String message;
    private String btnText;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getBtnText() {
        return btnText;
    }

    public void setBtnText(String btnText) {
        this.btnText = btnText;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
