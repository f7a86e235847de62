/*
 * Stand-in for the dmcbig MediaPicker's grid spacing (the library's missing parts; not served):
 * even gaps of the given size in px between the cells of a grid with spanCount columns.
 */
package dmcbig.mediapicker.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacingDecoration extends RecyclerView.ItemDecoration {

	private final int spanCount;
	private final int spacing;

	public SpacingDecoration(int spanCount, int spacing) {
		this.spanCount = spanCount;
		this.spacing = spacing;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		int position = parent.getChildAdapterPosition(view);
		int column = position % spanCount;
		outRect.left = column * spacing / spanCount;
		outRect.right = spacing - (column + 1) * spacing / spanCount;
		if (position >= spanCount) {
			outRect.top = spacing;
		}
	}
}
