/*
 * Requests keyword suggestions within a city and passes each result to handleSuggestionResult. One
 * SuggestionSearch is created in the constructor and reused for every request, with this object as
 * its result listener, so it lives until destroy() is called.
 */
package com.syvovio.map.baidu;

import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;

public abstract class BaseSuggestionSearch implements OnGetSuggestionResultListener {

    private SuggestionSearch suggestionSearch;

    public BaseSuggestionSearch() {
        suggestionSearch = SuggestionSearch
                .newInstance();
        suggestionSearch
                .setOnGetSuggestionResultListener(this);
    }

    /**
     * Returns false without a request when city or keyword is null or empty; otherwise it returns
     * the SDK's flag, and suggestions arrive later in onGetSuggestionResult.
     */
    public boolean requestSuggestions(String city, String keyword) {
        boolean success = false;
        if (city != null && !city.equals("") && keyword != null && !keyword.equals("")) {
            SuggestionSearchOption searchOption = new SuggestionSearchOption();
            searchOption.city(city);
            searchOption.keyword(keyword);
            success = suggestionSearch.requestSuggestion(searchOption);
        }

        return success;
    }

    /** Releases the search when its owner is done with it; no result comes after this. */
    public void destroy() {
        suggestionSearch.destroy();
    }

    protected abstract void handleSuggestionResult(SuggestionResult suggestionResult);

    /**
     * Forwards straight to the subclass hook; nothing is destroyed after a result, so later
     * requests reuse the same search.
     */
    @Override
    public void onGetSuggestionResult(SuggestionResult arg0) {
        handleSuggestionResult(arg0);
    }

}
