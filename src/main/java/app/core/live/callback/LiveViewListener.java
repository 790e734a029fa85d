package app.core.live.callback;

import com.lantazo.voicesdk.ViewerDTO;

import java.util.ArrayList;

/**
 * Contributor lists the live engine delivers to a dialog that asked for them (settopContributorCallBack).
 */
public interface LiveViewListener {
    void onTopContributorListUpdate(long publisherId, ArrayList<ViewerDTO> viewerList);

    void onEventTopContributorListUpdate(long tableId, ArrayList<ViewerDTO> dtoList);

    void onDonationCollectionListUpdate(long tableId, ArrayList<ViewerDTO> dtoList);

    void onTopContributorsByCoinType(long ownerTableId, int coinType, ArrayList<ViewerDTO> contributors, boolean contributorFetchError);
}
