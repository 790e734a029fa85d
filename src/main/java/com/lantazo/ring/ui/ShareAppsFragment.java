/*
 * Lists the installed activities that accept a plain-text ACTION_SEND and shows them as share
 * targets for an invite. onAttach stores the context and PackageManager; it runs before
 * onCreateView, where both are used to query and label the targets. Arguments supply the profile
 * and an optional share URL, which go to the adapter. The targets are sorted so this app's own
 * package comes first, then a fixed ranking of messaging and social packages, then by label. The
 * own entry at the front is then removed before the grid is filled.
 */
package com.lantazo.ring.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.baseclasses.Profile;
import com.lantazo.vendor.R;
import com.lantazo.wallet.activity.InviteFriendWalletActivity;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ShareAppsFragment extends Fragment {

    /**
     * Filled by the PackageManager query, then sorted in place and possibly shortened by one in
     * onCreateView.
     */
    private List<ResolveInfo> shareTargets;
    private Context context;
    private PackageManager packageManager;
    private Profile profile;

    /**
     * Stays null unless the arguments contain the share URL key, and the adapter is only given a
     * URL when it is non-null.
     */
    private String shareUrl = null;

    public ShareAppsFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        packageManager = context.getPackageManager();
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.add_friends_invite_custom_tab, container, false);
        Bundle args = getArguments();
        if (args != null) {
            // Null when no arguments are given or the key is missing, and passed to the adapter
            // either way.
            profile = (Profile) args.getSerializable("inviteforprofile");

            if (args.containsKey(InviteFriendWalletActivity.EXTRA_SHARE_URL)) {
                this.shareUrl = args.getString(InviteFriendWalletActivity.EXTRA_SHARE_URL, null);
            }

        }

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        // Flags 0 means no extra filtering, so every activity that matches the text/plain send
        // intent is returned.
        shareTargets = packageManager.queryIntentActivities(sendIntent, 0);
        // preferred apps first, the rest by label
        Collections.sort(shareTargets, new Comparator<ResolveInfo>() {
            @Override
            public int compare(ResolveInfo ri1, ResolveInfo ri2) {
                String label1 = String.valueOf(ri1.loadLabel(packageManager));
                String label2 = String.valueOf(ri2.loadLabel(packageManager));

                if (ri1.activityInfo.packageName.equals("com.lantazo.vendor") && !ri2.activityInfo.packageName.equals("com.lantazo.vendor")) {
                    return -21;
                } else if (ri2.activityInfo.packageName.equals("com.lantazo.vendor") && !ri1.activityInfo.packageName.equals("com.lantazo.vendor")) {
                    return 21;
                } else if (ri1.activityInfo.packageName.equals("com.facebook.orca") && !ri2.activityInfo.packageName.equals("com.facebook.orca")) {
                    return -20;
                } else if (ri2.activityInfo.packageName.equals("com.facebook.orca") && !ri1.activityInfo.packageName.equals("com.facebook.orca")) {
                    return 20;
                } else if (ri1.activityInfo.packageName.equals("com.facebook.katana") && !ri2.activityInfo.packageName.equals("com.facebook.katana")) {
                    return -19;
                } else if (ri2.activityInfo.packageName.equals("com.facebook.katana") && !ri1.activityInfo.packageName.equals("com.facebook.katana")) {
                    return 19;
                } else if (ri1.activityInfo.packageName.equals("com.viber.voip") && !ri2.activityInfo.packageName.equals("com.viber.voip")) {
                    return -18;
                } else if (ri2.activityInfo.packageName.equals("com.viber.voip") && !ri1.activityInfo.packageName.equals("com.viber.voip")) {
                    return 18;
                } else if (ri1.activityInfo.packageName.equals("com.skype.raider") && !ri2.activityInfo.packageName.equals("com.skype.raider")) {
                    return -17;
                } else if (ri2.activityInfo.packageName.equals("com.skype.raider") && !ri1.activityInfo.packageName.equals("com.skype.raider")) {
                    return 17;
                } else if (ri1.activityInfo.packageName.equals("com.whatsapp") && !ri2.activityInfo.packageName.equals("com.whatsapp")) {
                    return -16;
                } else if (ri2.activityInfo.packageName.equals("com.whatsapp") && !ri1.activityInfo.packageName.equals("com.whatsapp")) {
                    return 16;
                } else if (ri1.activityInfo.packageName.equals("com.imo.android.imoim") && !ri2.activityInfo.packageName.equals("com.imo.android.imoim")) {
                    return -15;
                } else if (ri2.activityInfo.packageName.equals("com.imo.android.imoim") && !ri1.activityInfo.packageName.equals("com.imo.android.imoim")) {
                    return 15;
                } else if (ri1.activityInfo.packageName.equals("com.instagram.android") && !ri2.activityInfo.packageName.equals("com.instagram.android")) {
                    return -14;
                } else if (ri2.activityInfo.packageName.equals("com.instagram.android") && !ri1.activityInfo.packageName.equals("com.instagram.android")) {
                    return 14;
                } else if (ri1.activityInfo.packageName.equals("com.twitter.android") && label1.equals("Tweet") && !(ri2.activityInfo.packageName.equals("com.twitter.android") && label2.equals("Tweet"))) {
                    return -13;
                } else if (ri2.activityInfo.packageName.equals("com.twitter.android") && label2.equals("Tweet") && !(ri1.activityInfo.packageName.equals("com.twitter.android") && label1.equals("Tweet"))) {
                    return 13;
                } else if (ri1.activityInfo.packageName.equals("com.snapchat.android") && !ri2.activityInfo.packageName.equals("com.snapchat.android")) {
                    return -12;
                } else if (ri2.activityInfo.packageName.equals("com.snapchat.android") && !ri1.activityInfo.packageName.equals("com.snapchat.android")) {
                    return 12;
                } else if (ri1.loadLabel(packageManager).equals("Messages") && !ri2.loadLabel(packageManager).equals("Messages")) {
                    return -11;
                } else if (ri2.loadLabel(packageManager).equals("Messages") && !ri1.loadLabel(packageManager).equals("Messages")) {
                    return 11;
                } else if (ri1.loadLabel(packageManager).equals("Email") && !ri2.loadLabel(packageManager).equals("Email")) {
                    return -10;
                } else if (ri2.loadLabel(packageManager).equals("Email") && !ri1.loadLabel(packageManager).equals("Email")) {
                    return 10;
                } else {
                    // Entries that none of the rules rank are ordered by label, ignoring case.
                    return label1.compareToIgnoreCase(label2);
                }
            }
        });

        // After sorting, any own-package entry sits at index 0, so removing that single element
        // drops it. A second own-package activity would remain. get(0) needs at least one share
        // target.
        if (shareTargets.get(0).activityInfo.packageName.equals("com.lantazo.vendor")) {
            shareTargets.remove(0);
        }
        RecyclerView mRecyclerView = root.findViewById(R.id.add_friends_invite_recycler_view);
        TagSearchController.ShareAppsAdapter mAdapter = new TagSearchController.ShareAppsAdapter(shareTargets, context, packageManager, profile);
        if (shareUrl != null) {
            mAdapter.setShareUlr(shareUrl);
        }

        // Built with a span of 3 and vertical orientation. Smooth scrollbar sizing is turned off.
        CustomGridLayoutManager mLayoutManager = new CustomGridLayoutManager(context, 3, LinearLayoutManager.VERTICAL, false);
        mLayoutManager.setSmoothScrollbarEnabled(false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mAdapter);

        return root;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
