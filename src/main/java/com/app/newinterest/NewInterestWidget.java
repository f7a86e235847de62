/*
 * Edits seven interest categories, each shown as a clickable row with a text summary. Each
 * category keeps an id, name and detail string. initViews and bindData seed them from the host's
 * form, and onActivityResult overwrites one category when a selector returns. After each change,
 * rebuildArrays flattens the values into idArray and detailArray, and submit publishes those as an
 * InterestInfo. initViews must run before initData, because bindData reads the userInfo, itemIds
 * and tagValues that initViews loads.
 */
package com.app.newinterest;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.app.activity.persenter.Presenter;
import com.app.api.ServiceFactory;
import com.app.model.protocol.UserEditeBackB;
import com.app.ui.BaseView;
import com.app.ui.BaseWidget;
import com.app.userinfowidget.R;
import com.app.util.CommonUtils;

import de.greenrobot.event.EventBus;

public class NewInterestWidget extends BaseWidget implements View.OnClickListener {

    private View foodsLayout, sportsLayout, musicLayout, oppositesLayout, movieLayout, bookLayout, footprintLayout;
    private TextView foodsText, sportsText, musicText, oppositesText, movieText, bookText, footprintText;
    private UserEditeBackB userInfo;
    private String[] itemIds;
    private String[] tagValues;
    private NewInterestView view;

    /**
     * Per-category state, in the fixed order foods, sports, music, opposites, movie, book,
     * footprint; the same order indexes every array below.
     */
    private String foodsId, sportsId, musicId, oppositesId, movieId, bookId, footprintId;
    private String foodsName, sportsName, musicName, oppositesName, movieName, bookName, footprintName;
    private String foodsDetail, sportsDetail, musicDetail, oppositesDetail, movieDetail, bookDetail, footprintDetail;
    private String[] idArray;
    /**
     * Fourteen entries: the seven names, then the seven details, the same layout bindData reads
     * from tagValues.
     */
    private String[] detailArray;
    private InterestInfo interestInfo;


    public NewInterestWidget(Context context) {
        super(context);
    }

    public NewInterestWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewInterestWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void initViews() {
        inflateLayout(R.layout.layout_user_interest);
        foodsLayout = findViewById(R.id.layout_user_foods);
        sportsLayout = findViewById(R.id.layout_user_sports);
        musicLayout = findViewById(R.id.layout_user_music);
        oppositesLayout = findViewById(R.id.layout_user_opposites);
        movieLayout = findViewById(R.id.layout_user_movie);
        bookLayout = findViewById(R.id.layout_user_book);
        footprintLayout = findViewById(R.id.layout_user_footprint);
        foodsText = (TextView) findViewById(R.id.txt_user_foods);
        sportsText = (TextView) findViewById(R.id.txt_user_sports);
        musicText = (TextView) findViewById(R.id.txt_user_music);
        oppositesText = (TextView) findViewById(R.id.txt_user_opposites);
        movieText = (TextView) findViewById(R.id.txt_user_movie);
        bookText = (TextView) findViewById(R.id.txt_user_book);
        footprintText = (TextView) findViewById(R.id.txt_user_footprint);
        // getForm() goes through view, so setWidgetView must run before initViews.
        userInfo = (UserEditeBackB) getForm().getData();
        itemIds = getForm().getItemIds();
        tagValues = getForm().getTagValues();
    }

    private InterestForm getForm() {
        return view.getForm();
    }

    @Override
    public void setWidgetView(BaseView baseView) {
        view = (NewInterestView) baseView;
    }

    @Override
    protected void initData() {
        bindData();
    }

    /**
     * Results arrive under the extras key "4" and are applied only when the result code is 4.
     * Index 0 is the category title, and 1 to 3 are ids, names and detail, matching the
     * four-element array ShowInterestWidget.submit sends. A three-element array has ids at index
     * 0, matches no title, and changes no field.
     */
    public void onActivityResult(int p_requestCode, int p_resultCode,
                                    Intent p_data) {
        if (p_data != null) {
            String requestCode = String.valueOf(4);
            Bundle extras = p_data.getExtras();
            String[] result = extras.getStringArray(requestCode);
            if (p_resultCode == 4) {
                // The category is found by comparing with the localized title resource, so onClick
                // must pass the same resource to showSelector or the result is dropped.
                if (result[0].equals(getResString(R.string.string_interest_foods_title))) {
                    //饮食
                    foodsId = "";
                    foodsId = result[1];
                    foodsName = "";
                    foodsName = result[2];
                    foodsDetail = "";
                    foodsDetail = result[3];
                    foodsText.setText(CommonUtils.concatWithComma(foodsDetail, foodsName));
                } else if (result[0].equals(getResString(R.string.string_interest_sports_title))) {
                    //运动
                    sportsId = "";
                    sportsId = result[1];
                    sportsName = "";
                    sportsName = result[2];
                    sportsDetail = "";
                    sportsDetail = result[3];
                    sportsText.setText(CommonUtils.concatWithComma(sportsDetail, sportsName));

                } else if (result[0].equals(getResString(R.string.string_interest_music_title))) {
                    //音乐
                    musicId = "";
                    musicId = result[1];
                    musicName = "";
                    musicName = result[2];
                    musicDetail = "";
                    musicDetail = result[3];
                    musicText.setText(CommonUtils.concatWithComma(musicDetail, musicName));
                } else if (result[0].equals(getResString(R.string.string_interest_opposites_title))) {
                    //异性
                    oppositesId = "";
                    oppositesId = result[1];
                    oppositesName = "";
                    oppositesName = result[2];
                    oppositesDetail = "";
                    oppositesDetail = result[3];
                    oppositesText.setText(CommonUtils.concatWithComma(oppositesDetail, oppositesName));
                } else if (result[0].equals(getResString(R.string.string_interest_movie))) {
                    //影视
                    movieId = "";
                    movieId = result[1];
                    movieName = "";
                    movieName = result[2];
                    movieDetail = "";
                    movieDetail = result[3];
                    movieText.setText(CommonUtils.concatWithComma(movieDetail, movieName));
                } else if (result[0].equals(getResString(R.string.string_interest_book))) {
                    //图书
                    bookId = "";
                    bookId = result[1];
                    bookName = "";
                    bookName = result[2];
                    bookDetail = "";
                    bookDetail = result[3];
                    bookText.setText(CommonUtils.concatWithComma(bookDetail, bookName));
                } else if (result[0].equals(getResString(R.string.string_interest_footprint))) {
                    //足迹
                    footprintId = "";
                    footprintId = result[1];
                    footprintName = "";
                    footprintName = result[2];
                    footprintDetail = "";
                    footprintDetail = result[3];
                    footprintText.setText(CommonUtils.concatWithComma(footprintDetail,footprintName));
                }
            }
            // Runs for any non-null data, even when no branch matched, so the arrays always
            // reflect the current fields.
            rebuildArrays();
        }
    }

    /**
     * The arrays hold the String references current at call time; fields reassigned later are not
     * seen until this runs again.
     */
    private void rebuildArrays() {
        idArray = null;
        idArray = new String[]{
                foodsId, sportsId, musicId, oppositesId, movieId, bookId, footprintId
        };
        // From here on, detailArray is the only copy of the names and details this widget keeps.
        tagValues = null;
        detailArray = new String[]{
                foodsName, sportsName, musicName, oppositesName, movieName, bookName, footprintName,
                foodsDetail, sportsDetail, musicDetail, oppositesDetail, movieDetail, bookDetail, footprintDetail
        };
    }


    /**
     * Returns early when userInfo is null or either array is empty; idArray and detailArray then
     * stay null until a selector result arrives, so submit would publish nulls. Otherwise itemIds
     * needs at least 7 entries and tagValues at least 14. Category i reads itemIds[i],
     * tagValues[i] and tagValues[i + 7], for example movie (index 4) reads itemIds[4],
     * tagValues[4] and tagValues[11].
     */
    private void bindData() {
        if (userInfo == null || itemIds.length <= 0 || tagValues.length <= 0) {
            return;
        }
        foodsId = nonNull(itemIds[0]);
        sportsId = nonNull(itemIds[1]);
        musicId = nonNull(itemIds[2]);
        oppositesId = nonNull(itemIds[3]);
        movieId = nonNull(itemIds[4]);
        bookId = nonNull(itemIds[5]);
        footprintId = nonNull(itemIds[6]);

        foodsName = nonNull(tagValues[0]);
        sportsName = nonNull(tagValues[1]);
        musicName = nonNull(tagValues[2]);
        oppositesName = nonNull(tagValues[3]);
        movieName = nonNull(tagValues[4]);
        bookName = nonNull(tagValues[5]);
        footprintName = nonNull(tagValues[6]);

        foodsDetail = nonNull(tagValues[7]);
        sportsDetail = nonNull(tagValues[8]);
        musicDetail = nonNull(tagValues[9]);
        oppositesDetail = nonNull(tagValues[10]);
        movieDetail = nonNull(tagValues[11]);
        bookDetail = nonNull(tagValues[12]);
        footprintDetail = nonNull(tagValues[13]);


        // Each summary is built by CommonUtils from the detail first, then the name.
        foodsText.setText(CommonUtils.concatWithComma(foodsDetail, foodsName));
        sportsText.setText(CommonUtils.concatWithComma(sportsDetail, sportsName));
        musicText.setText(CommonUtils.concatWithComma(musicDetail, musicName));
        oppositesText.setText(CommonUtils.concatWithComma(oppositesDetail, oppositesName));
        movieText.setText(CommonUtils.concatWithComma(movieDetail, movieName));
        bookText.setText(CommonUtils.concatWithComma(bookDetail, bookName));
        footprintText.setText(CommonUtils.concatWithComma(footprintDetail, footprintName));

        rebuildArrays();

    }

    /**
     * Turns a null from the form into an empty string, so row texts and arrays built in bindData
     * hold no null.
     */
    public String nonNull(String string) {
        if (string == null) {
            return "";
        } else {
            return string;
        }
    }

    /**
     * All seven rows share this widget as listener; onClick tells them apart by view id.
     */
    @Override
    protected void initListeners() {
        foodsLayout.setOnClickListener(this);
        sportsLayout.setOnClickListener(this);
        musicLayout.setOnClickListener(this);
        oppositesLayout.setOnClickListener(this);
        movieLayout.setOnClickListener(this);
        bookLayout.setOnClickListener(this);
        footprintLayout.setOnClickListener(this);
    }

    @Override
    public Presenter getPresenter() {
        return null;
    }

    /**
     * Each row passes its category's option list from userInfo, its current id string as the
     * preselection, and its title resource, which comes back as result[0] in onActivityResult.
     */
    @Override
    public void onClick(View p_v) {
        int viewId = p_v.getId();
        if (viewId == R.id.layout_user_foods) {
            //饮食
            view.showSelector(userInfo.getFoods_options(), foodsId, getResString(R.string.string_interest_foods_title), foodsDetail);
        } else if (viewId == R.id.layout_user_sports) {
            //运动
            view.showSelector(userInfo.getSports_options(), sportsId, getResString(R.string.string_interest_sports_title), sportsDetail);
        } else if (viewId == R.id.layout_user_music) {
            //音乐
            view.showSelector(userInfo.getMusics_options(), musicId, getResString(R.string.string_interest_music_title), musicDetail);

        } else if (viewId == R.id.layout_user_opposites) {
            //异性
            view.showSelector(userInfo.getOpposites_options(), oppositesId, getResString(R.string.string_interest_opposites_title), oppositesDetail);

        } else if (viewId == R.id.layout_user_movie) {
            //影视
            view.showSelector(userInfo.getMovies_options(), movieId, getResString(R.string.string_interest_movie), movieDetail);
        } else if (viewId == R.id.layout_user_book) {
            //图书
            view.showSelector(userInfo.getBooks_options(), bookId, getResString(R.string.string_interest_book), bookDetail);
        } else if (viewId == R.id.layout_user_footprint) {
            //足迹
            view.showSelector(userInfo.getFootprints_options(), footprintId, getResString(R.string.string_interest_footprint), footprintDetail);
        }
    }

    @Override
    public void release() {
        super.release();
    }

    /**
     * Resolved against this widget's context, so titles compared in onActivityResult and titles
     * passed in onClick use the same locale.
     */
    @Override
    public String getResString(int p_id) {
        return getContext().getResources().getString(p_id);
    }

    public void submit(){
        if (interestInfo != null){
            interestInfo = null;
        }
        // A new object is created on each submit, so an instance already stored under "infobean"
        // is not changed by later edits.
        interestInfo = new InterestInfo();
        interestInfo.setIds(idArray);
        interestInfo.setDetails(detailArray);
        // stores the result under a key and notifies subscribers via that key
        ServiceFactory.getChatService().putExtra("infobean",interestInfo);
        EventBus.getDefault().post("infobean");
    }

}
