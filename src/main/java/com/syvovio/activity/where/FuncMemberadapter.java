/*
 * Compound row that inflates fucmember_item into itself and shows one bound number's seq, name and
 * phone. setFuncFamNumView fills the three text views. The row's touch listener and the delete
 * button's click listener are each built with this view, whose package-visible seq and listener
 * fields hold the shown sequence number and the callbacks set by the owning screen.
 */
package com.syvovio.activity.where;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.syvovio.chcare.core.webapi.fphone.bean.FuncFamNumView;

import com.syvovio.mhomeo.R;

/**
 * 	已绑定功能机成员列表项样式
 *
 */
public class FuncMemberadapter extends LinearLayout{
	
	private LinearLayout rootView;
	private TextView seqView;
	private TextView nameView;
	private TextView phoneView;
	private Button deleteButton;
	/**
	 * Holds the last seq shown and is set only through setFuncFamNumView.
	 */
	int seq;
	
	MemberActionListener listener;
	Context context;
	
	public FuncMemberadapter(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		initViews(context);
	}
	/**
	 * 初始化视图
	 * @param context
	 */
	private void initViews(Context context){
		// Inflated with this LinearLayout as the root, so the layout's views become its children
		// and are looked up from the returned view.
		rootView = (LinearLayout) inflate(context, R.layout.fucmember_item,this);
		seqView = (TextView) rootView.findViewById(R.id.member_seq);
		nameView = (TextView) rootView.findViewById(R.id.member_name);
		phoneView = (TextView)rootView.findViewById(R.id.member_phone);
		deleteButton = (Button)rootView.findViewById(R.id.btn_delPhone);
		rootView.setOnTouchListener(new FuncMemberTouchListener(this));
		deleteButton.setOnClickListener(new FuncMemberClickListener(this));
	}

	public void setMemNumberOnclickListener(MemberActionListener listener) {
		this.listener = listener;
	}

	private void setSeq(int seq) {
		this.seq =seq;
		seqView.setText(String.valueOf(this.seq));
	}

	public void setFuncFamNumView(FuncFamNumView funcFamNumView) {
		String name = funcFamNumView.getName();
		String phone = funcFamNumView.getPhone();
		int seq = funcFamNumView.getSeq();
		setSeq(seq);
		setNameAndPhone(name, phone);
	}

	private void setNameAndPhone(String name, String phone) {
		nameView.setText(name);
		phoneView.setText(phone);
	}

	interface MemberActionListener {
		/**
		 * 编辑成员
		 * @param seq 编号
		 */
		void onEditMember(int seq);

		/**
		 * 删除成员
		 * @param seq 编号
		 */
		void onDeleteMember(int seq);
	}
	
}
