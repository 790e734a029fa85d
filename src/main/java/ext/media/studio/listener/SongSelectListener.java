package ext.media.studio.listener;

public interface SongSelectListener {
}
