/*
 * Pages items into a ListView and restores both the first visible row and its pixel offset after
 * rows are dropped. setMode chooses between appending each page at the end (mode 0) and inserting
 * it at a given position (any other mode). startRefresh makes the next loadItems call clear the
 * list first. addItem, insertItem, removeItem and clear change the list without notifying, so
 * callers must call notifyDataSetChanged afterwards.
 */
package com.app.ui;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.app.util.Logger;

import java.util.ArrayList;
import java.util.List;

public abstract class PagedListAdapter<T> extends BaseAdapter {

	private List<T> items = null;
	private ListView listView = null;
	private int savedPosition = 0;
	private int savedOffset = 0;
	private boolean refreshing = false;
	private int mode=0;


	public PagedListAdapter(ListView listView)
	{
		items = new ArrayList<T>();
		this.listView = listView;
	}
	
	@Override
	public int getCount() 
	{
		return items.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return items.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}
	
	public T getItemAt(int position)
	{
		if (position < items.size())
			return items.get(position);
		
		return null;
	}
 
	public void loadItems(List<T> datalist, int startIndex)
	{
		// datalist must not be null here, because its size is read before the null check in the
		// four-argument overload; the whole page size is then passed as the count of rows to drop.
		loadItems(datalist, startIndex, datalist.size(), 0);
	}
	
	public void loadItems(List<T> datalist, int startIndex, int count)
	{
		loadItems(datalist, startIndex, count, 0);
	}	
	
	public void loadItems(List<T> datalist, int startIndex, int count, int position)
	{
		if (datalist == null || datalist.size() <= 0)
		{
			refreshing = false;
			return;
		}
		
		boolean needScroll = false;
		// A refresh starts over at the top. Because the list is now empty, the trim below in
		// mode 0 does not run.
		if (refreshing)
		{
			items.clear();
			needScroll = true;
			savedPosition = 0;
			savedOffset = 0;
		}
		
		if (mode == 0)
		{
			// 追加到末尾
			if (count > 0 && !items.isEmpty() && items.size() >= startIndex)
			{
				// 有旧的数据被刷新掉。
				savedPosition = listView.getFirstVisiblePosition();
				savedOffset = getFirstChildTop(listView);			

				for (int i = position; i < count; i++)
					items.remove(0);
				
				savedPosition -= count;
				needScroll = true;
			}

			items.addAll(datalist);
		
			Logger.info("datalist", "datalist.size=" + items.size());
		}
		else
		{
			// 插入到指定位置
			if (count > 0 && items.size() >= startIndex)
			{
				// 有旧的数据被刷新掉。
				int start = items.size() - count;
				// Removes count minus one rows from the end: with 30 rows and count 10, start is
				// 20 and indices 29 down to 21 go. The first visible row is then shifted forward
				// by the page size so the same rows stay in view when the page lands before them.
				for (int i = items.size() - 1; i > start; i--)
					items.remove(i);
				
				savedPosition = listView.getFirstVisiblePosition();
				savedOffset = getFirstChildTop(listView);
				savedPosition = savedPosition + datalist.size();
				
				needScroll = true;
			}			
			
			items.addAll(position, datalist);
		}
		
		notifyDataSetChanged();
		if (needScroll)
			listView.setSelectionFromTop(savedPosition, savedOffset);
		
		refreshing = false;
	}
	
	public void clear()
	{
		items.clear();
	}
	
	public void addItem(T item)
	{
		items.add(item);
	}
	
	public void insertItem(int position, T item)
	{
		items.add(position, item);
	}
	
	public void startRefresh()
	{
		refreshing = true;
		start2();		
	}
	
	public void stopRefresh()
	{
		refreshing = false;
		stop2();
	}
	
	protected abstract void start2();
	protected abstract void stop2();
	
	private int getFirstChildTop(ListView listView)
	{
		View ch = listView.getChildAt(0);
		
		return ch != null ? ch.getTop() : 0;
	}
	
	public void setMode(int mode) {
		this.mode = mode;
	}
	
	public void removeItem(int position)
	{
		items.remove(position);
	}
	
}
