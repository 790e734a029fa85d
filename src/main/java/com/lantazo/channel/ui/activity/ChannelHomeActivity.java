/*
 * Lists the categories already held in ChannelHelper.categoriesById, one text row each, under a
 * header titled from the intent. Tapping a row opens ChannelCategoryListActivity for that category
 * with no menu type. The rows are a copy taken once in onCreate, so categories stored in the map
 * later do not show until the screen is created again.
 */
package com.lantazo.channel.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.channel.services.model.ChannelCategoryDTODummy;
import com.lantazo.channel.utils.ChannelHelper;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;

import java.util.ArrayList;

/**
 * The live channels' home, under the title it was opened with: the channel categories that the hub
 * loads at start (2016, ChannelHelper.categoriesById); a category opens its channel list.
 */
public class ChannelHomeActivity extends LocalizedActivity {

    public static void startActivity(Activity activity, String title) {
        // The title travels as the ext_title extra, which onCreate reads back.
        activity.startActivity(new Intent(activity, ChannelHomeActivity.class).putExtra("ext_title", title));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_common_activity);
        findViewById(R.id.header_layout).setVisibility(View.VISIBLE);
        String name = getIntent().getStringExtra("ext_title");
        ((TextView) findViewById(R.id.live_title_text)).setText(name != null && name.length() > 0 ? name : getString(R.string.title_channels));
        findViewById(R.id.discover_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header's back control behaves like the system back button.
                onBackPressed();
            }
        });
        // Copying the map's values fixes the count and order the adapter works with; the map's
        // iteration order decides the row order.
        final ArrayList<ChannelCategoryDTODummy> categories = new ArrayList<>(ChannelHelper.categoriesById.values());
        ((TextView) findViewById(R.id.noDataView)).setText(R.string.no_channel_category);
        // The empty-state text shows only when no category is loaded and is hidden otherwise.
        findViewById(R.id.noDataView).setVisibility(categories.isEmpty() ? View.VISIBLE : View.GONE);
        RecyclerView recyclerView = findViewById(R.id.live_streamers_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // The platform's one-line layout has a TextView as its root, which
                // onBindViewHolder relies on when it casts itemView.
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(android.R.layout.simple_list_item_1, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                final ChannelCategoryDTODummy category = categories.get(position);
                ((TextView) holder.itemView).setText(category.getCategory());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passing null makes the starter store menu type 0 in the intent.
                        ChannelCategoryListActivity.startChannelCategoryListActivity(ChannelHomeActivity.this, null,
                                category.getCategory(), category.getCategoryId());
                    }
                });
            }

            @Override
            public int getItemCount() {
                return categories.size();
            }
        });
    }
}
