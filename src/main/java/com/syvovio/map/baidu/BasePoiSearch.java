/*
 * Runs keyword searches for POIs within a city and passes the results to subclass hooks. Each
 * searchInCity call creates a new PoiSearch wired to a shared PoiResultListener. That listener
 * destroys the search right after it hands a list or detail result to handlePoiResult or
 * handleDetailResult, so each search object is released after its first response.
 */
package com.syvovio.map.baidu;

import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;

public abstract class BasePoiSearch {

    private PoiSearch poiSearch;

    private String city = "成都";
    private String keyword = "";
    private int pageCapacity = 10;
    private int searchRadius = 1000;

    /**
     * Returns false without searching when city or keyword is null or empty, or when pageNum is
     * negative; pageNum 0 is accepted. Otherwise the return value is what PoiSearch.searchInCity
     * reports, and the results arrive later.
     */
    public boolean searchInCity(String city, String keyword, int pageNum) {
        boolean success = false;
        if (city != null && !city.equals("") && keyword != null && !keyword.equals("") && pageNum >= 0) {
            setCity(city);
            setKeyword(keyword);
            PoiCitySearchOption option = new PoiCitySearchOption();
            option.city(city);
            option.keyword(keyword);
            option.pageNum(pageNum);
            // The page size comes from pageCapacity, which is fixed at 10.
            option.pageCapacity(pageCapacity);
            // Each call destroys the previous PoiSearch before creating a new one, so destroy()
            // always reaches the one in use.
            destroy();
            // A new instance is needed here because both destroy() above and the result listener
            // set the field to null.
            poiSearch = PoiSearch.newInstance();
            poiSearch.setOnGetPoiSearchResultListener(resultListener);
            success = poiSearch.searchInCity(option);

        }

        return success;
    }

    public void destroy() {
        if (poiSearch != null) {
            poiSearch.destroy();
            poiSearch = null;
        }
    }

    protected abstract void handleDetailResult(PoiDetailResult detailResult);

    protected abstract void handlePoiResult(PoiResult result);

    /**
     * Created with the object and reused across searches, since each new PoiSearch is given this
     * same listener.
     */
    private PoiResultListener resultListener = new PoiResultListener();

    private void setCity(String city) {
        this.city = city;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    private class PoiResultListener implements OnGetPoiSearchResultListener {

        @Override
        public void onGetPoiResult(PoiResult arg0) {
            handlePoiResult(arg0);
            // Runs after the hook, so a new search started from inside handlePoiResult would be
            // destroyed here as soon as the hook returns.
            destroy();
        }

        @Override
        public void onGetPoiDetailResult(PoiDetailResult arg0) {
            handleDetailResult(arg0);
            destroy();
        }

    }
}
