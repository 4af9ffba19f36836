/*
 * Adds a fixed gap under each RecyclerView item by setting only the bottom offset.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/** Puts 8 dp of space below every row of the list. */
public class SpacingDecoration extends RecyclerView.ItemDecoration {

	private final int space;

	public SpacingDecoration(Context context) {
		// Rounded up so the gap is never smaller than 8 dp. At density 1.5 it is exactly 12 px; at
		// density 1.33 it is 10.64, which gives 11 px.
		space = (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
				context.getResources().getDisplayMetrics()));
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		outRect.set(0, 0, 0, space);
	}
}
