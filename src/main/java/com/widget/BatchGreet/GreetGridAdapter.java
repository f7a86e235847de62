/*
 * Grid adapter that draws each presenter user as an avatar cell with a checkbox, in one of two
 * item layouts chosen by the presenter's nine-layout flag. It keeps no list of its own: count,
 * user data and checked state come from BatchGreetPresenter on each bind. A tap on a cell reaches
 * onClick, which asks the presenter to flip that user's flag and updates the checkbox only if the
 * presenter accepts.
 */
package com.widget.BatchGreet;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.activity.persenter.ImagePresenter;
import com.app.commonwidget.R;
import com.app.widget.CircleImageView;
import com.bumptech.glide.Glide;

public class GreetGridAdapter extends BaseAdapter implements View.OnClickListener{

	private Activity activity = null;
	private BatchGreetPresenter presenter = null;
	private ImagePresenter imagePresenter = null;
	private GridView gridView = null;
	
	
	public GreetGridAdapter(Activity activity, BatchGreetPresenter presenter, GridView gridView){
		this.activity = activity;
		this.presenter = presenter;
		this.gridView = gridView;
		this.imagePresenter = new ImagePresenter(R.drawable.avatar_default);
		
	}
		
	public void refresh(){
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return this.presenter.getUserCount();
	}

	/**
	 * Item and id are just the position; the cell builders read the user from the presenter by
	 * index.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Builds a nine-layout cell. The avatar height is 95% of the screen width split three ways,
	 * for example (int)(1080*0.95/3) = 342 px on a 1080 px screen, and the width wraps content
	 * with 8 px side margins. Glide loads the avatar with a default placeholder, and the name is
	 * set only when the nickname is not null.
	 */
	private View buildNineItem(int position,  View convertView, ViewGroup parent){
		GridItemHolder holder;
		if (convertView == null){
			convertView = View.inflate(activity, R.layout.item_batch_nine, null);
			holder = new GridItemHolder();
			holder.checkBox = (CheckBox)convertView.findViewById(R.id.cbx_item_seletor);
			holder.nineAvatar = (CircleImageView)convertView.findViewById(R.id.iv_batch_avatar);
			holder.nameText = (TextView)convertView.findViewById(R.id.txt_batch_name);
			convertView.setTag(holder);
		}else{
			holder = (GridItemHolder)convertView.getTag();
		}
		
		// Screen metrics are read again on every bind.
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, (int)(dm.widthPixels * 0.95 / 3) );
		param.setMargins(8, 0, 8, 0);
		holder.nineAvatar.setLayoutParams(param);	
		holder.nineAvatar.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

		Glide.with(this.activity).load(this.presenter.getUser(position).getAvatar_url()).centerCrop().placeholder(R.drawable.avatar_default).into(holder.nineAvatar);
		holder.nineAvatar.setBorder(15, 15);
		if (this.presenter.getUser(position).getNickname() != null){
			holder.nameText.setText(this.presenter.getUser(position).getNickname());
			holder.nameText.setGravity(Gravity.CENTER);
		}
					
		// Stored so onClick knows which presenter index a recycled view currently shows.
		holder.position = position;
		holder.checkBox.setChecked(this.presenter.isSelected(position));
		// This builder sets the listener on every bind, while buildGreetItem sets it only when it
		// creates the view.
		convertView.setOnClickListener(this);
		return convertView;
	}
	
	/**
	 * Builds the default cell: a square avatar whose side is 95% of the screen width divided by
	 * three, drawn through ImagePresenter.displayImageRound with 10 as its numeric argument.
	 */
	private View buildGreetItem(int position,  View convertView, ViewGroup parent){
		GridItemHolder holder;
		if (convertView == null){
			convertView = View.inflate(activity, R.layout.item_batch_greet, null);
			holder = new GridItemHolder();
			holder.checkBox = (CheckBox)convertView.findViewById(R.id.chb_widget_batch_greet_check);
			holder.greetAvatar = (ImageView)convertView.findViewById(R.id.img_widget_batch_greet_avatar);
			convertView.setTag(holder);
			convertView.setOnClickListener(this);
		}else{
			holder = (GridItemHolder)convertView.getTag();
		}
		
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		FrameLayout.LayoutParams param = new FrameLayout.LayoutParams( (int)(dm.widthPixels * 0.95 / 3) , (int)(dm.widthPixels * 0.95 / 3) );
		holder.greetAvatar.setLayoutParams(param);		
		this.imagePresenter.displayImageRound(this.presenter.getUser(position).getAvatar_url(), holder.greetAvatar, 10, null);
		holder.position = position;
		holder.checkBox.setChecked(this.presenter.isSelected(position));
		return convertView;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The flag is read on every bind, so it decides both the inflated layout and which builder
		// fills the holder.
		return this.presenter.isNineLayout() ? buildNineItem(position , convertView , parent):buildGreetItem(position,  convertView, parent);
	}

	/**
	 * Child views cached per cell: greetAvatar is filled only by the default builder, nineAvatar
	 * and nameText only by the nine builder.
	 */
	private class GridItemHolder{
		CheckBox checkBox;
		ImageView greetAvatar;
		CircleImageView nineAvatar;
		TextView nameText;
		int position;
	}

	/**
	 * Reads the current checkbox state, asks the presenter to store the opposite, and flips the
	 * box only when toggleSelection returns true. Example: unchecking the only checked cell
	 * returns false, so the box stays checked and the presenter shows a message. Views without a
	 * holder tag are ignored.
	 */
	@Override
	public void onClick(View v) {
		Object tag = v.getTag();
		if (tag != null){
			GridItemHolder holder = (GridItemHolder)tag;
			boolean checked = holder.checkBox.isChecked();
			if (this.presenter.toggleSelection(holder.position, !checked)){
				holder.checkBox.setChecked(checked ? false:true);
			}
		}
	}
	
}
