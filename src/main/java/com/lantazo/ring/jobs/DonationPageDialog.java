/*
 * Shows AlertDialog choosers over a list of JobInformation entries. The selected state lives on
 * the entries themselves: each dialog pre-checks from isSelected and writes choices back with
 * setSelected, so reopening a dialog shows the last choice. The two chooseInformation overloads
 * differ only in their listener type.
 */
package com.lantazo.ring.jobs;

import android.app.Activity;
import android.app.AlertDialog;

import com.lantazo.ring.jobs.model.JobInformation;
import com.lantazo.vendor.R;

import java.util.ArrayList;

/**
 * The job registration's choice dialogs: pick one entry, or several (expertise), of a list.
 */
class DonationPageDialog {

    interface SingleSelectListener {
        void onInformationSelected(JobInformation selectedInformation);
    }

    interface MultiSelectListener {
        void onInformationSelected(ArrayList<JobInformation> selectedInformation);
    }

    /**
     * Names come out in the same order as options, so a dialog index is also an index into
     * options.
     */
    private static String[] names(ArrayList<JobInformation> options) {
        String[] names = new String[options.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = options.get(i).getName();
        }
        return names;
    }

    /** One choice: the tapped entry becomes the only selected one. */
    static void chooseInformation(Activity activity, String title, final ArrayList<JobInformation> options, final SingleSelectListener listener) {
        // -1 means nothing is pre-checked. If several entries are marked selected, the last one
        // wins; for example, entries 1 and 3 give 3.
        int checked = -1;
        for (int i = 0; i < options.size(); i++) {
            if (options.get(i).isSelected()) {
                checked = i;
            }
        }
        new AlertDialog.Builder(activity).setTitle(title).setSingleChoiceItems(names(options), checked, (dialog, which) -> {
            // The tap clears every other entry and marks only the tapped one, so at most one stays
            // selected.
            for (int i = 0; i < options.size(); i++) {
                options.get(i).setSelected(i == which);
            }
            dialog.dismiss();
            // Called only on a tap; dismissing the dialog any other way leaves the flags and the
            // listener untouched.
            listener.onInformationSelected(options.get(which));
        }).show();
    }

    /** Several choices, confirmed with OK. */
    static void chooseInformation(Activity activity, String title, final ArrayList<JobInformation> options, final MultiSelectListener listener) {
        // The tick callback updates only this array, so the entries' flags change only when OK is
        // pressed; cancelling keeps the old choice.
        final boolean[] checked = new boolean[options.size()];
        for (int i = 0; i < checked.length; i++) {
            checked[i] = options.get(i).isSelected();
        }
        new AlertDialog.Builder(activity).setTitle(title)
                .setMultiChoiceItems(names(options), checked, (dialog, which, isChecked) -> checked[which] = isChecked)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    ArrayList<JobInformation> selected = new ArrayList<>();
                    for (int i = 0; i < checked.length; i++) {
                        // Every flag is written back, clearing unticked entries too. With nothing
                        // ticked, the listener receives an empty list.
                        options.get(i).setSelected(checked[i]);
                        if (checked[i]) {
                            selected.add(options.get(i));
                        }
                    }
                    listener.onInformationSelected(selected);
                }).show();
    }
}
