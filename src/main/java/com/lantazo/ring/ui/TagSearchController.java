package com.lantazo.ring.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.baseclasses.Profile;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ring.profile.ui.ProfileLauncher;
import com.lantazo.ringme.ContactItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists of the search and share screens: search results (people or pages; a tap opens the
 * profile) and the apps to share the invite with (a tap hands the invite text to that app).
 */
public class TagSearchController {

    static class TextHolder extends RecyclerView.ViewHolder {
        final TextView text;

        TextHolder(TextView text) {
            super(text);
            this.text = text;
        }
    }

    static TextView row(Context context) {
        TextView text = new TextView(context);
        text.setPadding(32, 24, 32, 24);
        text.setTextSize(16);
        text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return text;
    }

    public static class SearchResultAdapter extends RecyclerView.Adapter<TextHolder> {
        private final Activity activity;
        private final List<ContactItem> items;
        private final ScrollCallback callback;
        private boolean allSearch;

        public SearchResultAdapter(Activity activity, List<ContactItem> items, Profile profile, int gotoOption, ScrollCallback callback) {
            this.activity = activity;
            this.items = items;
            this.callback = callback;
        }

        public void setAllSearch(boolean allSearch) {
            this.allSearch = allSearch;
        }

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
            int index = items.indexOf(item);
            if (index >= 0) {
                items.remove(index);
                notifyItemRemoved(index);
            }
        }

        public void updateItem(ContactItem item) {
            int index = items.indexOf(item);
            if (index >= 0) {
                notifyItemChanged(index);
            }
        }

        public void updateFollowStatus(long userTableId, boolean follow) {
            for (int i = 0; i < items.size(); i++) {
                Profile p = items.get(i).getProfile();
                if (p != null && p.getUserTableId() == userTableId) {
                    notifyItemChanged(i);
                }
            }
        }

        @Override
        public TextHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TextHolder(row(parent.getContext()));
        }

        @Override
        public void onBindViewHolder(TextHolder holder, int position) {
            final ContactItem item = items.get(position);
            holder.text.setText(item.getName());
            holder.text.setOnClickListener(v -> {
                Profile p = item.getProfile();
                if (p != null) {
                    ProfileLauncher.startMainProfile(activity, p);
                }
            });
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
            this.apps = new ArrayList<>(apps);
            this.context = context;
            this.packageManager = packageManager;
        }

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
                intent.putExtra(Intent.EXTRA_TEXT, shareUrl != null ? shareUrl : ShareHelper.generateInviteMsg());
                intent.setPackage(app.activityInfo.packageName);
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
