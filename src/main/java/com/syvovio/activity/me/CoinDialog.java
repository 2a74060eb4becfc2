/*
 * A Dialog with a theme chosen by the caller, whose content is the coin_dialog layout, set before
 * the base onCreate runs.
 */
package com.syvovio.activity.me;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.syvovio.mhomeo.R;

public class CoinDialog extends Dialog {

    private Context context;

    public CoinDialog(Context context, int theme) {

        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        this.setContentView(R.layout.coin_dialog);
        super.onCreate(savedInstanceState);
    }
}
