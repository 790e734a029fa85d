/*
 * Thin view model over one AlbumMediaLoader. Requests go straight to the loader, results arrive on
 * the loader's LiveData, and the loader lives exactly as long as this view model.
 */
package com.lantazo.mediaplayer.player.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.lantazo.baseclasses.Profile;
import com.lantazo.baseclasses.Resource;
import com.lantazo.mediaplayer.album.loader.AlbumMediaLoader;
import com.lantazo.newsfeed.helper.MediaDTO;

import java.util.ArrayList;

/** The owner's videos (265) and profile (204) for the player screen, loaded by an AlbumMediaLoader. */
public class MediaListViewModel extends ViewModel {

    /**
     * The same array is passed to the loader when it is created and when it is disposed of, so
     * both cover the same actions.
     */
    private static final int[] ACTIONS = {265, 204};
    private final AlbumMediaLoader loader = new AlbumMediaLoader(ACTIONS);

    public void addExistingMediaToMap(ArrayList<MediaDTO> list) {
        loader.addExistingMediaToMap(list);
    }

    public MutableLiveData<Resource<ArrayList<MediaDTO>>> getMediaObserver() {
        return loader.getMediDtoLiveData();
    }

    public void getVideosListByUser(long userTableId, String pivot) {
        loader.getVideosListByUser(userTableId, pivot);
    }

    public MutableLiveData<Resource<Profile>> getUserProfileLiveData() {
        return loader.getProfileLiveData();
    }

    public void getUserProfile(long userTableId) {
        loader.getUserProfile(userTableId);
    }

    @Override
    protected void onCleared() {
        loader.dispose(ACTIONS);
    }
}
