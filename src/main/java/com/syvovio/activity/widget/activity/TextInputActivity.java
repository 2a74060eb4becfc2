package com.syvovio.activity.widget.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syvovio.activity.widget.FormItem;
import com.syvovio.mhomeo.R;

/**
 * Edits one text. In: extra "TextInputBean", a FormItem (end = title res, start = unit res or -1,
 * length = the most characters, index = input type when above 0, text = the current text,
 * control type "TextBox" = several lines). Out: RESULT_OK with CharSequence "content".
 */
public class TextInputActivity extends Activity implements View.OnClickListener {

	FormItem formItem;
	TextView countView;
	private EditText inputView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.text_input_activity);
		formItem = (FormItem) getIntent().getSerializableExtra("TextInputBean");
		countView = (TextView) findViewById(R.id.txt_input_count);
		inputView = (EditText) findViewById(R.id.edit_input);
		if (formItem.getEnd() > 0) {
			((TextView) findViewById(R.id.txt_input_title)).setText(formItem.getEnd());
		}
		if (formItem.getStart() > 0) {
			((TextView) findViewById(R.id.txt_input_unit)).setText(formItem.getStart());
		}
		if (formItem.getIndex() > 0) {
			inputView.setInputType(formItem.getIndex());
		}
		inputView.setSingleLine(!"TextBox".equals(formItem.getControlType()));
		if (formItem.getLength() > 0) {
			inputView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(formItem.getLength()) });
			inputView.addTextChangedListener(new CharCountWatcher(this));
		}
		inputView.setText(formItem.getText());
		findViewById(R.id.btn_input_save).setOnClickListener(this);
		findViewById(R.id.btn_input_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_input_save) {
			setResult(RESULT_OK, new Intent().putExtra("content", inputView.getText().toString()));
		}
		finish();
	}
}
