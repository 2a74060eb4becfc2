/*
 * Shows a fixed table of family grades: a header row followed by one row per score range, each row
 * holding a grade number, a name from resources and the range text. The adapter builds its list
 * once at construction by pairing the gradeRanges array with the family_grade_names string array
 * by index. The back button's listener is a FamilyGradeCloseListener that receives this activity.
 */
package com.syvovio.activity.family;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.syvovio.activity.NetworkActivity;
import com.syvovio.inject.ViewId;
import com.syvovio.mhomeo.R;

import java.util.ArrayList;

public class FamilyGradeActivity extends NetworkActivity {

    @ViewId(id = R.id.list_family_grade)
    private ListView gradeList;

    /**
     * Ten score ranges in grade order; the array's length sets the number of grade rows, so
     * family_grade_names needs at least that many entries or loadItems throws
     * ArrayIndexOutOfBoundsException.
     */
    private String[] gradeRanges = {
            "0-400",
            "400-1400",
            "1400-3200",
            "3200-6000",
            "6000-10000",
            "10000-15400",
            "15400-22400",
            "22400-31200",
            "31200-42000",
            "超过42000"
    };

    @Override
    protected void onCreate10(Bundle savedInstanceState) {
        super.onCreate10(savedInstanceState);
        gradeList.setAdapter(new GradeAdapter());
        findViewById(R.id.btn_back_2_main).setOnClickListener(new FamilyGradeCloseListener(this));
    }

    private class GradeViewHolder {
        TextView gradeView;
        TextView nameView;
        TextView standardView;
    }

    /**
     * 家庭等级列表适配器
     */
    private class GradeAdapter extends BaseAdapter {
        private ArrayList<GradeItem> items = null;

        public GradeAdapter() {
            loadItems();
        }

        private void loadItems() {
            items = new ArrayList<GradeItem>();
            Resources resources = getResources();
            String[] grades = resources.getStringArray(R.array.family_grade_names);
            // The column titles occupy index 0, so grade i ends up at list position i.
            GradeItem title = new GradeItem(resources.getString(R.string.grade),
                    resources.getString(R.string.family_grade_name), resources.getString(R.string.family_grade_standard));
            items.add(title);
            for (int i = 0, size = gradeRanges.length; i < size; i++) {
                // Grade numbers start at 1: i = 0 gives "1", grades[0] and "0-400"; i = 9 gives
                // "10", grades[9] and the last range.
                GradeItem gradeItem = new GradeItem(String.valueOf(i + 1), grades[i], gradeRanges[i]);
                items.add(gradeItem);
            }
        }

        @Override
        public int getCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // A non-empty list is indexed directly, so an out-of-range position throws instead of
            // returning null.
            return items != null && items.size() > 0 ? items.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // Every row reports ID 0, so rows cannot be told apart by ID.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GradeItem item = items.get(position);
            GradeViewHolder holder;
            
            // The holder caches the three TextViews on the row view, so recycled rows skip the
            // findViewById lookups.
            if (convertView == null) {
                holder = new GradeViewHolder();
                convertView = LayoutInflater.from(FamilyGradeActivity.this).inflate(R.layout.item_family_grade, null);
                holder.gradeView = (TextView)convertView.findViewById(R.id.txt_grade);
                holder.nameView = (TextView)convertView.findViewById(R.id.txt_name);
                holder.standardView = (TextView)convertView.findViewById(R.id.txt_stadard);
                convertView.setTag(holder);
            } else {
                holder = (GradeViewHolder)convertView.getTag();
            }

            holder.gradeView.setText(item.grade);
            holder.nameView.setText(item.name);
            holder.standardView.setText(item.standard);
            // The header row uses a different background from the grade rows; both branches set
            // all three backgrounds because a recycled view may last have shown the other kind of
            // row.
            if(position == 0) {
                holder.gradeView.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_right_back);
                holder.nameView.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_right_back);
                holder.standardView.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_right_back);
            } else {
                holder.gradeView.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_right);
                holder.nameView.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_right);
                holder.standardView.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_right);
            }
            return convertView;
        }
    }

    /**
     * 家庭等级
     */
    private class GradeItem {
        /**
         * One row's three display strings; the header row uses the same type to carry the column
         * titles.
         */
        public String grade;
        public String name;
        public String standard;

        public GradeItem(String grade, String name, String standard) {
            this.grade = grade;
            this.name = name;
            this.standard = standard;
        }
    }

}
