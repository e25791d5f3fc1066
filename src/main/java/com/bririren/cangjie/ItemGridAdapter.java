/*
 * Adapts a list of MenuItem objects to grid cells. Each new cell inflates item_menu once and keeps
 * its views in an ItemViewHolder stored as the cell's tag; recycled cells reuse that holder. The
 * image is decoded from the item's file path on every getView call, and the path is also set as
 * the ImageView's tag.
 */
package com.bririren.cangjie;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

public final class ItemGridAdapter extends ArrayAdapter {

	private GridView gridView;

	public ItemGridAdapter(Activity activity, List objects, GridView gridView) {
		// Resource id 0 is passed because getView inflates its own layout instead of using the
		// ArrayAdapter default.
		super(activity, 0, objects);
		this.gridView = gridView;
	}

	/**
	 * Decodes the file at the path into a bitmap; on an IO failure it prints the stack trace and
	 * returns null, which leaves the ImageView blank.
	 */
	private static Bitmap loadBitmap(final String path) {
		Bitmap bitmap = null;
		try {
			FileInputStream in = new FileInputStream(path);
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	// ============================================================================
	// Extends ArrayAdapter
	// ============================================================================

	public final View getView(int position, View convertView, ViewGroup parent) {
		// The adapter was built with an Activity, so the context is cast back to reach its layout
		// inflater.
		Activity activity = (Activity) getContext();
		View rowView = convertView;

		// Only new cells are inflated; recycled cells already carry their holder as tag, which is
		// read back below.
		if (rowView == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			rowView = inflater.inflate(R.layout.item_menu, null);
			ItemViewHolder holder = new ItemViewHolder(rowView);
			rowView.setTag(holder);
		}

		ItemViewHolder viewHolder = (ItemViewHolder) rowView.getTag();
		MenuItem item = (MenuItem) getItem(position);
		String path = item.getImagePath();
		ImageView img = viewHolder.getItemImage();
		// The path is stored on the ImageView so the image source of a cell can be read from the
		// view itself.
		img.setTag(path);
		img.setImageBitmap(loadBitmap(path));

		viewHolder.getItemText().setText(item.getText());
		return rowView;

	}

}
