/*
 * Feeds a list view from a list of AppInfo and binds each row's icon, name and a locked or
 * unlocked image. setApps swaps in a new list and release drops it, and both redraw the view.
 */
package com.calderel.applockpro;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of the app list: icon, name and lock state.
 */
public class AppListAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	/**
	 * A raw list whose elements getView casts to AppInfo. It is null after release, and getCount
	 * then reports zero.
	 */
	private List apps;

	public AppListAdapter(Context context, List apps) {
		inflater = LayoutInflater.from(context);
		this.apps = apps;
	}

	public void setApps(List apps) {
		this.apps = apps;
		notifyDataSetChanged();
	}

	public void release() {
		apps = null;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return(apps == null ? 0 : apps.size());
	}

	@Override
	public Object getItem(int position) {
		// Relies on getCount: after release the count is zero, so the view asks for no position
		// here.
		return(apps.get(position));
	}

	@Override
	public long getItemId(int position) {
		return(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row already holds the three child views, so only a missing row is inflated.
		// Every field is set again because the old row showed another app.
		View row = convertView;
		if(row == null)
			row = inflater.inflate(R.layout.item_app, parent, false);
		AppInfo app = (AppInfo)apps.get(position);
		((ImageView)row.findViewById(R.id.item_icon)).setImageDrawable(app.icon);
		((TextView)row.findViewById(R.id.item_name)).setText(app.appName);
		((ImageView)row.findViewById(R.id.item_lock)).setImageResource(
			app.locked ? R.drawable.ic_locked : R.drawable.ic_unlocked);
		return(row);
	}
}
