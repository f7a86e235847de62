/*
 * Shows a full-width gift store popup as soon as it is constructed. Gifts are split into pages of
 * eight, and each page becomes a four-column grid in a ViewPager with a row of dot indicators. A
 * number selector sets how many of the chosen gift to send. The grid adapters share the static
 * selectedGifts map, which is cleared when a popup is created and when it is dismissed. Choosing a
 * gift stores its id and price and resets the count to 1. The send button passes the target, gift
 * id and count to the subclass's sendGift and closes the popup.
 */
package com.app.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.api.ServiceFactory;
import com.app.baseproduct.R;
import com.app.model.protocol.GiftP;
import com.app.model.protocol.bean.GiftB;
import com.app.util.CommonUtils2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 礼物商店弹框
 */
public abstract class GiftStorePopup extends PopupWindow implements View.OnClickListener {

	private Context context;
	private GiftP giftData = null;
	private View contentView = null;
	private View giftPopLayout = null;
	private LinearLayout indicatorLayout;
	private TextView numText;
	private TextView totalPriceText;
	private Button sendButton;
	private Button rechargeButton;
	private TextView moneyText;
	private String targetId = "";
	private View numSelectorView;

	/**
	 * Gifts per page; getPage pads short pages to this size with empty GiftB objects so that each
	 * grid gets the same number of cells.
	 */
	private int pageSize = 8;
	private List<List<GiftB>> giftPages = null;
	/** 存放所有GridView内部适配器的列表 */
	private List<GiftGridAdapter> adapters = new ArrayList<GiftGridAdapter>();
	/**
	 * Flat copy of the gift list built by buildPages and sliced into pages by getPage.
	 */
	private List<GiftB> allGifts = null;
	private List<View> pageViews = null;
	private List<ImageView> pageIndicators = null;
	private ViewPager viewPager;
	private int selectedGiftId = -1;
	/**
	 * Both stay -1 until a gift is chosen; the send handler checks selectedAmount for -1 before
	 * sending.
	 */
	private int selectedAmount = -1;
	private GiftGridAdapter.GiftClickListener giftSelectListener = new GiftGridAdapter.GiftClickListener() { // 礼物被点击的后的处理监听

		@Override
		public void onGiftClick(int giftId, int amount, int lastPage) {
			// Choosing another gift closes the number selector and restarts the count at 1, so the
			// total shown equals the gift's price.
			hideNumSelector();
			selectedGiftId = giftId;
			selectedAmount = amount;
			numText.setText("1");
			showTotalPrice(1, amount);

			// lastPage indexes adapters, whose order matches the page index each adapter was
			// created with, so the previously selected page redraws without its highlight.
			if (lastPage > -1) {
				adapters.get(lastPage).notifyDataSetChanged();
			}
		}
	};

	public GiftStorePopup(Context _context, View anchor, String targetId, GiftP gifts, int money) {
		context = _context;
		giftData = gifts;
		this.targetId = targetId;
		
		// A previous popup's selection may still be in the static map; clearing it here starts the
		// popup with nothing selected.
		if (selectedGifts != null) {
			selectedGifts.clear();
			selectedGifts = null;
		}
		if (contentView == null) {
			contentView = LayoutInflater.from(context).inflate(R.layout.popwindows_gift_store, null);
			moneyText = (TextView) contentView.findViewById(R.id.txt_have_money);
			rechargeButton = (Button) contentView.findViewById(R.id.btn_recharge_money);
			viewPager = (ViewPager) contentView.findViewById(R.id.view_pager_gift);
			indicatorLayout = (LinearLayout) contentView.findViewById(R.id.layout_small_zero);
			totalPriceText = (TextView) contentView.findViewById(R.id.txt_totalmoney_pay);
			numText = (TextView) contentView.findViewById(R.id.txt_total_nums);
			sendButton = (Button) contentView.findViewById(R.id.btn_send_gift);
			giftPopLayout = contentView.findViewById(R.id.layout_gift_popwindows);
			numSelectorView = contentView.findViewById(R.id.dialog_seletor_num);

			contentView.findViewById(R.id.ll).setOnClickListener(this);
			contentView.findViewById(R.id.layout_item_1).setOnClickListener(this);
			contentView.findViewById(R.id.layout_item_2).setOnClickListener(this);
			contentView.findViewById(R.id.layout_item_3).setOnClickListener(this);
			contentView.findViewById(R.id.layout_item_4).setOnClickListener(this);
			contentView.findViewById(R.id.layout_item_5).setOnClickListener(this);
			contentView.findViewById(R.id.layout_item_6).setOnClickListener(this);
			contentView.findViewById(R.id.layout_item_7).setOnClickListener(this);
			// Tags hold the counts offered by the number selector; onClick copies the tag into
			// numText and multiplies it by the gift's price.
			contentView.findViewById(R.id.layout_item_1).setTag("1314");
			contentView.findViewById(R.id.layout_item_2).setTag("520");
			contentView.findViewById(R.id.layout_item_3).setTag("188");
			contentView.findViewById(R.id.layout_item_4).setTag("66");
			contentView.findViewById(R.id.layout_item_5).setTag("30");
			contentView.findViewById(R.id.layout_item_6).setTag("10");
			contentView.findViewById(R.id.layout_item_7).setTag("1");

			sendButton.setOnClickListener(this);
			numText.setOnClickListener(this);
			giftPopLayout.setOnClickListener(this);
			rechargeButton.setOnClickListener(this);
			// Pages are built only when there is at least one gift. buildPages must run first
			// because the grid, indicator and pager setup all read giftPages, and setupViewPager
			// also needs the pageViews made by setupGridViews.
			if (gifts != null && gifts.getGifts().size() > 0) {
				buildPages();
				setupGridViews();
				setupIndicators();
				setupViewPager();
			}

			setContentView(contentView);
			setWidth(CommonUtils2.getScreenWidth(context));
			setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

			setBackgroundDrawable(new ColorDrawable(0xb0000000));
			setOutsideTouchable(true);
			setFocusable(true);
			setAnimationStyle(R.style.pop_gift_store_anim);
			// Dismissing clears the shared selection so that the adapters of a later popup do not
			// draw an old highlight.
			setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					if (selectedGifts != null) {
						selectedGifts.clear();
						selectedGifts = null;
					}
				}
			});
		}
		// The balance is written on each construction, after the view setup.
		moneyText.setText(money == 0 ? "0" : String.valueOf(money));
		showAtLocation(anchor, Gravity.NO_GRAVITY, 0, 0);

	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btn_send_gift) {// 发送礼物事件
			hideNumSelector();
			if (selectedAmount == -1) {
				showMessage(context.getResources().getString(R.string.txt_please_seletor_gift));
			} else {
				// The count is whatever numText shows: 1 after a gift is chosen, or a tag value
				// picked from the number selector.
				int num = Integer.valueOf(numText.getText().toString());
				sendGift(targetId, selectedGiftId, num);
				dismiss();
			}
		} else if (view.getId() == R.id.txt_total_nums) {// 数量
			if (numSelectorView.getVisibility() == View.GONE) {
				numSelectorView.setVisibility(View.VISIBLE);
			} else {
				numSelectorView.setVisibility(View.GONE);
			}
		} else if (view.getId() == R.id.layout_item_1 || view.getId() == R.id.layout_item_2
				|| view.getId() == R.id.layout_item_3 || view.getId() == R.id.layout_item_4
				|| view.getId() == R.id.layout_item_5 || view.getId() == R.id.layout_item_6
				|| view.getId() == R.id.layout_item_7) {
			numText.setText((String) view.getTag());
			hideNumSelector();
			// Without a chosen gift the count changes but the total is left as it is.
			if (selectedAmount > 0) {
				// e.g. the "520" item with a gift price of 3 shows a total of 1560.
				showTotalPrice(Integer.valueOf((String) view.getTag()), selectedAmount);
			}
		} else if (view.getId() == R.id.layout_gift_popwindows) {
			// A tap on the backdrop first closes an open number selector and dismisses the popup
			// only when the selector is already hidden.
			if (numSelectorView.getVisibility() == View.VISIBLE) {
				numSelectorView.setVisibility(View.GONE);
			} else {
				dismiss();
			}
		} else if (view.getId() == R.id.ll) {
			// Taps on this area only close the number selector.
			hideNumSelector();
		} else if (view.getId() == R.id.btn_recharge_money) {
			if (isShowing()) {
				dismiss();
			}
			hideNumSelector();
			ServiceFactory.getChatService().getNavigator().openMoneyPage();
		}
	}

	/**
	 * 隐藏选择数量的界面
	 */
	private void hideNumSelector() {
		if (numSelectorView.getVisibility() == View.VISIBLE) {
			numSelectorView.setVisibility(View.GONE);
		}
	}

	/**
	 * 将所选择的数量和对应的礼物价格显示在下面
	 */
	private void showTotalPrice(int count, int amount) {
		// e.g. a count of 10 at a price of 66 shows 660.
		totalPriceText.setText(String.valueOf(count * amount));
	}

	private void setupViewPager() {
		viewPager.setPageTransformer(true, new GiftPageTransformer());
		viewPager.setAdapter(new OptionAdapter(pageViews));
		// Setting the off-screen limit to the page count keeps every grid and its adapter alive
		// while swiping.
		viewPager.setOffscreenPageLimit(giftPages.size());
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			// Changing page closes the number selector and moves the highlighted dot.
			public void onPageSelected(int position) {
				hideNumSelector();
				updateIndicator(position);
			}

			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			public void onPageScrollStateChanged(int state) {
			}

		});
	}

	private void updateIndicator(int index) {

		for (int i = 0; i < pageIndicators.size(); i++) {
			if (index == i) {
				pageIndicators.get(i).setBackgroundDrawable(
						context.getResources().getDrawable(R.drawable.img_vp_point_presss_red));
			} else {
				pageIndicators.get(i).setBackgroundDrawable(
						context.getResources().getDrawable(R.drawable.img_vp_point_normal));
			}
		}

	}

	private void setupIndicators() {
		pageIndicators = new ArrayList<ImageView>();

		for (int i = 0; i < giftPages.size(); i++) {
			ImageView ivi = new ImageView(context);
			ivi.setBackgroundResource(R.drawable.img_vp_point_normal);
			LinearLayout.LayoutParams rawParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			// Dots are 15 x 15 pixels with 10 pixels on each side; the first dot starts
			// highlighted to match the pager's initial page.
			rawParams.leftMargin = 10;
			rawParams.rightMargin = 10;
			rawParams.width = 15;
			rawParams.height = 15;
			rawParams.gravity = Gravity.CENTER_VERTICAL;
			indicatorLayout.addView(ivi, rawParams);

			if (i == 0) {
				ivi.setBackgroundResource(R.drawable.img_vp_point_presss_red);
			}
			pageIndicators.add(ivi);
		}
	}

	private void setupGridViews() {
		pageViews = new ArrayList<View>();
		for (int i = 0; i < giftPages.size(); i++) {
			GridView gv = new GridView(context);
			// Each adapter receives its page index i, which keys its selection in selectedGifts
			// and matches its position in adapters.
			GiftGridAdapter adapter = new GiftGridAdapter(context, giftPages.get(i), i);
			gv.setAdapter(adapter);
			adapter.setOnGiftClickListener(giftSelectListener);
			adapters.add(adapter);
			gv.setNumColumns(4);
			gv.setHorizontalSpacing(2);
			gv.setVerticalSpacing(2);
			gv.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			gv.setCacheColorHint(0);
			gv.setPadding(0, 4, 0, 4);
			gv.setVerticalScrollBarEnabled(false);
			gv.setSelector(context.getResources().getDrawable(R.drawable.seleter_gift_item));
			gv.setOverScrollMode(ViewPager.OVER_SCROLL_NEVER);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			gv.setLayoutParams(params);
			gv.setGravity(Gravity.CENTER);
			pageViews.add(gv);
		}
	}

	private void buildPages() {
		allGifts = new ArrayList<GiftB>();
		giftPages = new ArrayList<List<GiftB>>();
		for (GiftB gift : giftData.getGifts()) {
			allGifts.add(gift);
		}
		// 整数除法后加0.1,向上取整得到页数
		int pageCount = (int) Math.ceil(allGifts.size() / pageSize + 0.1);
		// The count uses integer division before adding 0.1, e.g. 10 gifts give 10 / 8 = 1, then
		// ceil(1.1) = 2 pages.
		for (int pageNo = 0; pageNo < pageCount; pageNo++)
			giftPages.add(getPage(pageNo));
	}

	private List<GiftB> getPage(int pageNo) {
		// e.g. page 1 of 10 gifts: start 8, end 16 clamped to 10, so 2 gifts followed by 6 empty
		// GiftB padding cells.
		int start = pageNo * pageSize;
		int end = start + pageSize;
		if (end > allGifts.size())
			end = allGifts.size();
		List<GiftB> pageItems = new ArrayList<GiftB>();
		try {
			pageItems.addAll(allGifts.subList(start, end));

			if (pageItems.size() < pageSize) {
				for (int i = pageItems.size(); i < pageSize; i++) {
					GiftB giftB = new GiftB();
					pageItems.add(giftB);
				}
			}
		} catch (Exception e) {

		}
		return pageItems;
	}

	/*
	 * 存放已选择的礼品在GridView里的索引
	 */
	public static Map<String, String> selectedGifts = null;

	/**
	 * 发送礼物
	 */
	protected abstract void sendGift(String targetId, int giftId, int giftSku);

	/**
	 * Called to tell the user that no gift has been chosen when send is pressed.
	 */
	protected abstract void showMessage(String msg);
}
