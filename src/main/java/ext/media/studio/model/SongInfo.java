package ext.media.studio.model;

import java.io.Serializable;

/** A song of the studio's list: its name (its file on the server is name + extension) and, once downloaded, its file. */
public class SongInfo implements Serializable {
    private String songName;
    private String songLocalFilePath;

    public SongInfo(String songName) {
        this.songName = songName;
    }

    public String getSongName() {
        return songName;
    }

    public String getSongLocalFilePath() {
        return songLocalFilePath;
    }

    public void setSongLocalFilePath(String songLocalFilePath) {
        this.songLocalFilePath = songLocalFilePath;
    }
}
