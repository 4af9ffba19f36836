/*
 * Feeds a RecyclerView with one ItemView per entry of a Search's items. Each view is made full
 * width with a wrapped height, then bound to the item at its position.
 */
package unnamed;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.telrato.android.ui.views.ItemView;
import com.telrato.data.Search;

/** One ItemView row per item of the search. */
public class ItemListAdapter extends RecyclerView.Adapter<ItemListAdapter.ItemHolder> {

	static class ItemHolder extends RecyclerView.ViewHolder {
		final ItemView view;

		ItemHolder(ItemView view) {
			super(view);
			this.view = view;
		}
	}

	private final Search search;

	public ItemListAdapter(Search search) {
		this.search = search;
	}

	@Override
	public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// The parent's context is cast to Activity, so the RecyclerView must belong to an
		// activity.
		ItemView view = new ItemView((Activity) parent.getContext(), true);
		view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
				RecyclerView.LayoutParams.WRAP_CONTENT));
		return new ItemHolder(view);
	}

	@Override
	public void onBindViewHolder(ItemHolder holder, int position) {
		holder.view.set(search.items.get(position), true);
	}

	@Override
	public int getItemCount() {
		// A null search or a null item list counts as empty, so no row gets bound.
		return search == null || search.items == null ? 0 : search.items.size();
	}
}
