/*
 * Footer row that inflates its layout into itself and shows one line of text set through
 * setTimeText.
 */
package com.syvovio.activity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.mhomeo.R;

public class PopupFootView extends LinearLayout {

    private TextView historyView;
    private LayoutInflater inflater;

    public PopupFootView(Context context) {
        this(context, null);

        // Only this constructor inflates the layout and finds historyView, which setTimeText
        // writes to.
        this.inflater = LayoutInflater.from(context);
        this.inflater.inflate(R.layout.popup_foot, this, true);
        this.historyView = (TextView) findViewById(R.id.text_history);
    }

    public PopupFootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTimeText(String text) {
        this.historyView.setText(text);
    }
}
