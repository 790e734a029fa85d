/*
 * Shows suggestion strings as clickable text rows and reports each tap, with the row view and its
 * position, to a SearchItemListener supplied by the owner. The list is shared by reference, so the
 * owner replaces its contents and then calls notifyDataSetChanged.
 */
package com.lantazo.messenger.tenor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.vendor.R;

import java.util.List;

public class SearchSuggestionAdapter extends RecyclerView.Adapter<SearchSuggestionAdapter.SuggestionViewHolder> {
    /**
     * TenorFragment clears and refills this same list, and a clicked position indexes into it.
     */
    private List<String> suggestions;
    private SearchItemListener listener;

    public SearchSuggestionAdapter(List<String> suggestions, Context ctx, SearchItemListener listener) {
        this.suggestions = suggestions;
        this.listener = listener;
    }


    @Override
    public int getItemCount() {
        return suggestions.size();
    }

    @Override
    public void onBindViewHolder(@NonNull SuggestionViewHolder holder, int position) {
        holder.suggestionText.setText(suggestions.get(position));
    }

    @NonNull
    @Override
    public SuggestionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View suggestionView = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_suggestion_layout, parent, false);
        final SuggestionViewHolder sViewHolder = new SuggestionViewHolder(suggestionView);
        // Set once for each created holder rather than on every bind; getLayoutPosition is read at
        // click time, so a recycled view reports the item it currently shows.
        suggestionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSearchItemClick(suggestionView, sViewHolder.getLayoutPosition());
            }
        });
        return sViewHolder;
    }

    public class SuggestionViewHolder extends RecyclerView.ViewHolder {
        TextView suggestionText;

        public SuggestionViewHolder(View suggestionView) {
            super(suggestionView);
            suggestionText = suggestionView.findViewById(R.id.searchText);
        }
    }
}
