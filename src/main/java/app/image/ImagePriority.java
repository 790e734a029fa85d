package app.image;

import com.bumptech.glide.Priority;

/**
 * The load priorities the image loader takes, as the image library names them.
 */
public final class ImagePriority {
    public static final Priority IMMEDIATE = Priority.IMMEDIATE;
    public static final Priority HIGH = Priority.HIGH;
    public static final Priority NORMAL = Priority.NORMAL;
    public static final Priority LOW = Priority.LOW;

    private ImagePriority() {
    }
}
