/*
 * Callback for comment-list requests that, when the response has a non-negative state and non-null
 * data, asks the owning DiaryAdapter to redraw its rows; it never returns a parsed value.
 */
package com.syvovio.activity.familydiary;

import cn.syvovio.chcare.core.webapi.async.ResponseParser;
import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.callback.DiarySync;

class AdapterRefreshCallback extends DiarySync {
    final DiaryAdapter adapter;

    AdapterRefreshCallback(DiaryAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public Object parseResponse(ResponseBean response, ResponseParser parser) {
        // Always returns null because handleResponse returns null on every path.
        return handleResponse(response, parser);
    }

    public String handleResponse(ResponseBean<?> response,
                                 ResponseParser parser) {
        // A negative state or missing data means there is nothing new to show, so the list is not
        // redrawn.
        if (response.getState() < 0 || response.getData() == null)
            return null;

        try {
            // Exceptions thrown while redrawing are printed and swallowed so the response handling
            // itself never fails.
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
