/*
 * Supplies the rows of an autocomplete drop-down from the list passed to the constructor, which it
 * keeps by reference rather than copying. getView and getDropDownView both go through
 * createViewFromResource with the one-line drop-down layout, reusing a recycled view when given
 * one and writing the item's text into it. Filtering is handed to a WordFilter that getFilter
 * creates once with this adapter, giving it access to the package-visible objects list and lock.
 */
package com.bririren.cangjie;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Autocomplete备选词Adapter.</p>
 */
public final class ListTextAdapter extends BaseAdapter implements Filterable {

	ArrayList items;

	List objects;
	private WordFilter filter;
	final Object lock = new Object();
	private int textResourceId = 0;
	private boolean notifyOnChange = true;
	private Context context;
	private LayoutInflater inflater; // 用于实例化并填充 View
	private int resource; // 指定布局文件
	private int dropDownResource; // 指定 dropDown 中布局文件

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            相关的内容
	 * @param objs
	 *            要显示出的数据
	 */
	public ListTextAdapter(Context context, List objs) {
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.dropDownResource = android.R.layout.simple_dropdown_item_1line;
		// 不指定 resource， dropDown默认值赋给resource
		this.resource = android.R.layout.simple_dropdown_item_1line;
		this.objects = objs;
		// Zero means the row view itself is the TextView; any other value is looked up as a child
		// id in createViewFromResource.
		this.textResourceId = 0;
	}

	/**
	 * 根据数据源 objects 中数据项构建下拉框的 item，并将添加到下拉框中显示出来
	 */
	private View createViewFromResource(int position, View convertView,
			ViewGroup parent, int resource1) {
		View view;
		TextView text;

		if (convertView == null) {
			// Layout 的实例化
			view = inflater.inflate(resource1, parent, false);
		} else {
			view = convertView;
		}

		try {
			if (textResourceId == 0) {
				text = (TextView) view;
			} else {
				text = (TextView) view.findViewById(textResourceId);
			}
		} catch (ClassCastException e) {
			// Reached when the row root, or the view found by id, is not a TextView; the cast
			// failure becomes an IllegalStateException.
			Log.e("ArrayAdapter",
					"You must supply a resource ID for a TextView");
			throw new IllegalStateException(
					"ArrayAdapter requires the resource ID to be a TextView", e);
		}

		Object item = getItem(position);

		// 根据 item 的内容添加到 dropDown
		if (item instanceof CharSequence) {
			text.setText((CharSequence) item);
		} else {
			// Items that are not text show their toString(), so a null element would throw here.
			text.setText(item.toString());
		}

		return view;
	}

	public final int getCount() {
		return objects.size();
	}

	@Override
	public final View getDropDownView(int position, View convertView,
			ViewGroup parent) {
		return createViewFromResource(position, convertView, parent,
				dropDownResource);
	}

	/**
	 * 相应的Filter.
	 * 
	 * @return 相应的Filter
	 */
	public final Filter getFilter() {
		if (filter == null) {
			filter = new WordFilter(this);
		}
		return filter;
	}

	/**
	 * 
	 * @param position
	 *            背景的布局的位置
	 */
	public final Object getItem(int position) {
		return objects.get(position);
	}

	/**
	 * 
	 * @param position
	 *            背景的布局的位置
	 * @return 返回位置
	 */
	public final long getItemId(int position) {
		// The id is just the position, so it does not follow an item when the list changes.
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		return createViewFromResource(position, convertView, parent, resource);
	}

	public final void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		notifyOnChange = true;
	}
}
