/*
 * Shows a list of songs, plays the one the user picks, and returns that song's position to the
 * caller when Done is tapped. onCreate loads the list from OfflineMediaStore; if that list is
 * empty, it fetches the list in the background, and onUpdate rebuilds the adapter later. playSong
 * looks for the song's file in the MP3 directory and plays it. If the file is missing, it either
 * plays a bundled raw resource for one specific first entry or starts AudioDownloadTask, whose
 * onPostExecute plays the file once it is saved. One MediaPlayer field is shared by all these
 * paths, and each path that creates a player stops and releases the previous one first.
 */
package com.lantazo.studio.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.ringme.OfflineMediaStore;
import com.lantazo.ring.ShareHelper;
import com.lantazo.studio.utilities.StudioFiles;
import com.lantazo.studio.utilities.StudioUtils;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;

import ext.media.studio.adapter.SongListAdapter;
import app.core.studio.config.StudioConfig;
import ext.media.studio.listener.FrameUpdateListener;
import ext.media.studio.listener.SongSelectListener;
import ext.media.studio.model.SongInfo;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

/**
 * Acts as its own click listener for the toolbar buttons and as the FrameUpdateListener handed to
 * the song-list fetch, so the fetch result comes back through onUpdate.
 */
public class SongPlayListActivity extends LocalizedActivity implements View.OnClickListener, FrameUpdateListener {

    TextView toolbarTitle;
    TextView doneButton;
    ImageView backButton;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView songListRecyclerView;
    private SongListAdapter songAdapter;
    private ArrayList<SongInfo> songList = new ArrayList<>();
    /**
     * Index into songList of the current song. It starts at 0, can be overridden by the
     * SONG_POSITION extra, and is updated by list taps and by finished downloads.
     */
    private int songPosition = 0;
    /**
     * Holds at most one live player. It is null after releasePlayer and is recreated for each song
     * played.
     */
    private MediaPlayer mediaPlayer;

    /**
     * Set only from the SHOULD_DOWNLOAD extra. When true, the song at songPosition is played, or
     * downloaded, as soon as the list is available.
     */
    private boolean shouldDownload = false;
    private static String TAG = "SongPlayListActivity";
    private ProgressDialog progressDialog;
    /**
     * Set by the task itself in onPreExecute, so onDestroy can cancel whichever download started
     * last.
     */
    private AudioDownloadTask audioDownloadTask;

    /**
     * Gives the inner download task the tag it uses for its debug logs.
     */
    static String getLogTag() {
        return TAG;
    }

    /**
     * Nulling the field after release makes the other null checks treat the player as absent, so
     * no call reaches a released player.
     */
    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void setClickListeners() {
        doneButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    private void setupSongAdapter() {
        // The listener stores the tapped index before playing it, so Done later returns the song
        // the user last picked.
        songAdapter = new SongListAdapter(songList, songPosition, this, new SongSelectListener() {
            @Override
            public void onSelectedItem(int songPosition) {
                SongPlayListActivity.this.songPosition = songPosition;
                playSong(songPosition);
            }
        });
        songListRecyclerView.setAdapter(songAdapter);
    }

    @Override
    public void onBackPressed() {
        try {
            // isPlaying can throw IllegalStateException when the player is in an error state,
            // which is why it sits inside the try.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back finishes without calling setResult, so the caller gets the default
            // RESULT_CANCELED and no SONG_POSITION.
            case R.id.backBtn:
                try {
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();
                break;
            // Done stops playback and hands back the current index. For example, after tapping the
            // third row the caller receives SONG_POSITION 2 with RESULT_OK.
            case R.id.doneBtn:
                try {
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent returnIntent = new Intent();
                returnIntent.putExtra("SONG_POSITION", songPosition);
                setResult(RESULT_OK, returnIntent);
                finish();
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_song_play_list);

        OfflineMediaStore offlineMediaStore = new OfflineMediaStore(this);
        // A non-empty stored list lets the screen build its adapter immediately, with no network
        // round trip.
        songList = offlineMediaStore.getSongList();

        initViews();
        // readIntentExtras must run before the adapter is built and before playSong, because both
        // read songPosition.
        readIntentExtras();
        if (songList != null && songList.size() > 0) {
            setupSongAdapter();
        } else {
            // Replaces a null list with an empty one, so the size checks below and in playSong do
            // not throw.
            songList = new ArrayList<>();
            requestSongList();
        }
        // An empty list is still loading; onUpdate plays the song once it has arrived.
        if (shouldDownload && songList.size() > 0) {
            playSong(songPosition);
        }

    }

    @Override
    protected void onDestroy() {
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cancelling with interruption stops the transfer. A cancelled AsyncTask skips
        // onPostExecute, so no player is started on a destroyed activity.
        if (audioDownloadTask != null) {
            audioDownloadTask.cancel(true);
        }
        // Dismissing the dialog here avoids leaking its window once the activity is gone.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        releasePlayer();
        super.onDestroy();
    }

    @Override
    public void onUpdate(boolean okay) {
        // When the fetch fails, the current list is kept, and the adapter is only rebuilt if the
        // fresh list is non-empty.
        if (okay) {
            OfflineMediaStore offlineMediaStore = new OfflineMediaStore(this);
            songList = offlineMediaStore.getSongList();
            if (songList != null && songList.size() > 0) {
                setupSongAdapter();
            }
        }
        // The song asked for at start is played now; a list still empty closes the screen.
        if (shouldDownload) {
            playSong(songPosition);
        }
    }

    private void readIntentExtras() {
        if (getIntent().hasExtra("SONG_POSITION")) {
            songPosition = getIntent().getIntExtra("SONG_POSITION", 0);
        }
        if (getIntent().hasExtra("SHOULD_DOWNLOAD")) {
            shouldDownload = getIntent().getBooleanExtra("SHOULD_DOWNLOAD", false);
        }
    }

    private void initViews() {
        toolbarTitle = findViewById(R.id.toolbar_title);
        doneButton = findViewById(R.id.doneBtn);
        backButton = findViewById(R.id.backBtn);

        setClickListeners();

        songListRecyclerView = findViewById(R.id.song_list_recycler_view);
        layoutManager = new LinearLayoutManager(this);
        songListRecyclerView.setLayoutManager(layoutManager);
        songListRecyclerView.setHasFixedSize(true);
        songListRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    private void requestSongList() {
        // Running on THREAD_POOL_EXECUTOR lets the list fetch run alongside other AsyncTasks
        // instead of queuing behind them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new StudioFiles.AudioListTask(StudioConfig.getAudioListUrl(), this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new StudioFiles.AudioListTask(StudioConfig.getAudioListUrl(), this).execute();
        }
    }

    /**
     * This dialog is cancelable, but onPreExecute turns that off, so a download cannot be
     * dismissed by the user.
     */
    private ProgressDialog createProgressDialog() {
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("Downloading music...");
        dialog.setIndeterminate(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setCancelable(true);
        return dialog;
    }

    private void playSong(int songPosition) {
        // An index at or past the end of the list, including any index when the list is empty,
        // closes the screen instead of playing.
        if (songList.size() > songPosition) {
            // The local file name is the song name plus AUDIO_FILE_EXTENSION in the MP3 directory.
            // onPostExecute rebuilds the same path, so the two must stay in step.
            File file = new File(StudioFiles.getMP3DirPath(), songList.get(songPosition).getSongName() + StudioUtils.AUDIO_FILE_EXTENSION);
            ShareHelper.debugLog(TAG, file.getAbsolutePath().toString());
            if (file.exists()) {
                ShareHelper.debugLog(TAG, "AUDIO FILE FOUND " + file.getAbsolutePath());
                try {
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                releasePlayer();
                try {
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setDataSource(file.getAbsolutePath());
                    // The resolved path is stored on the SongInfo before prepare, so it is
                    // recorded even if prepare or start then fails.
                    songList.get(songPosition).setSongLocalFilePath(file.getAbsolutePath());
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Only index 0 is checked against the bundled resource name, with hyphens mapped
                // to underscores so both spellings match.
                if (songPosition == 0 && songList.get(0).getSongName().replace("-", "_").equalsIgnoreCase("dhono_dhanno_pushpo_vora")) {
                    try {
                        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                            mediaPlayer.stop();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    releasePlayer();
                    // MediaPlayer.create returns a player that is already prepared, so start can
                    // follow directly without prepare.
                    mediaPlayer = MediaPlayer.create(this, R.raw.dhono_dhanno_pushpo_vora);
                    mediaPlayer.start();
                } else {
                    // The old player is only stopped here, not released; onPostExecute releases it
                    // before playing the downloaded file.
                    try {
                        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                            mediaPlayer.stop();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String url = StudioConfig.getAudioDownloadUrl(songList.get(songPosition).getSongName(), StudioUtils.AUDIO_FILE_EXTENSION);
                    ShareHelper.debugLog(TAG, "AUDIO FILE NOT FOUND and path " + url);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        // Only spaces are percent-encoded in the URL. The position is passed along
                        // so the task can make this song current when it finishes.
                        new AudioDownloadTask(url.replace(" ", "%20"), "/studio_video/media", songList.get(songPosition).getSongName() + StudioUtils.AUDIO_FILE_EXTENSION, songPosition).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        new AudioDownloadTask(url.replace(" ", "%20"), "/studio_video/media", songList.get(songPosition).getSongName() + StudioUtils.AUDIO_FILE_EXTENSION, songPosition).execute();
                    }
                }
            }
        } else {
            finish();
        }
    }

    /**
     * A non-static inner class, so it reads and writes the activity's songList, songPosition,
     * mediaPlayer and progressDialog directly on the UI thread.
     */
    class AudioDownloadTask extends AsyncTask<String, Integer, String> {
        private String url;
        private String fileName;
        private int position;

        /**
         * Starts true for each run and is cleared by any exception in doInBackground.
         * onPostExecute reads it to choose the toast text.
         */
        private boolean success;

        public AudioDownloadTask(String url, String folderName, String fileName, int position) {
            this.url = url;
            this.fileName = fileName;
            this.position = position;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Resetting success here, on the UI thread, means each execution starts from a clean
            // state.
            success = true;
            audioDownloadTask = this;
            progressDialog = createProgressDialog();
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... f_url) {
            InputStream input = null;
            OutputStream output = null;
            File outFile = null;
            try {
                URL url = new URL(this.url);
                URLConnection connection = url.openConnection();
                connection.connect();
                // this will be useful so that you can show a typical 0-100% progress bar
                int fileLength = connection.getContentLength();
                ShareHelper.debugLog(getLogTag(), "Lenght of file: " + fileLength);
                // download the file
                input = new BufferedInputStream(url.openStream());
                outFile = new File(StudioFiles.getMP3DirPath(), fileName);
                output = new FileOutputStream(outFile);
                byte data[] = new byte[1024];
                // A long is used so that total * 100 cannot overflow. For example, with fileLength
                // 2048 and total 1024, the progress is 1024 * 100 / 2048 = 50.
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    if (fileLength > 0) {
                        publishProgress((int) (total * 100 / fileLength));
                    }
                    output.write(data, 0, count);
                }
                output.flush();
                // closing streams
                output.close();
                input.close();

            } catch (Exception e) {
                success = false;
                try {
                    if (output != null) {
                        output.close();
                    }
                } catch (Exception ignored) {
                }
                try {
                    if (input != null) {
                        input.close();
                    }
                } catch (Exception ignored) {
                }
                // A non-null output means outFile was created, so the partial file is removed.
                // That keeps playSong and onPostExecute from later finding a truncated file and
                // treating it as complete.
                if (output != null) {
                    outFile.delete();
                }
            }

            return null;
        }

        /**
         * Updating progress bar
         */
        @Override
        protected void onProgressUpdate(Integer... progress) {
            ShareHelper.debugLog(getLogTag(), "" + progress[0]);
            progressDialog.setProgress(progress[0]);
        }


        @Override
        protected void onPostExecute(String file_url) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // The finished download becomes the current song, so Done returns it even if the user
            // tapped another row meanwhile.
            songPosition = position;
            String result = "";
            if (!success) {
                result = "Download fail. Please try again.";
            } else {
                result = "Download Completed";
            }
            Toast.makeText(SongPlayListActivity.this, result, Toast.LENGTH_SHORT).show();
            try {
                // The list may have been replaced by onUpdate while downloading, so the index is
                // checked again before use.
                if (songList.size() <= SongPlayListActivity.this.songPosition) {
                    return;
                }
                File file = new File(StudioFiles.getMP3DirPath(), songList.get(SongPlayListActivity.this.songPosition).getSongName() + StudioUtils.AUDIO_FILE_EXTENSION);
                ShareHelper.debugLog(getLogTag(), file.getAbsolutePath().toString());
                // After a failed download, the partial file was deleted, so this check fails and
                // nothing plays.
                if (file.exists()) {
                    ShareHelper.debugLog(getLogTag(), "AUDIO FILE FOUND " + file.getAbsolutePath());
                    try {
                        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                            mediaPlayer.stop();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    releasePlayer();
                    try {
                        mediaPlayer = new MediaPlayer();
                        mediaPlayer.setDataSource(file.getAbsolutePath());
                        songList.get(SongPlayListActivity.this.songPosition).setSongLocalFilePath(file.getAbsolutePath());
                        mediaPlayer.prepare();
                        mediaPlayer.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }
}
