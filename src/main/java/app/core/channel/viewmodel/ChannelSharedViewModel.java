package app.core.channel.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.lantazo.channel.services.model.ChannelDTO;

/**
 * What the channel viewer's parts share: the channel being watched and its view count.
 */
public class ChannelSharedViewModel extends ViewModel {
    private final MutableLiveData<ChannelDTO> updatedChannelDto = new MutableLiveData<>();
    private final MutableLiveData<Long> viewCountLiveData = new MutableLiveData<>();

    public MutableLiveData<ChannelDTO> getUpdatedChannelDto() {
        return updatedChannelDto;
    }

    public MutableLiveData<Long> getViewCountLiveData() {
        return viewCountLiveData;
    }
}
