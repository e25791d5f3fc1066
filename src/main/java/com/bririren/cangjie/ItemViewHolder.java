/*
 * Caches the text and image child views of one list row. Each child is looked up by id in the
 * wrapped view on its first request, and the stored reference is returned after that.
 */
package com.bririren.cangjie;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class ItemViewHolder {
    private View itemView;
    private TextView textView;
    private ImageView imageView;

    public ItemViewHolder(final View view) {
        this.itemView = view;
    }

    public final TextView getItemText() {
        // A null lookup result is not kept, so a row without this child repeats findViewById on
        // every call.
        if (this.textView == null) {
            this.textView = (TextView) this.itemView.findViewById(R.id.item_text);
        }
        return this.textView;
    }

    public final ImageView getItemImage() {
        if (this.imageView == null) {
            this.imageView = (ImageView) this.itemView.findViewById(R.id.item_image);
        }
        return this.imageView;
    }
}
