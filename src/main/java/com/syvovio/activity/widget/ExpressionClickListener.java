/*
 * Handles a tap on an emoticon cell. A normal cell appends the emoticon's text form to the edit
 * field. The delete cell removes the emoticon token or the single character before the cursor.
 */
package com.syvovio.activity.widget;

import android.text.TextUtils;
import android.view.View;

import com.syvovio.activity.widget.input.ExpressionSmileUtils;
import com.syvovio.util.AppLog;

class ExpressionClickListener implements View.OnClickListener {
    final CommentInputPopup.ExpressionRowAdapter adapter;
    final String expression;

    ExpressionClickListener(CommentInputPopup.ExpressionRowAdapter adapter,
            String filename) {
        this.adapter = adapter;
        expression = filename;
    }

    public void onClick(View v) {
        AppLog.debug(this, "onclik");
        try {
            if (!"delete_expression".equals(expression)) {
                // Appends at the end of the text, whatever the cursor position.
                String realFilename = ExpressionSmileUtils.fromEE(expression);
                adapter.editText.append(ExpressionSmileUtils.getSmiledText(adapter.activity, realFilename,
                        true));
                return;
            }
            if (!TextUtils.isEmpty(adapter.editText.getText())) {
                int selectionStart = adapter.editText.getSelectionStart();
                // With the cursor at 0 there is nothing before it, so nothing is removed.
                if (selectionStart > 0) {
                    String text = adapter.editText.getText().toString()
                            .substring(0, selectionStart);
                    // For text "ab[xyz" with the cursor at the end, the candidate is "[xyz". If
                    // containsKey accepts it, all four characters go; otherwise only "z" is
                    // removed.
                    int down = text.lastIndexOf("[");
                    if (down != -1) {
                        CharSequence value = text.substring(down,
                                selectionStart);
                        if (ExpressionSmileUtils.containsKey(value.toString())) {
                            adapter.editText.getEditableText().delete(down,
                                    selectionStart);
                            return;
                        }
                    }
                    adapter.editText.getEditableText().delete(
                            selectionStart - 1, selectionStart);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
