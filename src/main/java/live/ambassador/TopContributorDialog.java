/*
 * Lists each viewer in LiveUtils.viewerList whose total contribution is above zero, under a title
 * taken from the arguments, highest total first. Each row shows a name and a formatted amount. The
 * viewer list is copied before sorting, so the shared static list keeps its own order.
 */
package live.ambassador;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lantazo.live.services.model.StreamingViewerDTO;
import com.lantazo.live.utils.LiveUtils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The stream's top contributors (or donation collectors): the viewers who gave the most, biggest
 * first, under the title given as "dialog_title".
 */
public class TopContributorDialog extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(getActivity());
        title.setTextSize(18);
        title.setText(getArguments() != null ? getArguments().getString("dialog_title", "") : "");
        root.addView(title);

        ArrayList<StreamingViewerDTO> contributors = new ArrayList<>(LiveUtils.viewerList);
        // The comparator takes b before a, which sorts descending: totals 5, 20, 0 come out as 20,
        // 5, 0.
        Collections.sort(contributors, (a, b) -> Double.compare(b.getTotalContribution(), a.getTotalContribution()));
        ArrayList<String> rows = new ArrayList<>();
        for (StreamingViewerDTO viewer : contributors) {
            // Viewers with zero or negative totals are sorted but dropped here, so when nobody has
            // contributed the dialog shows only the title.
            if (viewer.getTotalContribution() > 0) {
                rows.add(viewer.getViewerFullName() + "  " + LiveUtils.getFormatedDigit(viewer.getTotalContribution()));
            }
        }
        ListView list = new ListView(getActivity());
        // simple_list_item_1 shows each row string in a single text view.
        list.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows));
        root.addView(list);
        return root;
    }
}
