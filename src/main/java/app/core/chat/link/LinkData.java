package app.core.chat.link;

import java.util.ArrayList;

/** What a web page says about itself: title, description and images (Open Graph or plain HTML). */
public class LinkData {

    private String title = "";
    private String description = "";
    private final ArrayList<String> images = new ArrayList<>();

    public boolean isNull() {
        return title.isEmpty() && description.isEmpty() && images.isEmpty();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title == null ? "" : title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description == null ? "" : description;
    }

    public ArrayList<String> getImages() {
        return images;
    }
}
