/*
 * List adapter for the blocked users screen, built on a paged adapter base. Each row shows avatar,
 * name, sex icon, age and country. The row button asks the presenter to unblock that user, and a
 * tap on the row passes the user's id to the presenter's showMessage. The start2 and stop2 hooks
 * ask the presenter for the first or the next page, and reloadUsers pushes the presenter's current
 * page into the base list.
 */
package com.widget.BlackList;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.activity.persenter.ImagePresenter;
import com.app.commonwidget.R;
import com.app.model.ViewFinder;
import com.app.model.protocol.bean.BlackUserB;
import com.app.ui.ViewStyleUtil;
import com.app.ui.PagedListAdapter;
import com.app.widget.CircleImageView;

public class BlackListAdapter extends PagedListAdapter<BlackUserB> {

	private Context context;
	private BlackListPresenter presenter;
	private ImagePresenter imagePresenter;
	
	public BlackListAdapter(ListView listView, Context context, BlackListPresenter presenter) {
		super(listView);
		this.context = context;
		this.presenter = presenter;
		this.imagePresenter = new ImagePresenter(R.drawable.avatar_default);
	}
	
	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		final BlackUserB user = getItemAt(position);
		if (v == null) {
			v = View.inflate(context, R.layout.black_list_item, null);
		}
		CircleImageView head = (CircleImageView) ViewFinder.findViewCached(v, R.id.img_black_avatar);
		TextView nameText = (TextView) ViewFinder.findViewCached(v, R.id.txt_black_name);
		ImageView sexImage = (ImageView)ViewFinder.findViewCached(v, R.id.img_sex_black);
		TextView age = (TextView)ViewFinder.findViewCached(v, R.id.txt_black_age);
		TextView countryText = (TextView)ViewFinder.findViewCached(v, R.id.txt_black_country);
		ImageButton greetImageBtn = (ImageButton)ViewFinder.findViewCached(v, R.id.img_greet_black);
		
		head.setBorder(5,5);
		ViewStyleUtil.apply(head);
		this.imagePresenter.displayImageWithCacheable(user.getAvatar_url(), head);
		nameText.setText(user.getNickname());
		// Sex "0" gets the girl icon and any other value the boy icon; getSex must not return
		// null, since equals is called on it.
		if(user.getSex().equals("0")){
			sexImage.setImageResource(R.drawable.iv_sex_girl);
		}
		else{
			sexImage.setImageResource(R.drawable.iv_sex_boy);
		}
		age.setText(user.getAge()+"");
		countryText.setText(user.getCountry());
		greetImageBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String id=user.getId();
				// position is captured at bind time; when the unblock succeeds, the widget removes
				// that index.
				presenter.removeUser(id, position);
			}
		});
		v.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String id=user.getId()+"";
				presenter.showMessage(id);
				
			}
		});
		return v;
	}
	
	/**
	 * Does nothing when the page holds no users. Otherwise it passes the users along with twice
	 * their count and 0; for example, 10 users give 20.
	 */
	public void reloadUsers(){
		if (presenter.getPageData().getUsers().size() > 0) {
			this.loadItems(this.presenter.getPageData().getUsers(), this.presenter.getPageData().getUsers().size() * 2, 0);
		} 
	}

	/**
	 * Hook that reloads from page 1.
	 */
	@Override
	protected void start2() {
		presenter.loadFirstPage();
	}

	/**
	 * Hook that requests the following page, or only ends the loading state when there is none.
	 */
	@Override
	protected void stop2() {
		presenter.loadNextPage();
	}
}
