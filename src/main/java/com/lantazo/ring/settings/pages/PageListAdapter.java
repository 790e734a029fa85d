/*
 * Lists the session's stored pages as text rows and marks the default page with a formatted name.
 * Tapping a row sends a make-default request with the page's owner and page ids, records the page
 * as default locally, and redraws so the marker moves. updatePageList reloads the rows from the
 * page helper.
 */
package com.lantazo.ring.settings.pages;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.core.user.session.UserSession;

import com.lantazo.baseclasses.Profile;
import com.lantazo.ring.App;
import com.lantazo.vendor.R;

import java.util.ArrayList;

/**
 * The user's pages in the profile settings; a tap makes that page the default one (507).
 */
public class PageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final ArrayList<Profile> pages = new ArrayList<>();

    public PageListAdapter() {
        updatePageList();
    }

    public void updatePageList() {
        pages.clear();
        // Refills the same list object rather than replacing it, so the adapter always reads the
        // list it was built with.
        pages.addAll(UserSession.getInstance(App.getContext()).getPageHelper().getAllStorePageList());
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView text = new TextView(parent.getContext());
        text.setPadding(32, 24, 32, 24);
        text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // An empty anonymous subclass is used because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(text) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Profile page = pages.get(position);
        TextView text = (TextView) holder.itemView;
        // The default is checked on every bind, so the marker follows whatever the page helper
        // currently holds.
        boolean isDefault = UserSession.getInstance(App.getContext()).getPageHelper().isMyDefaultPage(page.getUserTableId());
        text.setText(isDefault ? text.getContext().getString(R.string.default_page_name, page.getFullName()) : page.getFullName());
        text.setOnClickListener(v -> {
            app.core.user.session.FriendRequestSender.makePageDefault(page.getPageOwnerUtId(), page.getUserTableId());
            // The local default is updated here as well, so the redraw below moves the marker to
            // the tapped page.
            UserSession.getInstance(App.getContext()).getPageHelper().setDefaultPage(page.getUserTableId());
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return pages.size();
    }
}
