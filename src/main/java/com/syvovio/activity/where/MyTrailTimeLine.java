/*
 * A ListView for trail entries with a footer holding three text states: all loaded, no data and
 * loading. setResultSize picks which of the three texts is visible from a result count.
 * clearTimeLine and setOnLoadListener reset the paging flags kept here. The scroll callbacks are
 * registered but do nothing.
 */
package com.syvovio.activity.where;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvovio.mhomeo.R;

public class MyTrailTimeLine extends ListView implements AbsListView.OnScrollListener {

    private LayoutInflater inflater;
    private View footerView;
    private TextView loadFullView;
    private TextView noDataView;
    private TextView loadingView;
    private boolean hasResult;
    private boolean isLoading;
    private OnLoadListener loadListener;
    private int pageIndex = 1;
    private boolean hasMore = true;

    public MyTrailTimeLine(Context context) {
        super(context);
        init(context);
    }

    public MyTrailTimeLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MyTrailTimeLine(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        inflater = LayoutInflater.from(context);
        // The footer is inflated without a parent and added once, so it always sits after the last
        // row.
        footerView = inflater.inflate(R.layout.listview_footer, null);
        loadFullView = (TextView) footerView.findViewById(R.id.loadFull);
        noDataView = (TextView) footerView.findViewById(R.id.noData);
        loadingView = (TextView) footerView.findViewById(R.id.loading);
        this.addFooterView(footerView);
        this.setOnScrollListener(this);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * 设置已获取结果数，用作判断是否显示 ”已加载全部“ 等视图
     *
     * @param size 结果数
     */
    public void setResultSize(int size) {
        // A count of zero shows "no data" and a positive count hides all three texts; a negative
        // count changes nothing.
        if (size == 0) {
            hasResult = true;
            loadFullView.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
        } else if (size > 0) {
            hasResult = true;
            loadFullView.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
            noDataView.setVisibility(View.GONE);
        }
    }

    /**
     * 重置加载状态
     */
    public void resetLoading() {
        isLoading = false;
    }

    /**
     * Hides the loading footer once a request has answered.
     */
    public void hideLoading() {
        isLoading = false;
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Forgets the shown result before the rows are reloaded.
     */
    public void clearTimeLine() {
        // Returns to page 1 with more pages assumed, so loading can start again from the
        // beginning.
        hasResult = false;
        pageIndex = 1;
        hasMore = true;
    }

    /**
     * 设置加载下一页的回调接口
     *
     * @param loadListener 加载监听
     */
    public void setOnLoadListener(OnLoadListener loadListener) {
        // Assigning a listener also assumes more pages are available.
        hasMore = true;
        this.loadListener = loadListener;
    }

    public interface OnLoadListener {
    }
}
