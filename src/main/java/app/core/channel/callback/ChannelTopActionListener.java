package app.core.channel.callback;

/**
 * The channel viewer's top bar buttons.
 */
public interface ChannelTopActionListener {
    void onShareChannel();

    void onCancelChannel();

    void onRotateChannel();

    void onProfilePicClick();

    void onClickFavIcon();
}
