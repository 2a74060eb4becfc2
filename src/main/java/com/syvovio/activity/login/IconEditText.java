package com.syvovio.activity.login;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syvovio.mhomeo.R;

/**
 * An input line: icon (android:src), the text field (android:hint, android:maxLength,
 * android:inputType) and a clear button shown while the field has focus.
 */
public class IconEditText extends LinearLayout implements TextWatcher {

	/** Sorted by attribute id, as obtainStyledAttributes needs. */
	private static final int[] ATTRS = { android.R.attr.src, android.R.attr.hint,
			android.R.attr.maxLength, android.R.attr.inputType };

	final EditText inputField;
	final ImageView clearButton;
	private OnTextCountListener textCountListener;

	public IconEditText(Context context) {
		this(context, null);
	}

	public IconEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		ImageView iconView = new ImageView(context);
		inputField = new EditText(context);
		inputField.setSingleLine(true);
		clearButton = new ImageView(context);
		clearButton.setImageResource(R.drawable.icon_edit_clear);
		clearButton.setVisibility(View.GONE);
		TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
		iconView.setImageDrawable(a.getDrawable(0));
		inputField.setHint(a.getText(1));
		if (a.getInt(2, -1) >= 0) {
			inputField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(a.getInt(2, 0)) });
		}
		if (a.hasValue(3)) {
			inputField.setInputType(a.getInt(3, 0));
		}
		a.recycle();
		addView(iconView);
		addView(inputField, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(clearButton);
		inputField.setOnFocusChangeListener(new FocusVisibilityListener(this));
		clearButton.setOnClickListener(new ClearTextListener(this));
		inputField.addTextChangedListener(this);
	}

	public String getText() {
		return inputField.getText().toString();
	}

	public void setText(String text) {
		inputField.setText(text);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		inputField.setEnabled(enabled);
		clearButton.setEnabled(enabled);
	}

	public void requestInputFocus() {
		inputField.requestFocus();
	}

	public void setOnTextCountListener(OnTextCountListener listener) {
		this.textCountListener = listener;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (textCountListener != null) {
			textCountListener.onTextCountChanged(start, before, s.length() - count + before, s.length());
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	public interface OnTextCountListener {
		void onTextCountChanged(int start, int before, int lengthBefore, int lengthAfter);
	}
}
