/*
 * Two linked wheels built from a list of maps, where each map gives an Integer level under
 * firstKey and a display name under secondKey. Entries at level 0 or -1 fill the first wheel. When
 * the first wheel's item at index i is selected, the second wheel gets the entries at level i+1
 * plus every level -2 entry. Callers set the keys, data and current values and then call init,
 * which builds both adapters and attaches one shared scroll listener to both wheels.
 * updateSecondWheel rebuilds the second wheel after the first one moves.
 */
package com.syvovio.activity.widget.other.datepicker;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.syvovio.mhomeo.R;
import com.syvovio.util.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class WheelDoubleRollPicker extends WheelPicker {

	WheelView wheelViewFirst;
	WheelView wheelViewSecond;
	private WheelAdapter firstAdapter;
	private WheelAdapter secondAdapter;
	
	
	private ArrayList<String> firstList = new ArrayList<String>();
	private ArrayList<String> secondList = new ArrayList<String>();
	private ArrayList<HashMap<String, Object>> dataList = new ArrayList<HashMap<String, Object>>();
	
	private String firstKey;
	private String secondKey;
	private String firstValue;
	private String secondValue;
	
	
	int firstIndex;
	int secondIndex;
	
	public WheelDoubleRollPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void bindViews(View dateView) {
		wheelViewFirst = (WheelView) dateView.findViewById(R.id.wheel_double_roll1);
		wheelViewSecond = (WheelView) dateView.findViewById(R.id.wheel_double_roll2);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.ot_double_roll_layout;
	}

	public void init() {
	    
		// Adapters are built first from dataList and the current values, so setKeys, setDataList
		// and setCurrentValues must all be called before init.
		prepareAdapters();
		wheelViewFirst.setAdapter(firstAdapter);
		wheelViewFirst.setCurrentStringValue(firstValue);
		wheelViewSecond.setAdapter(secondAdapter);
		wheelViewSecond.setCurrentStringValue(secondValue);
		
		SteppedScroller.ScrollListener listener = createScrollListener();
		wheelViewFirst.setScrollListener(listener);
		wheelViewSecond.setScrollListener(listener);
	}
	
	/**
	 * 滚轮滑动监听
	 * @return
	 */
	private SteppedScroller.ScrollListener createScrollListener() {
		return new DoubleRollScrollListener(this);
	}
	
	/**
	 * 更新secondWheel滚轮
	 */
	final void updateSecondWheel(){
		// Any failure here, such as a map missing either key or a level that is not an Integer, is
		// printed, and the second wheel keeps its previous adapter.
		try{
			String firstStr = wheelViewFirst.getCurrentItemString();
	    	// An unmatched name falls back to index 0, so the second wheel then shows the children
	    	// of the first top-level item.
	    	firstIndex = indexOfValue(firstList, firstStr);
	    	ArrayList<String> newSecondList = filterByLevel(dataList, firstIndex);
	    	secondAdapter = new WheelAdapter(newSecondList);
			wheelViewSecond.setAdapter(secondAdapter);
			secondAdapter.notifyDataChanged();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 改变两个滚轮的内容
	 */
	private void prepareAdapters() {
		
		// With an empty dataList, both wheels keep their current lists, which start out empty.
		if (!CollectionUtils.isEmpty(dataList)) {
		    //首次进入取第一层list
		    firstList = extractTopLevel(dataList);
		    firstIndex = indexOfValue(firstList, firstValue);
		    secondList = filterByLevel(dataList, firstIndex);
		}
		firstAdapter =  new WheelAdapter(firstList);
		secondAdapter = new WheelAdapter(secondList);
	}
	

	
	/**
	 * 查找指定字符串在列表中所在index，找不到时返回0
	 * @param list
	 * @param str
	 * @return
	 */
	private int indexOfValue(ArrayList<String> list, String str){
		for (int i = 0; i < list.size(); i++) {
			String level = list.get(i);
			if(level.equals(str)){
				return i;
			}
		}
		// Also returns 0 for a null or unmatched str and for an empty list.
		return 0;
	}
	
	/**
	 * 根据首个wheel的index获取下一个滚轮的item
	 * 
	 * @param levelValue
	 * @return
	 */
	private ArrayList<String> filterByLevel(ArrayList<HashMap<String, Object>> list, int levelValue){
		ArrayList<String> tmpList = new ArrayList<String>();
		for (int i = 0; i < list.size(); i++) {
			// Example: entries A=0, B=0, b1=2, X=-2, in that order. Selecting B gives levelValue
			// 1, so the result is [b1, X], kept in dataList order. secondIndex ends as the
			// dataList position of the last entry matched at that level, not a position in the
			// returned list.
			int level = (Integer) list.get(i).get(firstKey);
			String name = list.get(i).get(secondKey).toString();
			if(level == (levelValue+1)){// 得到wheel2数据列表
				tmpList.add(name);
				secondIndex = i;
			}
			if(level == -2){// 层级为-2的项也加入
				tmpList.add(name);
			}
		}
		return tmpList;
	}

	/**
	 * 获取第一级的全部item 并加入第一个list中
	 * @param list
	 * @return
	 */
	private ArrayList<String> extractTopLevel(
			ArrayList<HashMap<String, Object>> list) {
		ArrayList<String> topLevelList = new ArrayList<String>();
		for (int i = 0; i < list.size(); i++) {
			int level = (Integer) list.get(i).get(firstKey);
			String name = list.get(i).get(secondKey).toString();
			if(level == 0){
				topLevelList.add(name);// 得到第一级数据列表
			}else if(level == -1){// 层级为-1的项也属于第一级
				topLevelList.add(name);
			}
		}
		return topLevelList;
	}
	
	/**
	 * Packs the two picked strings into the array shape that OnDoublePickListener.onPicked takes.
	 */
	final String[] buildArray(String str1,String str2){
	    String[] array = {str1,str2};
	    return array;
	}
	
	public void setDoublePickerListener(OnDoublePickListener listener){
	    this.listener = listener;
	}
	
	public interface OnDoublePickListener {
		public void onPicked(String areaStrs[], int firstIndex, int secondIndex);
	}
	
	OnDoublePickListener listener;
	
	public void setCurrentValues(String firstValue ,String secondValue){
	    this.firstValue = firstValue;
	    this.secondValue = secondValue;
	}
	
	
	public void setKeys(String firstKey ,String secondKey){
	    
	    this.firstKey = firstKey;
	    this.secondKey = secondKey;
	}
	
	Handler handler = new DoubleRollHandler(this);

    public void setDataList(ArrayList<HashMap<String, Object>> dataList)
    {
        this.dataList = dataList;
    }
	
}
