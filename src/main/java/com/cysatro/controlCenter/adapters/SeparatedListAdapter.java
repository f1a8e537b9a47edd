package com.cysatro.controlCenter.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

import com.cysatro.controlCenter.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Joins several adapters into one list, each section led by a header row (project_list_header)
 * that shows the section's name. Header rows are not enabled, so they can't be clicked; getItem
 * gives the section adapter's item for every other row.
 */
public class SeparatedListAdapter extends BaseAdapter {

	private static final int TYPE_SECTION_HEADER = 0;

	private final List<Adapter> mSections = new ArrayList<Adapter>();
	// Section names, in the same order as mSections
	private final ArrayAdapter<String> mHeaders;

	public SeparatedListAdapter(Context context) {
		mHeaders = new ArrayAdapter<String>(context, R.layout.project_list_header);
	}

	public void addSection(String section, Adapter adapter) {
		mHeaders.add(section);
		mSections.add(adapter);
		notifyDataSetChanged();
	}

	public void clearSections() {
		mHeaders.clear();
		mSections.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		int count = 0;
		for (Adapter adapter : mSections) {
			count += adapter.getCount() + 1;
		}
		return count;
	}

	/**
	 * The section's name for a header row, else the section adapter's item.
	 */
	@Override
	public Object getItem(int position) {
		for (int i = 0; i < mSections.size(); i++) {
			Adapter adapter = mSections.get(i);
			int size = adapter.getCount() + 1;

			if (position == 0) {
				return mHeaders.getItem(i);
			}
			if (position < size) {
				return adapter.getItem(position - 1);
			}
			position -= size;
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * One type for headers, then each section's own types, offset so they don't overlap.
	 */
	@Override
	public int getViewTypeCount() {
		int total = 1;
		for (Adapter adapter : mSections) {
			total += adapter.getViewTypeCount();
		}
		return total;
	}

	@Override
	public int getItemViewType(int position) {
		int type = 1;
		for (Adapter adapter : mSections) {
			int size = adapter.getCount() + 1;

			if (position == 0) {
				return TYPE_SECTION_HEADER;
			}
			if (position < size) {
				return type + adapter.getItemViewType(position - 1);
			}
			position -= size;
			type += adapter.getViewTypeCount();
		}
		return -1;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return getItemViewType(position) != TYPE_SECTION_HEADER;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		for (int i = 0; i < mSections.size(); i++) {
			Adapter adapter = mSections.get(i);
			int size = adapter.getCount() + 1;

			if (position == 0) {
				return mHeaders.getView(i, convertView, parent);
			}
			if (position < size) {
				return adapter.getView(position - 1, convertView, parent);
			}
			position -= size;
		}
		return null;
	}
}
