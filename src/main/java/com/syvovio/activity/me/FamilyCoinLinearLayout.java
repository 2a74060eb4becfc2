/*
 * Shows a list without scrolling or recycling: each row from a FamilyMemberAdapter is built with
 * getDropDownView and appended as a child. setAdapter stores the adapter and builds the rows
 * immediately, without removing existing children, so callers clear the layout first.
 */
package com.syvovio.activity.me;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;

import com.syvovio.util.AppLog;

public class FamilyCoinLinearLayout extends LinearLayout {

    public FamilyCoinLinearLayout(Context context) {
        super(context);
    }

    public FamilyCoinLinearLayout(Context context, AttributeSet attribute) {
        super(context, attribute);
    }

    public FamilyMemberAdapter adapter;

    public void populateViews() {
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            try {
                // A failing row is logged and skipped, and the remaining rows are still added.
                addView(adapter.getDropDownView(i, null, null), i);
            } catch (Exception e) {
                AppLog.error("zhangsan", "e.getMessage()=" + e.getMessage());
                e.printStackTrace();
            }

        }
        Log.v("countTAG", "" + count);
    }

    public FamilyMemberAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(FamilyMemberAdapter adapter) {
        try {
            this.adapter = adapter;
            populateViews();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
