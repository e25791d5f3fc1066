/*
 * Filters the owning adapter's strings and publishes the matches back into its objects list. The
 * first run copies objects into items as the full master list, so every later filter starts from
 * all values and not from an earlier result. Matching is case-insensitive: a value passes if it
 * starts with the prefix or if any space-separated word in it contains the prefix.
 */
package com.bririren.cangjie;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

final class WordFilter extends Filter {

	final ListTextAdapter owner;

	WordFilter(ListTextAdapter owner) {
		this.owner = owner;
	}

	protected final Filter.FilterResults performFiltering(CharSequence prefix) {
		Filter.FilterResults results = new Filter.FilterResults();

		// The master copy is taken under the owner's lock before any result is published, because
		// publishResults replaces objects.
		if (owner.items == null) {
			synchronized (owner.lock) {
				owner.items = new ArrayList<String>(owner.objects);
			}
		}

		// A null or empty prefix returns a copy of every item.
		if (prefix == null || prefix.length() == 0) {
			synchronized (owner.lock) {
				ArrayList list = new ArrayList(owner.items);
				results.values = list;
				results.count = list.size();
			}
		} else {
			String prefixString = prefix.toString().toLowerCase();

			ArrayList values = owner.items;
			int count = values.size();

			ArrayList newValues = new ArrayList(count);

			for (int i = 0; i < count; i++) {
				Object value = values.get(i);
				String valueText = value.toString().toLowerCase();

				if (valueText.startsWith(prefixString)) {
					newValues.add(value);
				} else {
					// Words are split on single spaces, so a value with no spaces is checked only
					// as one whole word.
					String words[] = valueText.split(" ");
					for (String word : words) {
						// Also matches a later word that starts with or contains the prefix; for
						// example "pl" and "an" match "the plan" through "plan".
						if (word.indexOf(prefixString) >= 0) {
							newValues.add(value);
							break;
						}
					}
				}
			}

			results.values = newValues;
			results.count = newValues.size();
		}
		return results;
	}

	protected final void publishResults(CharSequence constraint, Filter.FilterResults results) {
		owner.objects = (List<String>) results.values;
		// Zero matches invalidates the data instead of only reporting a change.
		if (results.count > 0) {
			owner.notifyDataSetChanged();
		} else {
			owner.notifyDataSetInvalidated();
		}
	}
}
