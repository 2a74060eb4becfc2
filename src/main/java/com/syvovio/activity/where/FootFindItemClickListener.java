/*
 * Handles a tap on a day in the calendar strip. The tap records the selected position, moves the
 * highlight colour from the previous weekday label to the new one, writes the date into the title,
 * and requests that day's history with code 10800.
 */
package com.syvovio.activity.where;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

class FootFindItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final FootFindActivity footFindActivity;

    FootFindItemClickListener(FootFindActivity footFindActivity) {
        this.footFindActivity = footFindActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) { //选择日历日期
        footFindActivity.selectedDay = position;
        footFindActivity.calendarAdapter.setSelectedPosition(position);
        // previousDay remembers the highlighted label so the next tap can reset its colour. Both
        // positions index weekdayIds, so a position outside that array throws.
        if (footFindActivity.selectedDay != footFindActivity.previousDay) {
            TextView previousDayDate = (TextView) footFindActivity.findViewById(footFindActivity.weekdayIds[footFindActivity.previousDay]);
            TextView selectedDayDate = (TextView) footFindActivity.findViewById(footFindActivity.weekdayIds[footFindActivity.selectedDay]);
            previousDayDate.setTextColor(Color.parseColor("#3c3c3c"));
            selectedDayDate.setTextColor(Color.parseColor("#4FD5D3"));
            footFindActivity.previousDay = footFindActivity.selectedDay;
        }
        footFindActivity.calendarAdapter.notifyDataSetChanged();
        //获取该星期位置的月份
        String month = footFindActivity.calendarAdapter.getMonthText(position);
        String day = footFindActivity.calendarAdapter.getDateText(footFindActivity.selectedDay);

        // Month and day text must parse as integers. The month is passed minus one, so month text
        // "3" reaches formatDate as 2.
        int m = Integer.parseInt(month);
        footFindActivity.calendarTitle.setText(footFindActivity.formatDate(footFindActivity.calendarAdapter.getYear(position), m - 1, Integer.parseInt(day)));

        footFindActivity.loadHistory(10800);
    }
}
