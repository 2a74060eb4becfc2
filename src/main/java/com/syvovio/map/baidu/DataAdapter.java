package com.syvovio.map.baidu;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.LinkedList;
import java.util.List;

/**
 * Adapter over an internal list that only grows through addItems until clear empties it. Binding
 * the last row asks the subclass to load more.
 */
public abstract class DataAdapter<T> extends BaseAdapter{

	private final List<T> items = new LinkedList<T>();
	
	public List<T> getItems(){
		return this.items;
	}
	public void addItems(List<T> items){
		// A null list is ignored and triggers no change notification.
		if(items != null){
			this.items.addAll(items);
			this.notifyDataSetChanged();
		}
	}
	
	public void clear(){
		items.clear();
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	
	@Override
	public Object getItem(int position) {
		// Positions past the end return null instead of throwing.
		return position > items.size() - 1 ? null : items.get(position);
	}

	
	@Override
	public long getItemId(int position) {
		return position;
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// This runs every time the last row is bound, including rebinds, so loadMore can be called
		// repeatedly.
		if(position == getCount() - 1){
			loadMore();
		}
		return getItemView(position, convertView, parent);
	}
	
	protected abstract View getItemView(int position, View convertView, ViewGroup parent);
	
	protected abstract void loadMore();
	
}
