/*
 * Holds two LiveData values that sibling fragments and their activity exchange, through a view
 * model the activity obtains with ViewModelProviders.of(this).
 */
package com.lantazo.mediaplayer.player.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.lantazo.newsfeed.helper.MediaDTO;

/** Shared by the player screen's fragments: the medium picked in the strip, and header clicks (1 back). */
public class SelectedMediaViewModel extends ViewModel {

    private final MutableLiveData<MediaDTO> mediaDtoSelected = new MutableLiveData<>();
    private final MutableLiveData<Integer> clickEvent = new MutableLiveData<>();

    public MutableLiveData<MediaDTO> getMediaDtoSelected() {
        return mediaDtoSelected;
    }

    public void setMediaDtoSelected(MediaDTO media) {
        mediaDtoSelected.setValue(media);
    }

    public MutableLiveData<Integer> getClickEvent() {
        return clickEvent;
    }

    /**
     * setValue must be called on the main thread. Every call notifies active observers even when
     * the value repeats, so a second back click (1) is delivered again.
     */
    public void setClickEvent(int event) {
        clickEvent.setValue(event);
    }
}
