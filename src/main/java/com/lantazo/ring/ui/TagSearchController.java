/*
 * Supplies two RecyclerView adapters as static nested classes. SearchResultAdapter binds each
 * ContactItem to an inflated result row. Depending on the row's profile, its buttons send friend,
 * block or follow requests, and the adapter redraws rows in place when its owner reports server
 * answers. ShareAppsAdapter lists resolved share targets by label and sends a plain-text
 * ACTION_SEND to the tapped app's package. SearchResultAdapter works on the caller's own list
 * object, while ShareAppsAdapter copies its list at construction.
 */
package com.lantazo.ring.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.chat.info.ChatUtils;
import app.core.user.session.FriendRequestSender;
import app.core.user.session.UserSession;

import com.lantazo.baseclasses.Profile;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ring.profile.ui.ProfileLauncher;
import com.lantazo.ringme.ContactItem;
import com.lantazo.vendor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists of the search and share screens: search results (people or pages; a tap on the name opens
 * the profile) and the apps to share the invite with (a tap hands the invite text to that app).
 */
public class TagSearchController {

    /**
     * Holds a single TextView that is itself the whole row, as built by row().
     */
    static class TextHolder extends RecyclerView.ViewHolder {
        final TextView text;

        TextHolder(TextView text) {
            super(text);
            this.text = text;
        }
    }

    /**
     * Builds a full-width, wrap-height text row; RecyclerView.LayoutParams are used because the
     * view is attached directly as a RecyclerView child, and the padding values are pixels since
     * setPadding takes pixels.
     */
    static TextView row(Context context) {
        TextView text = new TextView(context);
        text.setPadding(32, 24, 32, 24);
        text.setTextSize(16);
        text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return text;
    }

    /**
     * Looks up the three views of global_search_result_row once per holder so binding does not
     * repeat findViewById.
     */
    static class ResultHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final Button action;
        final Button block;

        ResultHolder(View row) {
            super(row);
            name = row.findViewById(R.id.search_result_name);
            action = row.findViewById(R.id.search_result_action_btn);
            block = row.findViewById(R.id.search_result_block_btn);
        }
    }

    /**
     * Search results: a person's row adds a friend (127; 129 accepts a request, 128 cancels one) and
     * blocks (243); a page's row follows or leaves it (1063; a news portal's answer also comes as
     * 296). The screen redraws a row when the server answers (updateItem, updateFollowStatus).
     */
    public static class SearchResultAdapter extends RecyclerView.Adapter<ResultHolder> {
        private final Activity activity;
        private final List<ContactItem> items;
        private final Profile profile;
        private final ScrollCallback callback;
        private boolean allSearch;

        public SearchResultAdapter(Activity activity, List<ContactItem> items, Profile profile, int gotoOption, ScrollCallback callback) {
            this.activity = activity;
            // The caller's list is kept, not copied, so the adapter and its owner share and mutate
            // the same list.
            this.items = items;
            this.profile = profile;
            this.callback = callback;
        }

        public void setAllSearch(boolean allSearch) {
            this.allSearch = allSearch;
        }

        /**
         * With clear false the new items are appended after the existing ones;
         * notifyDataSetChanged then redraws every row.
         */
        public void notifyList(List<ContactItem> list, boolean clear) {
            if (clear) {
                items.clear();
            }
            items.addAll(list);
            notifyDataSetChanged();
        }

        public void addItem(ContactItem item) {
            items.add(item);
            notifyItemInserted(items.size() - 1);
        }

        public void removeItem(ContactItem item) {
            // indexOf compares with ContactItem.equals; an item not found (-1) is ignored rather
            // than removed.
            int index = items.indexOf(item);
            if (index >= 0) {
                items.remove(index);
                notifyItemRemoved(index);
            }
        }

        /**
         * Only redraws the row; the changed data must already be in the list entry found by
         * equals.
         */
        public void updateItem(ContactItem item) {
            int index = items.indexOf(item);
            if (index >= 0) {
                notifyItemChanged(index);
            }
        }

        /**
         * Updates every row whose profile has this id, not only the first, and skips rows without
         * a profile.
         */
        public void updateFollowStatus(long userTableId, boolean follow) {
            for (int i = 0; i < items.size(); i++) {
                Profile p = items.get(i).getProfile();
                if (p != null && p.getUserTableId() == userTableId) {
                    p.setFollowerFlag(follow);
                    notifyItemChanged(i);
                }
            }
        }

        @Override
        public ResultHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ResultHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.global_search_result_row, parent, false));
        }

        @Override
        public void onBindViewHolder(ResultHolder holder, int position) {
            final ContactItem item = items.get(position);
            final Profile p = item.getProfile();
            holder.name.setText(item.getName());
            holder.name.setOnClickListener(v -> {
                if (p != null) {
                    ProfileLauncher.startMainProfile(activity, p);
                }
            });
            // Rows without a profile show only the name, with both buttons hidden.
            holder.action.setVisibility(p == null ? View.GONE : View.VISIBLE);
            // Block appears only for isDefualtUser profiles, the same condition that selects the
            // friend branch below.
            holder.block.setVisibility(p == null || !p.isDefualtUser() ? View.GONE : View.VISIBLE);
            if (p != null && p.isDefualtUser()) {
                // Friendship status comes from the session's friend profile, not from the search
                // result; an unknown user counts as status 0 and gets Add friend.
                Profile known = UserSession.getInstance(activity).getFriendProfile(p.getUserTableId());
                final int status = known == null ? 0 : known.getFriendShipStatus();
                // Example: status 2 shows Accept request and a tap sends the accept; status 1
                // shows Friends and the button is disabled so no request goes out.
                holder.action.setText(status == 1 ? R.string.friends : status == 2 ? R.string.accept_request : status == 3 ? R.string.cancel_request : R.string.add_friend);
                holder.action.setEnabled(status != 1);
                holder.action.setOnClickListener(v -> {
                    // status is captured at bind time, so a tap acts on the status shown until
                    // updateItem rebinds the row.
                    if (status == 2) {
                        FriendRequestSender.sendAcceptFriendRequest(p.getUserTableId());
                    } else if (status == 3) {
                        FriendRequestSender.sendDeleteFriendRequest(p.getUserTableId());
                    } else {
                        FriendRequestSender.sendAddFriendRequest(p.getUserTableId());
                    }
                });
                // Passes the owner profile's table id when one was given, else 0.
                holder.block.setOnClickListener(v -> ChatUtils.blockNonFriend(p.getUserTableId(), p.getFullName(), p.getImagePath(),
                        profile == null ? 0 : profile.getUserTableId()));
            } else if (p != null) {
                holder.action.setText(p.isFollowing() ? R.string.unfollow : R.string.follow);
                holder.action.setEnabled(true);
                holder.action.setOnClickListener(v -> {
                    // Profile types 15 and 20 take the news-portal request with empty category
                    // lists; every other page uses the follow toggle below.
                    if (p.getProfileType() == 15 || p.getProfileType() == 20) {
                        // news portals: sts 2 follows, 1 leaves
                        FriendRequestSender.sendNewsportalFollowCatagoryIds("SearchResultAdapter", new ArrayList<Long>(), new ArrayList<Long>(),
                                p.getUserTableId(), p.isFollowing() ? 1 : 2, p.getProfileType());
                    } else {
                        // Sends the opposite of the current flag, read at tap time, so a flag
                        // changed by updateFollowStatus is honoured even before the row redraws.
                        FriendRequestSender.FOLLOW_UNFOLLOW_CELEBRITY(!p.isFollowing(), p.getUserTableId());
                    }
                });
            }
            // Fires every time the last position is bound, including rebinds while scrolling, not
            // just once.
            if (callback != null && position == items.size() - 1) {
                callback.updateUI(position);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    public static class ShareAppsAdapter extends RecyclerView.Adapter<TextHolder> {
        private final List<ResolveInfo> apps;
        private final Context context;
        private final PackageManager packageManager;
        private String shareUrl;

        public ShareAppsAdapter(List<ResolveInfo> apps, Context context, PackageManager packageManager, Profile profile) {
            // Copies the list, so later changes to the caller's list do not reach this adapter.
            this.apps = new ArrayList<>(apps);
            this.context = context;
            this.packageManager = packageManager;
        }

        /**
         * Left null, the invite message is generated instead at tap time.
         */
        public void setShareUlr(String shareUrl) {
            this.shareUrl = shareUrl;
        }

        @Override
        public TextHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView text = row(parent.getContext());
            text.setGravity(Gravity.CENTER);
            return new TextHolder(text);
        }

        @Override
        public void onBindViewHolder(TextHolder holder, int position) {
            final ResolveInfo app = apps.get(position);
            holder.text.setText(app.loadLabel(packageManager));
            holder.text.setOnClickListener(v -> {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // shareUrl is read when the row is tapped, so a URL set after binding still
                // applies.
                intent.putExtra(Intent.EXTRA_TEXT, shareUrl != null ? shareUrl : ShareHelper.generateInviteMsg());
                // setPackage sends the intent straight to the tapped app instead of offering a
                // chooser.
                intent.setPackage(app.activityInfo.packageName);
                // NEW_TASK lets startActivity work when the context is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            });
        }

        @Override
        public int getItemCount() {
            return apps.size();
        }
    }
}
