package ext.media.studio.adapter;

public class SongListAdapter {
}
