/*
 * Year, month and day wheels for picking a date, in one of two modes. Mode 1 offers years from
 * maxYear-100 to maxYear and starts at the selected year, month and day. Mode 2 offers years from
 * startYear to endYear and starts at the init date given to setRange. Callers set the mode and its
 * values and then call init, which builds the adapters, positions the wheels and attaches one
 * scroll listener to all three. onDateChanged resizes the day wheel to the chosen month, and
 * getDateTime reads the wheels back as a Date.
 */
package com.syvovio.activity.widget.other.datepicker;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.syvovio.mhomeo.R;

import java.util.Calendar;
import java.util.Date;

public class WheelTimePicker extends WheelPicker {

	private WheelView yearWheel;
	private WheelView monthWheel;
	private WheelView dayWheel;

	private NumericWheelAdapter yearAdapter;
	private NumericWheelAdapter monthAdapter;
	private NumericWheelAdapter dayAdapter;
	
	
	private int startYear;
	private int startMonth;
	private int startDay;
	private int endYear;
	private int endMonth;
	private int endDay;
	private int initYear;
	private int initMonth;
	private int initDay;
	
	private int selectedYear = 0;
	private int selectedMonth = 0;
	private int selectedDay = 0;
	private int maxYear = 0;
	
	
	//日期模式：1为显示最大年份之前，2为显示设置的区间；默认为1
	private int mode = 1;
	
	public WheelTimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void bindViews(View dateView) {
		yearWheel = (WheelView) dateView.findViewById(R.id.wheel_view_year);
		monthWheel = (WheelView) dateView.findViewById(R.id.wheel_view_month);
		dayWheel = (WheelView) dateView.findViewById(R.id.wheel_view_day);
	}
	
	
	/**
	 * 设置日期模式，非1或2时为1
	 * @param mode 日期模式
	 */
	public void setMode(int mode){
	    if(mode == 1||mode == 2){
	        this.mode = mode;
	    }else{
	        this.mode = 1;
	    }
	}
	
	/**
	 * 设置要显示的日期区间
	 * @param startYearTmp 起始年
	 * @param startMonthTmp 起始月
	 * @param startDayTmp 起始日
	 * @param endYearTmp 终止年
	 * @param endMonthTmp 终止月
	 * @param endDayTmp 终止日
	 * @param initYearTmp 初始年
	 * @param initMonthTmp 初始月
	 * @param initDayTmp 初始日
	 */
	public void setRange(int startYearTmp,int startMonthTmp,int startDayTmp,int endYearTmp,int endMonthTmp,int endDayTmp,int initYearTmp,int initMonthTmp,int initDayTmp){
	    startYear = startYearTmp;
	    startMonth = startMonthTmp;
	    startDay = startDayTmp;
	    endYear = endYearTmp;
	    endMonth = endMonthTmp;
	    endDay = endDayTmp;
	    
	    // A zero in any of the three init parts discards all three, and the picker starts at the
	    // start date instead.
	    if(initYearTmp == 0||initMonthTmp == 0||initDayTmp == 0){
	        initYear = startYear;
	        initDay = startDay;
	        initMonth = startMonth;
	    }else{
	        initYear = initYearTmp;
	        initMonth = initMonthTmp;
	        initDay = initDayTmp;
	    }
	    
	}

	@Override
	protected int getLayoutId() {
		return R.layout.ot_date_layout;
	}

	public void init() {
		prepareAdapters();
		// Mode 1 positions the wheels at the selected values and mode 2 at the init date; the two
		// branches differ only in that source.
		if(mode == 1){
			yearWheel.setAdapter(yearAdapter);
			yearWheel.setCurrentValue(selectedYear);
			monthWheel.setAdapter(monthAdapter);
			monthWheel.setCurrentValue(selectedMonth);
			dayWheel.setAdapter(dayAdapter);
			dayWheel.setCurrentValue(selectedDay);
		}
		if(mode == 2){
			yearWheel.setAdapter(yearAdapter);
			yearWheel.setCurrentValue(initYear);
			monthWheel.setAdapter(monthAdapter);
			monthWheel.setCurrentValue(initMonth);
			dayWheel.setAdapter(dayAdapter);
			dayWheel.setCurrentValue(initDay);
		}
		
		SteppedScroller.ScrollListener listener = createScrollListener();
		yearWheel.setScrollListener(listener);
		monthWheel.setScrollListener(listener);
		dayWheel.setScrollListener(listener);
		yearWheel.getCurrentItemString();
	}
	
	/**
	 * 滚轮滑动监听
	 * @return
	 */
	private SteppedScroller.ScrollListener createScrollListener() {
		return new PickerScrollListener(this);
	}
	
	public void onDateChanged(View DateView) {
		updateDayWheel(yearWheel, monthWheel);
	}

	/**
	 * 准备三个滚轮的适配器
	 */
	private void prepareAdapters() {
		int dayNum = 0;
		
    	// Each upper bound is passed as the last value plus one, as 13 is for month 12. For
    	// example, maxYear Y gives bounds Y-100 and Y+1, and a 30-day month gives day bounds 1 and
    	// 31.
    	if(mode == 1){
    		// The day count comes from the starting year and month, so the day wheel first fits
    		// that month. Mode 1 therefore needs the selected year and month set before init.
    		dayNum = getDaysInMonth(selectedYear, selectedMonth);
    		yearAdapter =  new NumericWheelAdapter(maxYear-100, maxYear+1, 1, "年");
    		monthAdapter = new NumericWheelAdapter(1, 13, 1, "月");
    		dayAdapter = new NumericWheelAdapter(1, dayNum+1, 1, "日");
    	}
    	if(mode == 2){
    		dayNum = getDaysInMonth(initYear, initMonth);
    		yearAdapter =  new NumericWheelAdapter(startYear, endYear+1, 1, "年");
    		monthAdapter = new NumericWheelAdapter(1, 13, 1, "月");
    		dayAdapter = new NumericWheelAdapter(1, dayNum+1, 1, "日");
    	}
	}
	
	/**
	 * 改变dateWheel的内容
	 * 
	 * @param yearView
	 * @param monthView
	 */
	private void updateDayWheel(WheelView yearView, WheelView monthView) {
		// Reads the wheels' current year and month, so a move to a shorter month rebuilds the day
		// wheel with fewer days.
		int dayNum = getDaysInMonth(yearView.getCurrentValue(),
				monthView.getCurrentValue());
		dayAdapter = new NumericWheelAdapter(1, dayNum+1, 1,
				"日");
		dayWheel.setAdapter(dayAdapter);
		monthAdapter.notifyDataChanged();
		this.dayAdapter.notifyDataChanged();
	}

	private int getDaysInMonth(int year, int month) {
		Calendar calendar = Calendar.getInstance();
		// 先置为1号，避免当前日期大于目标月天数时滚到下个月
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.YEAR, year);
		// Calendar months are zero-based, so month 2 becomes index 1, and getActualMaximum then
		// gives 28 or 29 depending on whether the year is a leap year.
		calendar.set(Calendar.MONTH, month - 1);
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}
	
	/**
	 * 获取当前选择时间
	 * @return
	 */
	public Date getDateTime() {
		Calendar calendar = Calendar.getInstance();
		// The month is shifted to Calendar's zero-based index. Hours, minutes and seconds are
		// zeroed, but milliseconds are not cleared and keep the current time's value.
		calendar.set(yearWheel.getCurrentValue(), monthWheel.getCurrentValue() - 1,
				dayWheel.getCurrentValue(), 0, 0, 0);
		return calendar.getTime();
	}

	public void setTimePickerListener(OnTimePickListener listener){
	    this.listener = listener;
	}
	
	public interface OnTimePickListener {
		public void onDateTimePicked(Date dateDate);
	}
	
	OnTimePickListener listener;
	
	public void setSelectedYear(int selectedYear)
    {
        this.selectedYear = selectedYear;
    }

    public void setSelectedMonth(int selectedMonth)
    {
        this.selectedMonth = selectedMonth;
    }

    public void setSelectedDay(int selectedDay)
    {
        this.selectedDay = selectedDay;
    }

    public void setMaxYear(int maxYear)
    {
        this.maxYear = maxYear;
    }
    
    Handler handler = new PickerHandler(this);

}
