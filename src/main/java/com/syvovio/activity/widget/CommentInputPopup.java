/*
 * Drives a bottom comment bar built on a PopupWindow, with a text field, a send button and a paged
 * emoticon panel, in one of two modes. Given an external EditText, the popup's own field is hidden
 * and typing happens in the external field. In that mode the popup is placed above the soft
 * keyboard at the height KeyboardLayoutListener measures. Given an OnSendListener instead, the
 * popup is focusable, holds the text itself and clears it on dismiss. The window height doubles as
 * state: normalHeight means the keyboard row and expandedHeight means the emoticon panel is open,
 * and showExpressions and expandInput switch between the two. Helper classes in this package read
 * and write the package-private fields directly.
 */
package com.syvovio.activity.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.syvovio.activity.widget.input.ExpandGridView;
import com.syvovio.activity.widget.input.ExpressionSmileUtils;
import com.syvovio.activity.widget.input.ExpressionViewPager;
import com.syvovio.activity.widget.input.ViewPagerAdapter;
import com.syvovio.mhomeo.R;

import java.util.ArrayList;
import java.util.List;

public class CommentInputPopup implements View.OnClickListener {

    /**
     * Set only in the OnSendListener mode; in the external-field mode it is null, so send just
     * clears the field and closes the popup.
     */
    private OnSendListener sendListener;

    Handler handler;
    PopupWindow popupWindow;
    InputMethodManager inputMethodManager;
    Activity activity;
    EditText inputEdit;
    View sendButton;
    private ExpressionViewPager viewPager;
    private ViewGroup pointGroup;
    private List<String> expressions;
    private LinearLayout faceContainer;
    ImageView emoticonButton;
    View moreView;
    private EditText externalEdit;
    private int popupWidth;
    private int normalHeight;
    int expandedHeight;
    /**
     * Soft keyboard height in pixels, written by KeyboardLayoutListener once it exceeds 150 and
     * used by ShowPopupTask as the vertical offset.
     */
    int keyboardHeight = 0;
    /**
     * First decor-view height difference seen, kept as the no-keyboard baseline; zero means
     * nothing has been measured yet.
     */
    int screenHeightBase = 0;
    /**
     * One page dot per emoticon page, built by loadExpressions and toggled by
     * PageIndicatorListener.
     */
    ArrayList<ImageView> indicators;

    public CommentInputPopup(Activity activity, Handler handler,
            EditText externalEdit) {
        // On any null argument the constructor returns without initializing, leaving popupWindow
        // null, so the public methods that check it do nothing.
        if ((activity == null) || (handler == null) || (externalEdit == null)) {
            return;
        }
        initialize(activity, handler, externalEdit, null);
    }

    public CommentInputPopup(Activity activity, Handler handler,
            OnSendListener sendListener) {
        if ((activity == null) || (handler == null) || (sendListener == null)) {
            return;
        }
        initialize(activity, handler, null, sendListener);
    }

    private void initialize(Activity activity, Handler handler,
            EditText externalEdit, OnSendListener sendListener) {
        this.activity = activity;
        this.handler = handler;
        this.externalEdit = externalEdit;
        this.sendListener = sendListener;
        this.inputMethodManager = ((InputMethodManager) activity
                .getSystemService("input_method"));

        // Order matters: createPopup needs the sizes, and bindInputListeners and
        // initExpressionPager need the views createPopup inflates.
        initSizes();
        createPopup();
        bindInputListeners();
        initExpressionPager();
    }

    public void resetHint() {
        if (popupWindow == null) {
            return;
        }
        showExpressions();
        inputEdit.setHint(R.string.input_comment_hint);
    }

    public void setHint(String hint) {
        if (popupWindow == null) {
            return;
        }
        showExpressions();
        inputEdit.setHint(hint);
    }

    public void hide() {
        if (popupWindow == null) {
            return;
        }
        // Hides the keyboard from whichever field is active, which is the external one when it was
        // given.
        this.inputMethodManager.hideSoftInputFromWindow(
                getActiveEdit().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
        popupWindow.dismiss();
    }

    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_send:
            if (sendListener != null) {
                sendListener.onSend(inputEdit.getText());
            }

            inputEdit.setText(null);
            popupWindow.dismiss();
            break;
        case R.id.btn_expression:
            // A visible moreView means the emoticon panel is open, so the button switches back to
            // the keyboard; otherwise it opens the panel.
            if (moreView.getVisibility() == View.VISIBLE) {
                showExpressions();
            } else {
                expandInput();
            }
            break;
        default:
            break;
        }
    }

    private void initSizes() {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        popupWidth = dm.widthPixels;
        // Heights scale with the screen height. On a 1920-pixel-tall display, normalHeight is
        // 100*1920/1280 = 150 and expandedHeight is 486*1920/1280 = 729.
        normalHeight = 100 * dm.heightPixels / 1280;

        expandedHeight = 486 * dm.heightPixels / 1280;

        // Keyboard tracking is registered only in the external mode, where the popup is raised
        // above the keyboard.
        if (externalEdit != null) {
            activity.getWindow().getDecorView().getViewTreeObserver()
                    .addOnGlobalLayoutListener(new KeyboardLayoutListener(this));
        }
    }

    private void createPopup() {
        View contentView = LayoutInflater.from(activity).inflate(
                R.layout.popup_input, null);
        inputEdit = ((EditText) contentView.findViewById(R.id.et_sendmessage));
        sendButton = contentView.findViewById(R.id.btn_send);
        viewPager = (ExpressionViewPager) contentView
                .findViewById(R.id.vPager);
        pointGroup = ((ViewGroup) contentView.findViewById(R.id.pointGroup));
        faceContainer = ((LinearLayout) contentView
                .findViewById(R.id.ll_face_container));
        emoticonButton = ((ImageView) contentView
                .findViewById(R.id.iv_emoticons_normal));
        emoticonButton.setVisibility(View.VISIBLE);
        moreView = contentView.findViewById(R.id.more);
        sendButton.setOnClickListener(this);
        contentView.findViewById(R.id.btn_expression).setOnClickListener(this);
        popupWindow = new PopupWindow(contentView, popupWidth, normalHeight);
        popupWindow
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Only the self-contained mode makes the window focusable so its own field can take input.
        // PopupDismissListener then clears that field whenever the window closes.
        if (externalEdit == null) {
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable());
            popupWindow.setOnDismissListener(new PopupDismissListener(this));
        }
    }

    private void bindInputListeners() {
        if (externalEdit == null) {
            inputEdit.setOnTouchListener(new InputTouchListener(this));
            inputEdit.addTextChangedListener(new InputTextWatcher(this));
        } else {
            inputEdit.setVisibility(View.GONE);
            externalEdit.setOnTouchListener(new ShowInputTouchListener(this));
        }
    }

    private void initExpressionPager() {
        ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(
                new ArrayList<View>(0));
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnInitListener(new PagerInitListener(this));
        viewPager.setOnPageChangeListener(new PageIndicatorListener(this));
    }

    /**
     * Builds the pages at most once, since an adapter that already has pages returns early. Cells
     * per page are the measured width over the cell size times the measured height over the cell
     * size, and each page reserves its last cell for delete. For a 7 by 3 grid, realPageSize is
     * 21, usableSize is 20 and pageCount = (143+19)/20 = 8: seven full pages and an eighth page
     * holding 3. Any exception is printed and setViews is skipped.
     */
    final void loadExpressions() {
        try {
            ViewPagerAdapter pagerAdapter = (ViewPagerAdapter) viewPager
                    .getAdapter();
            if ((pagerAdapter == null) || (pagerAdapter.getCount() > 0)) {
                return;
            }

            expressions = buildExpressionNames(143);
            int emotionSize = activity.getResources().getDimensionPixelSize(
                    R.dimen.size_ee);
            int pageRows = viewPager.getMeasuredWidth() / emotionSize;
            int pageColumns = viewPager.getMeasuredHeight() / emotionSize;
            int realPageSize = pageRows * pageColumns;
            int pageSize = 143;
            // each page keeps its last cell for the delete button
            int usableSize = realPageSize - 1;
            int pageCount = (pageSize + realPageSize - 2) / usableSize;
            List<View> growthExpressionViews = new ArrayList<View>(
                    pageCount >= 0 ? pageCount : 0);
            indicators = new ArrayList<ImageView>(pageCount >= 0 ? pageCount
                    : 0);
            for (int index = 0; index < pageCount; index++) {
                growthExpressionViews.add(createPage(index, realPageSize, null));
                ImageView iv = new ImageView(activity);
                iv.setImageResource(R.drawable.page_indicator);
                // Only the first dot starts enabled, matching PageIndicatorListener's starting
                // page 0.
                iv.setEnabled(index == 0);
                indicators.add(iv);
                pointGroup.addView(iv);
            }
            pagerAdapter.setViews(growthExpressionViews);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Names run from ee_1 to ee_N in order, and ExpressionClickListener later converts each one
     * with fromEE.
     */
    private List<String> buildExpressionNames(int expressionCount) {
        List<String> expressions = new ArrayList<String>();
        for (int i = 1; i <= expressionCount; i++) {
            expressions.add("ee_" + i);
        }
        return expressions;
    }

    /**
     * pageSize arrives counting the delete cell and is decremented to the number of emoticons per
     * page. On page 7 of the 21-cell example, items 140 to 142 go into slots 0 to 2, slots 3 to 19
     * stay null and slot 20 gets the delete marker.
     */
    private View createPage(int pageIndex, int pageSize, ViewGroup parent) {
        View gridview = View.inflate(activity, R.layout.expression_gridview,
                parent);

        ExpandGridView gv = (ExpandGridView) gridview.findViewById(R.id.gridview);
        String[] pageExpressions = new String[pageSize];
        pageSize--;
        int last = Math.min((pageIndex + 1) * pageSize, expressions.size());
        int i = pageIndex * pageSize;
        int index = 0;
        while (i < last) {
            pageExpressions[index] = expressions.get(i);
            index++;
            i++;
        }
        pageExpressions[pageSize] = "delete_expression";
        gv.setAdapter(new ExpressionRowAdapter(activity, 1, pageExpressions,
                getActiveEdit()));
        return gridview;
    }

    /**
     * Collapses an open emoticon panel back to normalHeight and brings up the keyboard. If the
     * popup is showing, it is closed through restoreText and the keyboard request is posted 20 ms
     * later. Otherwise the send button starts hidden and the keyboard is toggled at once. In the
     * external mode the reshow is left to ShowPopupTask so the window can sit above the measured
     * keyboard.
     */
    final void showExpressions() {
        emoticonButton
                .setImageResource(R.drawable.input_emoticon);
        if (popupWindow.getHeight() == expandedHeight) {
            popupWindow.setHeight(normalHeight);
            moreView.setVisibility(View.INVISIBLE);
            faceContainer.setVisibility(View.INVISIBLE);
        }
        if (popupWindow.isShowing()) {
            restoreText();
            handler.postDelayed(new ShowKeyboardTask(this), 20L);
        } else {
            sendButton.setVisibility(View.GONE);
            inputMethodManager.toggleSoftInput(0, 2);
        }
        if (externalEdit == null) {
            popupWindow.showAtLocation(emoticonButton, 81, 0, 0);
        } else {
            handler.postDelayed(new ShowPopupTask(this), 20L);
        }
    }

    private void expandInput() {
        emoticonButton
                .setImageResource(R.drawable.input_keyboard);
        // Acts only from normalHeight, so a call while the panel is already expanded does nothing.
        // The window is closed, resized, and shown again at the bottom with the keyboard hidden.
        if (popupWindow.getHeight() == normalHeight) {
            restoreText();
            popupWindow.setHeight(expandedHeight);
            moreView.setVisibility(View.VISIBLE);
            faceContainer.setVisibility(View.VISIBLE);
            inputMethodManager.hideSoftInputFromWindow(
                    getActiveEdit().getWindowToken(), 2);
            popupWindow.showAtLocation(emoticonButton, 81, 0, 0);
        }
    }

    /**
     * The text is captured before dismissing because, in the self-contained mode,
     * PopupDismissListener clears the field on dismiss. The text is then put back and the cursor
     * moved to its end.
     */
    private void restoreText() {
        Editable text = inputEdit.getText();
        popupWindow.dismiss();
        inputEdit.setText(text);
        inputEdit.setSelection(text.length());
    }

    /**
     * Emoticon insertion and keyboard show and hide all target this field, which is the external
     * one when supplied.
     */
    final EditText getActiveEdit() {
        return externalEdit == null ? inputEdit : externalEdit;
    }

    /**
     * Grid adapter for one page. Each cell shows the drawable for its name, or turns invisible
     * when none is found, and gets an ExpressionClickListener bound to the active field.
     */
    class ExpressionRowAdapter extends ArrayAdapter<String> {

        Activity activity;
        EditText editText;

        public ExpressionRowAdapter(Activity activity, int textViewResourceId,
                String[] objects, EditText editText) {
            super(activity, textViewResourceId, objects);
            this.activity = activity;
            this.editText = editText;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = convertView;
            if (view == null) {
                view = View.inflate(getContext(), R.layout.expression_row, null);
            }
            ImageView imageView = (ImageView) view
                    .findViewById(R.id.iv_expression);
            String filename = getItem(position);
            Drawable drawable = ExpressionSmileUtils.getSmiledDrawable(getContext(), filename);

            if (drawable != null) {
                imageView.setImageDrawable(drawable);
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setImageDrawable(null);
                imageView.setVisibility(View.INVISIBLE);
            }
            imageView.setOnClickListener(new ExpressionClickListener(this,
                    filename));
            return view;
        }
    }

    public interface OnSendListener {
        public void onSend(Editable paramEditable);
    }

}
