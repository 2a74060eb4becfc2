package com.syvovio.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;

import java.util.List;
import java.util.Map;

/**
 * The foot-find timeline: one row per stay point (keys "time", "address", "point"); tapping a row
 * with a point hands that point to the listener, which shows it on the map.
 */
public class TrailListAdapter extends BaseAdapter {

	public interface OnPointSelectListener {
		void onPointSelected(LatLng point);
	}

	private final Context context;
	private final List<Map<String, Object>> items;
	private OnPointSelectListener listener;

	public TrailListAdapter(Context context, List<Map<String, Object>> items) {
		this.context = context;
		this.items = items;
	}

	public void setLocationCallback(OnPointSelectListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout row = new LinearLayout(context);
		row.setPadding(16, 8, 16, 8);
		TextView time = new TextView(context);
		TextView address = new TextView(context);
		time.setTextColor(Color.parseColor("#4FD5D3"));
		address.setTextColor(Color.parseColor("#3c3c3c"));
		address.setPadding(16, 0, 0, 0);
		row.addView(time);
		row.addView(address);
		final Map<String, Object> item = items.get(position);
		time.setText(String.valueOf(item.get("time")));
		address.setText(item.get("address") == null ? "" : item.get("address").toString());
		if (item.get("point") != null) {
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onPointSelected((LatLng) item.get("point"));
					}
				}
			});
		}
		return row;
	}
}
