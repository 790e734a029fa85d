/*
 * Draws a list of news portal stories on cards built in code. setDataToNotify replaces the whole
 * list and redraws it. Each card is two thirds of the screen wide with an 8dp padding, and tapping
 * it opens the portal's page with the role id, or 0 when there is no role.
 */
package com.lantazo.newsfeed.media.adapter;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.model.UserRoleDto;
import com.lantazo.ring.news.portal.NewsPortalItem;
import com.lantazo.ring.pages.PagesProfileActivity;

import java.util.ArrayList;

/**
 * A news portal's breaking news, one card a story (title and short description); a tap opens the
 * portal.
 */
public class NewsPortalAdapter extends RecyclerView.Adapter<NewsPortalAdapter.StoryHolder> {
    private final Activity activity;
    private final int viewType;
    private final UserRoleDto role;
    private final ArrayList<NewsPortalItem> items = new ArrayList<>();

    public NewsPortalAdapter(Activity activity, int viewType, UserRoleDto role) {
        this.activity = activity;
        this.viewType = viewType;
        this.role = role;
    }

    /** Replaces the stories and redraws. */
    public void setDataToNotify(ArrayList<NewsPortalItem> stories) {
        // The stories are copied into this adapter's own list, so later changes to the list passed
        // in are not seen; the argument must not be null.
        items.clear();
        items.addAll(stories);
        notifyDataSetChanged();
    }

    @Override
    public StoryHolder onCreateViewHolder(ViewGroup parent, int type) {
        LinearLayout card = new LinearLayout(activity);
        card.setOrientation(LinearLayout.VERTICAL);
        // 8dp converted to pixels; for example, density 2.0 gives 16 pixels on each side.
        int pad = (int) (8 * activity.getResources().getDisplayMetrics().density);
        card.setPadding(pad, pad, pad, pad);
        // Two thirds of the screen width, so a 1080-pixel-wide screen gives 720-pixel cards; the
        // height wraps the text.
        card.setLayoutParams(new RecyclerView.LayoutParams(activity.getResources().getDisplayMetrics().widthPixels * 2 / 3,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new StoryHolder(card);
    }

    @Override
    public void onBindViewHolder(StoryHolder holder, int position) {
        final NewsPortalItem item = items.get(position);
        holder.title.setText(item.getPageTitle());
        holder.description.setText(item.getPageShortDsCrtn());
        holder.itemView.setOnClickListener(v ->
                PagesProfileActivity.startNewsportalProfileActivity(activity, item.getPageId(), role == null ? 0L : role.getRoleId()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class StoryHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView description;

        /**
         * The title and description views are created once per holder and added in that order, so
         * the title sits above the description.
         */
        StoryHolder(LinearLayout card) {
            super(card);
            title = new TextView(card.getContext());
            description = new TextView(card.getContext());
            card.addView(title);
            card.addView(description);
        }
    }
}
