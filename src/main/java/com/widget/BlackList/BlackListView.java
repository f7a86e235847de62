/*
 * Presenter callbacks for list load results and for removing an unblocked row.
 */
package com.widget.BlackList;

public interface BlackListView extends BlackListBaseView{

	public void onListLoaded(boolean isFinal);

	public void measureWidth(int pendingPosition);
}
