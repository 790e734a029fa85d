/*
 * Hosts a GIF picker made of a three-column grid of GIFs and a horizontal row of search terms,
 * both filled from the Tenor v1 API. AsyncTasks fetch the JSON off the main thread and update the
 * shared lists in onPostExecute. An empty key means trending content, and a non-empty key means
 * search results and suggestions. Scrolling to the end of the grid requests the next page with the
 * token from the last response, and static fields keep the first trending page, its token and the
 * trending terms for later instances. The activity must be attached before onCreate, and initUI
 * must run before any result or cache restore touches the adapters.
 */
package com.lantazo.messenger.tenor;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.vendor.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TenorFragment extends Fragment {
    /**
     * Backing list for gifAdapter; onPostExecute and loadSearch change it in place and then notify
     * the adapter.
     */
    private List<GifItem> gifItems = new ArrayList<>();
    private List<String> suggestions = new ArrayList<>();
    /**
     * Static, so these lists outlive this fragment and are shared by every instance in the
     * process; only the first successful trending page and trending term list are stored in them.
     */
    private static List<GifItem> cachedGifs = new ArrayList<>();
    private static List<String> cachedSuggestions = new ArrayList<>();
    /**
     * An empty token or "0" marks the last page. nextPosition keeps the token that follows the
     * cached trending page, so it is static like that cache.
     */
    private String nextPageToken = "0";
    private static String nextPosition = "";
    /**
     * Stays empty until it is read from preferences or fetched; while it is empty, requests go out
     * without anon_id.
     */
    private String anonymousId = "";
    /**
     * Key of the content the grid shows; onPostExecute sets it after a successful load, and
     * loadSearch compares against it to skip repeating a request.
     */
    private String searchKey = "";
    private RecyclerView gifRecyclerView;
    private RecyclerView searchRecyclerView;
    private GridLayoutManager gridLayoutManager;
    private LinearLayoutManager linearLayoutManager;
    private GifAdapter gifAdapter;
    private SearchSuggestionAdapter suggestionAdapter;
    private Activity activity;

    /**
     * True from onPreExecute to onPostExecute of a GifSearchTask, which keeps the scroll listener
     * from starting a second page request while one is running.
     */
    private boolean loading = false;
    private boolean endReached = false;
    /**
     * With 1, a page loads once the last item is visible: with 50 items and last visible position
     * 49, the check is 50 <= 50.
     */
    private int visibleThreshold = 1;
    private int totalItemCount, lastVisiblePosition;


    private void initUI(View view) {
        gifRecyclerView = (RecyclerView) view.findViewById(R.id.gifRecyclerView);
        searchRecyclerView = (RecyclerView) view.findViewById(R.id.searchRecyclerview);
        gifAdapter = new GifAdapter(gifItems, activity);
        gridLayoutManager = new GridLayoutManager(activity, 3);
        gifRecyclerView.setAdapter(gifAdapter);
        gifRecyclerView.setLayoutManager(gridLayoutManager);

        suggestionAdapter = new SearchSuggestionAdapter(suggestions, activity, new SearchItemListener() {
            @Override
            public void onSearchItemClick(View view, int position) {
                // A tapped suggestion replaces the grid with that term's first page of results;
                // the suggestion row itself is not fetched again.
                new GifSearchTask(false, suggestions.get(position), "").execute();
            }
        });
        linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        searchRecyclerView.setAdapter(suggestionAdapter);
        searchRecyclerView.setLayoutManager(linearLayoutManager);


        gifRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls can trigger paging.
                if (dy > 0) {
                    totalItemCount = gridLayoutManager.getItemCount();
                    lastVisiblePosition = gridLayoutManager.findLastVisibleItemPosition();
                    if (!loading && !endReached && totalItemCount <= (lastVisiblePosition + visibleThreshold)) {
                        // Pages the content the grid currently shows, using the token from the
                        // last successful response.
                        new GifSearchTask(true, searchKey, nextPageToken).execute();
                    }
                }
            }
        });
    }

    /**
     * Delegates to loadSearch, which skips all work when the key matches what the grid shows and
     * the grid is not empty; for the empty key, this holds only once trending results are cached.
     */
    public void doSearch(String searchKey) {
        loadSearch(searchKey);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast is needed because GifAdapter and the tasks use an Activity; loadAnonymousId in
        // onCreate reads preferences through this field.
        this.activity = (Activity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadAnonymousId();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tenor_fragment, container, false);
        initUI(view);
        // Runs after initUI so that results have adapters to update. Because query equals
        // searchKey here, a load happens only when the grid list is empty, or for the empty key
        // while nothing is cached.
        loadSearch(searchKey);
        return view;
    }

    /**
     * Only stores the key: onCreateView loads it, and a later doSearch with the same key is
     * skipped while the grid has items.
     */
    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    /**
     * Returns the live static list, not a copy; onPostExecute fills the cache through it.
     */
    static List getCachedGifs() {
        return cachedGifs;
    }

    private class GifSearchTask extends AsyncTask<String, Void, JSONObject> {
        /**
         * When loadMore is set, the page fetched with pos is appended; otherwise the first page
         * replaces the grid.
         */
        private boolean loadMore;
        private String query;
        private String pos;

        GifSearchTask(boolean loadMore, String query, String pos) {
            this.loadMore = loadMore;
            this.query = query;
            this.pos = pos;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Set on the main thread before the background fetch starts, so any scroll event that
            // arrives in between already sees a request running.
            loading = true;
        }

        @Override
        protected JSONObject doInBackground(String... voids) {
            JSONObject searchResult = null;

            if (loadMore) {
                if(query.isEmpty()) {
                    searchResult = fetchTrendingPage(pos);
                }else {
                    // The query is percent-encoded here because the fetch methods put it directly
                    // into the URL.
                    searchResult = fetchSearchPage(Uri.encode(query), pos);
                }
            } else {
                if (query.isEmpty()) {
                    searchResult = getTrendingGifs();
                } else {
                    searchResult = getSearchResults(Uri.encode(query));
                }
            }
            return searchResult;
        }

        @Override
        protected void onPostExecute(JSONObject searchResult) {
            // The request is over, so the next scroll may page again. Null means the request
            // failed; the grid and the page token stay unchanged.
            loading = false;
            if (searchResult == null) {
                return;
            }
            super.onPostExecute(searchResult);
            try {
                // All items are parsed into a temporary list first. A missing key throws before
                // gifItems or the token change, so a malformed response leaves the grid as it was.
                List<GifItem> tempGifItems = new ArrayList<>();
                JSONArray searchResults = searchResult.getJSONArray("results");
                for (int i = 0, itemCount = searchResults.length(); i < itemCount; i++) {
                    JSONObject gifData = searchResults.getJSONObject(i);
                    String id = gifData.getString("id");
                    JSONArray media = gifData.getJSONArray("media");
                    // Only the first media entry is read: tinygif supplies the grid preview, and
                    // gif supplies the full-size URL passed on to the chat message.
                    String tinyUrl = (media.getJSONObject(0).getJSONObject("tinygif")).getString("url");
                    String originalUrl = (media.getJSONObject(0).getJSONObject("gif")).getString("url");
                    GifItem gifItem = new GifItem();
                    gifItem.setId(id);
                    gifItem.setTinyUrl(tinyUrl);
                    gifItem.setOriginalUrl(originalUrl);
                    tempGifItems.add(gifItem);
                }
                endReached = false;
                // The token is taken from every successful response, first page or not. endReached
                // is recomputed each time, so a new search can page again after an old one ended.
                nextPageToken = searchResult.getString("next");
                if (nextPageToken.isEmpty() || "0".equals(nextPageToken)) {
                    endReached = true;
                }
                if (!loadMore) {
                    gifItems.clear();
                }
                // Recorded only on success, so loadSearch requests a key again if its earlier
                // request failed.
                searchKey = query;
                gifItems.addAll(tempGifItems);
                gifAdapter.notifyDataSetChanged();
                if (!loadMore) {
                    gridLayoutManager.scrollToPosition(0);
                }
                if (query.isEmpty()) {
                    // Only the first trending page fills the cache. Its token goes to nextPosition
                    // so that a restored grid pages on from the same point.
                    if (getCachedGifs().isEmpty()) {
                        getCachedGifs().addAll(tempGifItems);
                        nextPosition = TenorFragment.this.nextPageToken;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        private JSONObject fetchTrendingPage(String pos) {
            // Same 50-item, minimal-media, BN_BD request as getTrendingGifs, with the page token
            // added.
            String getTrendingUrl = String.format("https://api.tenor.com/v1/trending?key=%1$s&limit=%2$s&media_filter=%3$s&locale=%4$s&pos=%5$s",
                    "YOUR_TENOR_API_KEY", 50, "minimal", "BN_BD", pos);

            if (!anonymousId.isEmpty()) {
                getTrendingUrl = getTrendingUrl + "&anon_id=" + anonymousId;
            }
            // Any network or parse failure becomes null, which onPostExecute treats as a failed
            // request.
            try {
                return JsonHttpClient.get(getTrendingUrl);
            } catch (Exception ex) {
                return null;
            }
        }

        public JSONObject getTrendingGifs() {
            String getTrendingUrl = String.format("https://api.tenor.com/v1/trending?key=%1$s&limit=%2$s&media_filter=%3$s&locale=%4$s",
                    "YOUR_TENOR_API_KEY", 50, "minimal", "BN_BD");

            if (!anonymousId.isEmpty()) {
                getTrendingUrl = getTrendingUrl + "&anon_id=" + anonymousId;
            }

            try {
                return JsonHttpClient.get(getTrendingUrl);
            } catch (Exception ex) {
                return null;
            }
        }


        public JSONObject getSearchResults(String query) {
            String getSearchResultsUrl = String.format("https://api.tenor.com/v1/search?q=%1$s&key=%2$s&limit=%3$s&media_filter=%4$s&locale=%5$s",
                    query, "YOUR_TENOR_API_KEY", 50, "minimal", "BN_BD");

            if (!anonymousId.isEmpty()) {
                getSearchResultsUrl = getSearchResultsUrl + "&anon_id=" + anonymousId;
            }
            try {
                return JsonHttpClient.get(getSearchResultsUrl);
            } catch (Exception ex) {
                return null;
            }
        }

        private JSONObject fetchSearchPage(String query, String pos) {
            String getSearchResultsUrl = String.format("https://api.tenor.com/v1/search?q=%1$s&key=%2$s&limit=%3$s&media_filter=%4$s&locale=%5$s&pos=%6$s",
                    query, "YOUR_TENOR_API_KEY", 50, "minimal", "BN_BD", pos);

            if (!anonymousId.isEmpty()) {
                getSearchResultsUrl = getSearchResultsUrl + "&anon_id=" + anonymousId;
            }
            try {
                return JsonHttpClient.get(getSearchResultsUrl);
            } catch (Exception ex) {
                return null;
            }
        }
    }

    /***
     * AsyncTask class for getting Anonymous Id.
     */
    private class AnonymousIdTask extends AsyncTask<Void, Void, String> {

        private String fetchAnonymousId() {
            String anonymousIdUrl = String.format("https://api.tenor.com/v1/anonid?key=%s", "YOUR_TENOR_API_KEY");
            try {
                // A failed request, or a response without anon_id, yields an empty string.
                return JsonHttpClient.get(anonymousIdUrl).getString("anon_id");
            } catch (Exception e) {
                return "";
            }
        }

        @Override
        protected String doInBackground(Void... voids) {
            return fetchAnonymousId();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            TenorFragment.this.anonymousId = s;
            // An empty result is stored as well, and loadAnonymousId fetches again whenever the
            // stored value is empty.
            TenorFragment.this.activity.getSharedPreferences("messenger", Context.MODE_PRIVATE).edit().putString("anonymousId", TenorFragment.this.anonymousId).apply();
        }
    }

    private class SearchSuggestionsTask extends AsyncTask<String, Void, JSONObject> {
        private String query;

        SearchSuggestionsTask(String query) {
            this.query = query;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... strings) {
            // An empty query asks for trending terms instead of suggestions.
            if (query.isEmpty()) {
                return trendingTerms();
            } else {
                return searchSuggestions(Uri.encode(query));
            }
        }

        @Override
        protected void onPostExecute(JSONObject suggestionResult) {
            if (suggestionResult == null) {
                return;
            }
            super.onPostExecute(suggestionResult);
            try {
                JSONArray resultArray = suggestionResult.getJSONArray("results");
                List<String> tmpSuggestions = new ArrayList<>();
                for (int i = 0; i < resultArray.length(); i++) {
                    tmpSuggestions.add(resultArray.getString(i));
                }
                // Only the first trending term list is cached, matching the GIF cache.
                if (query.isEmpty() && cachedSuggestions.isEmpty()) {
                    cachedSuggestions.addAll(tmpSuggestions);
                }
                // The row is replaced, never appended to, and then scrolled back to its start.
                TenorFragment.this.suggestions.clear();
                TenorFragment.this.suggestions.addAll(tmpSuggestions);
                TenorFragment.this.suggestionAdapter.notifyDataSetChanged();
                TenorFragment.this.searchRecyclerView.scrollToPosition(0);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        private JSONObject searchSuggestions(String encodedQuery) {
            String getSearchSuggestionUrl = String.format("https://api.tenor.com/v1/search_suggestions?key=%1$s&q=%2$s&limit=%3$s",
                    "YOUR_TENOR_API_KEY", encodedQuery, 50);

            if (!anonymousId.isEmpty()) {
                getSearchSuggestionUrl = getSearchSuggestionUrl + "&anon_id=" + anonymousId;
            }
            try {
                return JsonHttpClient.get(getSearchSuggestionUrl);
            } catch (Exception ex) {
                return null;
            }
        }

        private JSONObject trendingTerms() {
            String getTrendingTermsUrl = String.format("https://api.tenor.com/v1/trending_terms?key=%1$s",
                    "YOUR_TENOR_API_KEY");

            if (!anonymousId.isEmpty()) {
                getTrendingTermsUrl = getTrendingTermsUrl + "&anon_id=" + anonymousId;
            }

            try {
                return JsonHttpClient.get(getTrendingTermsUrl);
            } catch (Exception ex) {
                return null;
            }
        }
    }

    private void loadAnonymousId() {
        anonymousId = activity.getSharedPreferences("messenger", Context.MODE_PRIVATE).getString("anonymousId", "");
        // Fetches only when nothing is stored. The fetch runs asynchronously, so the first GIF
        // requests can go out without anon_id.
        if ("".equals(anonymousId)) {
            new AnonymousIdTask().execute();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    private void loadSearch(String query) {
        if (query.isEmpty()) {
            // With nothing cached, trending GIFs and trending terms are both fetched from the
            // network.
            if (cachedGifs.isEmpty()) {
                new GifSearchTask(false, query, "").execute();
                new SearchSuggestionsTask("").execute();
            }
            else if (!query.equals(searchKey) || (query.equals(searchKey) && gifItems.isEmpty())) {
                gifItems.clear();
                gifItems.addAll(cachedGifs);
                gifAdapter.notifyDataSetChanged();
                gridLayoutManager.scrollToPosition(0);


                suggestions.clear();
                suggestions.addAll(cachedSuggestions);
                suggestionAdapter.notifyDataSetChanged();
                linearLayoutManager.scrollToPosition(0);

                searchKey = query;
                // Paging resumes from the token that followed the cached page, and ends where it did.
                nextPageToken = nextPosition;
                endReached = nextPageToken.isEmpty() || "0".equals(nextPageToken);
            }

        } else {
            // A new key fetches both its first GIF page and its suggestions; the same key is
            // fetched again only when the grid is empty.
            if (!query.equals(searchKey) || gifItems.isEmpty()) {
                new GifSearchTask(false, query, "").execute();
                new SearchSuggestionsTask(query).execute();
            }
        }
    }
}
