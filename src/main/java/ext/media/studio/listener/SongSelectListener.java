package ext.media.studio.listener;

/** Told which song of the list was tapped. */
public interface SongSelectListener {
    void onSelectedItem(int songPosition);
}
