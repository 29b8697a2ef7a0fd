/*
 * Fills a grid from the BACKGROUNDS table through an inline adapter whose positions follow the
 * table order. A tap saves the choice and closes the screen.
 */
package com.calderel.applockpro;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

/**
 * The ten lock screen backgrounds; a tap keeps its number, 1 to 10, as the lock screen index.
 */
public class SelectLockBgActivity extends Activity implements AdapterView.OnItemClickListener {

	/**
	 * The order of this table defines the saved index: position 0 is bg1 and saves 1.
	 */
	private static final int[] BACKGROUNDS = {
		R.drawable.lock_screen_style_bg1, R.drawable.lock_screen_style_bg2, R.drawable.lock_screen_style_bg3,
		R.drawable.lock_screen_style_bg4, R.drawable.lock_screen_style_bg5, R.drawable.lock_screen_style_bg6,
		R.drawable.lock_screen_style_bg7, R.drawable.lock_screen_style_bg8, R.drawable.lock_screen_style_bg9,
		R.drawable.lock_screen_style_bg10};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_bg);
		GridView grid = (GridView)findViewById(R.id.select_bg_grid);
		grid.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return(BACKGROUNDS.length);
			}

			@Override
			public Object getItem(int position) {
				return(BACKGROUNDS[position]);
			}

			@Override
			public long getItemId(int position) {
				return(position);
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled cell can be cast to ImageView, because this adapter creates nothing
				// else.
				ImageView image = (ImageView)convertView;
				if(image == null) {
					image = new ImageView(SelectLockBgActivity.this);
					image.setScaleType(ImageView.ScaleType.FIT_XY);
					// Each cell has a fixed height of 160 density-independent pixels, 320 pixels
					// at density 2.0, and the full column width. FIT_XY stretches each image to
					// fill it.
					image.setLayoutParams(new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, (int)(160 * getResources().getDisplayMetrics().density)));
				}
				image.setImageResource(BACKGROUNDS[position]);
				return(image);
			}
		});
		grid.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Adds one to the zero-based position, so position 0 stores 1 and position 9 stores 10.
		PrefsStore.setLockScreenIndex(this, position + 1);
		finish();
	}
}
