/*
 * Shows one padded text view whose text is the gold_coin_format string, filled with the viewer's
 * coin count read from LiveStreamingHelper when the view is created.
 */
package live.ambassador;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantazo.live.services.model.LiveStreamingHelper;
import com.lantazo.vendor.R;

/**
 * Tells the viewer what gold coins are and how many they have.
 */
public class GoldCoinInfoDialog extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView text = new TextView(getActivity());
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        // The count is read once here, so the text does not change if the balance changes while
        // the dialog is open.
        text.setText(getString(R.string.gold_coin_format, LiveStreamingHelper.getInstance().getViewerGoldCoin()));
        return text;
    }
}
