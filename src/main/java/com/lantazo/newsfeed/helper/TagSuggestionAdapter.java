/*
 * Supplies friend suggestions for tagging in a multi-autocomplete text field. SuggestionFilter
 * matches the typed text against the full contact list, leaves out users already tagged, and
 * copies the matches into filteredItems, which getCount, getItem and getView read. The caller
 * records tagged users with addToAddedList and removeFromAddedList; these calls affect only the
 * next filtering run, not the list already shown. A picked suggestion is turned into a
 * FriendTagSpan that carries the user.
 */
package com.lantazo.newsfeed.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantazo.baseclasses.BasicProfile;
import com.lantazo.utils.ProfileUtils;
import com.lantazo.vendor.R;
import com.lantazo.widgets.ProfileImageView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class TagSuggestionAdapter extends BaseAdapter implements Filterable {

	private ArrayList<FeedUser> items, filteredItems;
	private Set<Long> addedUserIds;
	private Context context;
	private Filter filter = new SuggestionFilter();
	LayoutInflater inflater;

	private class SuggestionFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {

			FilterResults results = null;
			// getCount and getItem read filteredItems on the UI thread, so matches are collected
			// here and copied into that list in place in publishResults, never replaced.
			ArrayList<FeedUser> matches = new ArrayList<FeedUser>();
			// Once 10 or more users are tagged, no suggestions are offered at all.
			if (addedUserIds.size() < 10) {
				if (items != null && constraint != null && constraint.toString().trim().length() > 0) {
					for (int i = 0; i < items.size(); i++) {
						// Case-insensitive substring match on the full name, so "jo" matches both
						// "John" and "Marjorie". The blank check trims the text but the match does
						// not, so a trailing space must also appear in the name.
						if (items.get(i).getFullName().toLowerCase().contains(constraint.toString().toLowerCase())) {
							if (!addedUserIds.contains(items.get(i).getUserTableId())) {
								matches.add(items.get(i));
							}
						}

					}

				}
			}
			results = new FilterResults();

			results.values = matches;
			results.count = matches.size();
			return results;
		}

		@Override
		@SuppressWarnings("unchecked")
		protected void publishResults(CharSequence constraint, FilterResults results) {
			filteredItems.clear();
			if (results.values != null) {
				filteredItems.addAll((ArrayList<FeedUser>) results.values);
			}
			// An empty result invalidates the data set instead of only reporting a change.
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}

		@Override
		public CharSequence convertResultToString(Object resultValue) {

			FeedUser user = (FeedUser) resultValue;
			// The inserted text is a FriendTagSpan that holds the user object along with the name.
			return new FeedMultiAutoCompleteTextView.FriendTagSpan(user.getFullName(), user);
		}

	}

	public TagSuggestionAdapter(Context context, ArrayList<FeedUser> contacts) {
		this.context = context;
		this.items = contacts;
		filteredItems = new ArrayList<FeedUser>();
		addedUserIds = new HashSet<>();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Returns false if the id was already present; removeFromAddedList likewise returns false for
	 * an id that is absent.
	 */
	public boolean addToAddedList(long userId) {
		return  addedUserIds.add(userId);
	}
	
	public boolean removeFromAddedList(long userId) {
		return addedUserIds.remove(userId);
	}
	
	public void clearAddedList() {
		addedUserIds.clear();
	}

	@Override
	public int getCount() {
		return filteredItems.size();
	}

	@Override
	public long getItemId(int pos) {
		// Every row reports id 0.
		return 0;

	}

	@Override
	public FeedUser getItem(int pos) {
		return filteredItems.get(pos);
	}

	private static class SuggestionViewHolder {

		private RelativeLayout container;

		private ProfileImageView userImage;
		private TextView userName;

		public SuggestionViewHolder(View view) {

			container = (RelativeLayout) view.findViewById(R.id.tag_auto_suggestion_item_RL1);
			userImage = (ProfileImageView) view.findViewById(R.id.tag_auto_suggestion_UserImage);
			userName = (TextView) view.findViewById(R.id.tag_auto_suggestion_item_UserName);
		}

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SuggestionViewHolder holder;
		// View holder pattern: view lookups happen once per inflated row, and recycled rows reuse
		// the holder stored as the view's tag.
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.tag_auto_suggestion_item, parent, false);

			holder = new SuggestionViewHolder(convertView);
			convertView.setTag(holder);

		} else {
			holder = (SuggestionViewHolder) convertView.getTag();
		}

		BasicProfile profile = (BasicProfile) getItem(position);
		holder.userName.setText(profile.getFullName());
		// Image loading goes through Glide, bound to the adapter's context.
		ProfileUtils.setImageFromProfile(com.bumptech.glide.Glide.with(context), holder.userImage, profile.getProfileImageCrop(),
				profile.getFullName(), profile.getProfileColor());

		return convertView;
	}

	@Override
	public Filter getFilter() {
		return filter;
	}

}
