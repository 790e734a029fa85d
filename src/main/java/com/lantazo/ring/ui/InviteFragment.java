/*
 * Inflates the invite layout, and its three buttons share this listener. onClick picks a
 * ShareHelper share type by the tapped view's id.
 */
package com.lantazo.ring.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.lantazo.ring.ShareHelper;
import com.lantazo.vendor.R;

/** Invites friends through Facebook, email or any app that takes a link. */
public class InviteFragment extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.wallet_invite_fragment, container, false);
        root.findViewById(R.id.invite_facebook_btn).setOnClickListener(this);
        root.findViewById(R.id.invite_email_btn).setOnClickListener(this);
        root.findViewById(R.id.invite_link_btn).setOnClickListener(this);
        return root;
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored once the fragment is detached, since the share call needs an activity.
        if (getActivity() == null) return;
        int id = v.getId();
        if (id == R.id.invite_facebook_btn) {
            // The branches differ only in the share type; the null and "" arguments are the same
            // in all three.
            ShareHelper.SHAREONMEDIA(getActivity(), null, ShareHelper.SMS_TYPE, "");
        } else if (id == R.id.invite_email_btn) {
            ShareHelper.SHAREONMEDIA(getActivity(), null, ShareHelper.EMAIL_TYPE, "");
        } else if (id == R.id.invite_link_btn) {
            ShareHelper.SHAREONMEDIA(getActivity(), null, ShareHelper.LINK_TYPE, "");
        }
    }
}
