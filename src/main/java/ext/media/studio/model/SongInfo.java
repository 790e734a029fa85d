package ext.media.studio.model;

public class SongInfo {
}
