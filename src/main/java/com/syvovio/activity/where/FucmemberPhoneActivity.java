/*
 * Shows up to three bound phone numbers for one device in fixed slots 1 to 3. Each slot is either
 * a tap-to-add text or a FuncMemberadapter row. onUpdateView takes the device id from the response
 * bundle and requests all numbers, and showFuncFamNumbers swaps each filled slot from the add text
 * to its row. Adding and editing open FucmemberEditActivity for a result, and onActivityResult
 * updates the row and the local funcFamList. onEditMember and onDeleteMember search that list by
 * seq before opening the editor or a delete confirmation.
 */
package com.syvovio.activity.where;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.syvovio.chcare.core.webapi.fphone.bean.FuncFamNumView;

import com.syvovio.activity.NetworkActivity;
import com.syvovio.activity.widget.AlertDialogBuilder;
import com.syvovio.command.core.CommandRequest;
import com.syvovio.command.core.CommandResponse;
import com.syvovio.util.AppLog;
import com.syvovio.inject.ViewId;
import com.syvovio.mhomeo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FucmemberPhoneActivity extends NetworkActivity  implements
		View.OnClickListener,FuncMemberadapter.MemberActionListener{
	
	/**
	 * The two request codes let onActivityResult tell a newly added number from an edited one.
	 * Only the edit path replaces an existing list entry.
	 */
	private static final int REQUSET_CODE_ADD = 10840;
	private static final int REQUSET_CODE_EDIT = 10841;

	@ViewId(id = R.id.back_func)
	private ImageView backButton;
	@ViewId(id = R.id.touch_one_number)
	TextView oneNumberView;
	@ViewId(id = R.id.touch_two_number)
	TextView twoNumberView;
	@ViewId(id = R.id.touch_three_number)
	TextView threeNumberView;
	
	@ViewId(id=R.id.func_number_one)
	FuncMemberadapter numberOneItem;
	@ViewId(id=R.id.func_number_two)
	FuncMemberadapter numberTwoItem;
	@ViewId(id=R.id.func_number_three)
	FuncMemberadapter numberThreeItem;
	private  Long devId;//服务器分配设备id
	List <FuncFamNumView> funcFamList =new ArrayList <FuncFamNumView>();//手机需要保存的亲情号码数据

	// 供回调类调用私有的显示方法
	static void access$700(FucmemberPhoneActivity activity, List<FuncFamNumView> list) {
		activity.showFuncFamNumbers(list);
	}
	
	@Override
	protected void onCreate10(Bundle savedInstanceState) {
		setupListeners();
	}
	
	@Override
	public void onUpdateView(CommandResponse resp) {
        Bundle b = ((Bundle)resp.getData());
        // Kept in the field because startEditActivity stamps it on every new entry it builds.
        devId=b.getLong("devId");
        CommandRequest cmd = new CommandRequest();
        cmd.setCommand(R.string.command_getBindFPhoneAllPhoneNum);
        cmd.setData(devId);
        sendCommand(R.string.command_id_functionphone, cmd,
                new FucmemberPhoneCallback(this, this));
    }


	private void setupListeners() {
		backButton.setOnClickListener(this);
		oneNumberView.setOnClickListener(this);
		twoNumberView.setOnClickListener(this);
		threeNumberView.setOnClickListener(this);
		
		// The rows report edit and delete taps by seq through MemberActionListener, and this
		// activity handles both.
		numberTwoItem.setMemNumberOnclickListener(this);
		numberThreeItem.setMemNumberOnclickListener(this);
		numberOneItem.setMemNumberOnclickListener(this);
		
	}
	
	/**
	 * 显示亲情号码
	 */
	void showFuncFamNumbers(List<FuncFamNumView> funcFamList) {
		// The parameter shadows the field of the same name, so this method only changes views and
		// leaves funcFamList as it is. Entries are added to that list only in onActivityResult.
		try {
			if(funcFamList != null && !funcFamList.isEmpty()){
				for (FuncFamNumView funcFam : funcFamList) {
					// Entries are placed by seq, not by list order: seq 2 fills the second slot
					// even if it comes first in the list. A seq outside 1 to 3 is ignored, and a
					// later entry with the same seq overwrites that row's text.
					switch (funcFam.getSeq()) {
					case 1: 
						oneNumberView.setVisibility(View.GONE);
						numberOneItem.setVisibility(View.VISIBLE);
						numberOneItem.setFuncFamNumView(funcFam);
						break;
					case 2: 
						twoNumberView.setVisibility(View.GONE);
						numberTwoItem.setVisibility(View.VISIBLE);
						numberTwoItem.setFuncFamNumView(funcFam);
						break;
					case 3: 
						threeNumberView.setVisibility(View.GONE);
						numberThreeItem.setVisibility(View.VISIBLE);
						numberThreeItem.setFuncFamNumView(funcFam);
						break;
					default:
						break;
					}
				}
					
			}
		} catch (Exception e) {
			e.printStackTrace();
			AppLog.error("FucmemberPhoneActivity",e.getMessage());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_func:
			finish();
			break;
		case R.id.touch_one_number:
			startEditActivity(1);
			break;
		case R.id.touch_two_number:
			startEditActivity(2);
			break;
		case R.id.touch_three_number:
			startEditActivity(3);
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			if (resultCode==RESULT_OK) {
				// A null data intent or a missing extra throws inside the try and is only logged.
				FuncFamNumView funcFamNumView = (FuncFamNumView) data.getSerializableExtra("funcFam");
				if (REQUSET_CODE_EDIT==requestCode) {
					// An edited entry keeps its slot, so only the row text changes. Visibility was
					// already switched when the slot was first filled.
					int index = funcFamNumView.getSeq();
					switch (index) {
					case 1:
						numberOneItem.setFuncFamNumView(funcFamNumView);
						break;
					case 2:
						numberTwoItem.setFuncFamNumView(funcFamNumView);
						break;
					case 3:
						numberThreeItem.setFuncFamNumView(funcFamNumView);

						break;
					default:
						break;
					}
					// The first entry with the same seq is removed and the new one appended, so
					// list order shifts while the count stays the same.
					for (int i = 0; i < funcFamList.size(); i++) {
						if (funcFamList.get(i).getSeq() == index) {
							funcFamList.remove(i);
							funcFamList.add(funcFamNumView);
							break;
						}
					}
					return;
				}
				if (REQUSET_CODE_ADD==requestCode) {
					switch (funcFamNumView.getSeq()) {
					case 1:
						numberOneItem.setFuncFamNumView(funcFamNumView);
						numberOneItem.setVisibility(View.VISIBLE);
						oneNumberView.setVisibility(View.GONE);
						break;
					case 2:
						numberTwoItem.setFuncFamNumView(funcFamNumView);
						numberTwoItem.setVisibility(View.VISIBLE);
						twoNumberView.setVisibility(View.GONE);
						break;
					case 3:
						numberThreeItem.setFuncFamNumView(funcFamNumView);
						numberThreeItem.setVisibility(View.VISIBLE);
						threeNumberView.setVisibility(View.GONE);
						break;
					default:
						break;
					}
					// Appended even when seq is outside 1 to 3, though no row shows it.
					funcFamList.add(funcFamNumView);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			AppLog.error("FucmemberPhoneActivity", e.getMessage());
		}
	}

	/**
	 * 启动添加亲情号码界面
	 * 
	 * @param position
	 *            亲情号码序号
	 */
	private void startEditActivity(int position) {
		// A fresh entry with no phone makes the editor open in add mode, and the tapped slot
		// number becomes its seq.
		FuncFamNumView funcFamNumView = new FuncFamNumView();
		funcFamNumView.setDevId(devId);
		funcFamNumView.setSeq(position);
		Intent intent = new Intent(this, FucmemberEditActivity.class);
		intent.putExtra("funcFam", funcFamNumView);
		// Always the add code, because this is reached only from an empty slot's add text.
		launchForResult(intent, REQUSET_CODE_ADD);
	}
	 /**
     * 删除一个亲情号码
     *
     * @param funcFamNumView 要删除的亲情号码
     * @param seq 序号
     */
    public void deleteNumber(FuncFamNumView funcFamNumView,int seq) {
        // The server key phoneIndex takes the entry's own seq. The separate seq argument goes only
        // to the callback.
        CommandRequest cmd = new CommandRequest();
        cmd.setCommand(R.string.command_deleteBindFPhone);
        Map<String, Object> args = new HashMap<String, Object>();
        args.put("devId", funcFamNumView.getDevId());
        args.put("phoneIndex",funcFamNumView.getSeq());
        cmd.setData(args);
        sendCommand(R.string.command_id_functionphone, cmd,
                new FucmemberPhoneRemoveCallback(this, this, seq));
    }
    
	
	@Override
	public void onEditMember(int seq) {
		// Only entries in funcFamList can be edited. The first entry with a matching seq is sent,
		// and with no match nothing opens.
		for (int i = 0; i < funcFamList.size(); i++) {
			FuncFamNumView funcFamNumView = funcFamList.get(i);
			if (funcFamNumView.getSeq()==seq) {
				Intent intent = new Intent(FucmemberPhoneActivity.this,FucmemberEditActivity.class);
				intent.putExtra("funcFam", funcFamNumView);
				launchForResult(intent, REQUSET_CODE_EDIT);
				break;
			}
		}
	}
	@Override
	public void onDeleteMember(int seq) {
		for (int i = 0; i < funcFamList.size(); i++) {
			FuncFamNumView funcFamNumView = funcFamList.get(i);
			if (funcFamNumView.getSeq()==seq) {
				// Only the confirm button gets a listener, which is handed this activity, the
				// entry, its seq and the builder. Cancel just closes the dialog.
				AlertDialogBuilder builder = new AlertDialogBuilder(this,com.syvovio.mhomeo.R.style.AlertDialogTheme);
				builder.setTitle(R.string.delete)
						.setMessage(R.string.del_family_number)
						.setPositiveButton(R.string.ok_queren,new FucmemberPhoneDialogClickListener(this, funcFamNumView, seq, builder))
						.setNegativeButton(R.string.cancel_quxiao).show();
				break;
			}
		}
		
	}
}
