/*
 * Shows a user-profile edit form and keeps three copies of each value in step: the text views,
 * local mirror fields, and a presenter that holds what will be saved. setCurrUserData fills all
 * three from a loaded record, then taps on the rows change them. A tap opens one of three things:
 * a full-screen option popup, a date picker, or a host screen. Host-screen results return through
 * handleActivityResult, and interest edits return as an EventBus "infobean" event. The presenter
 * exists only after getPresenter runs and the host view only after setWidgetView. initData
 * registers with EventBus and release unregisters, while the back key saves and finishes.
 */
package com.app.userinfowidget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.activity.persenter.Presenter;
import com.app.model.protocol.EditListSexB;
import com.app.model.protocol.ItemoptionB;
import com.app.model.protocol.UserEditeBackB;
import com.app.model.protocol.bean.EditListB;
import com.app.model.state.ProfileInfo;
import com.app.newinterest.InterestInfo;
import com.app.ui.BaseView;
import com.app.ui.BaseWidget;
import com.app.util.CommonUtils;
import com.app.util.CommonUtils2;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Acts as the click listener for every row layout and receives UserInfoView callbacks from the
 * presenter; the checked-change callback has an empty body.
 */
public class UserInfoWidget extends BaseWidget implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, UserInfoView {
    /**
     * Host view that receives status callbacks, dialogs and editors; it stays null until
     * setWidgetView runs, so every forwarding method depends on that call.
     */
    private UserInfoBaseView widgetView = null;
    private UserInfoPresenter presenter = null;

    private TextView sexyText, countryText, monologueText, idText, nicknameText, birthdayText, wantText, weightText,
            languageText, heightText, weddingText, kidsText, sexText, regionText, oftenRegionText, hobbyLogoText,
            characterText, industryText, constellationText;
    private TextView integrityText;
    private RelativeLayout sexyLayout, languageLayout, countryLayout, monologueLayout, weightLayout, heightLayout, oftenRegionLayout,
            nicknameLayout, birthdayLayout, wantLayout, weddingLayout, hobbyLayout, regionLayout, motherLanguageLayout, industryLayout,
            constellationLayout, characterLayout;
    private Handler handler = new Handler();
    private ScrollView scrollView;

    /**
     * Last record passed to setCurrUserData; onClick and showOptionPopup do nothing while it is
     * null, so rows do not respond until data has loaded.
     */
    private UserEditeBackB userData = null;
    /**
     * Option list for popup types 1 to 4; showOptionPopup nulls it and reloads it from userData
     * each time, and the item-click listener reads it by position.
     */
    private List<EditListB> optionList = new ArrayList<>();

    /**
     * Holds the country option list for popup type 5 and is read by position when a country is
     * tapped.
     */
    private List<EditListSexB> sexOptionList = new ArrayList<>();
    /**
     * Unit-suffixed labels generated for weight (type 6) or height (type 7); the click handler
     * parses the number back out of the chosen label.
     */
    private String[] numberOptions = null;
    private OptionListAdapter optionAdapter;
    /**
     * Option group for industry, constellation and speaking (types 8, 9, 10), reloaded from
     * userData on each popup.
     */
    private ItemoptionB itemOption = null;
    private com.bigkoo.pickerview.b_2 datePicker;
    /**
     * One flag per speaking option, allocated in setCurrUserData and set true in type 10 for
     * options whose id is in speakingIds, then handed to the multi-select adapter.
     */
    private boolean[] selectedFlags;
    /**
     * Currently chosen speaking ids, split from a comma-separated string; null means none were
     * set.
     */
    private String[] speakingIds;

    /**
     * Display strings mirrored from the record or the latest edit; they are passed as the
     * preselected value when a popup or host editor opens.
     */
    private String marriage, sexualOrientation, purpose, language, country, weightValue, heightValue, speaking, oftenRegions,
            region, monologue, nickname, industry, characters, constellation, characterIds;
    private PopupWindow optionPopup;
    /**
     * Seven interest categories in fixed order (foods, sports, musics, opposites, movies, books,
     * footprints): ids, names and custom texts, matching the InterestInfo array layout.
     */
    private String foodsIds, sportsIds, musicsIds, oppositesIds, moviesIds, booksIds, footprintsIds;
    private String foods, sports, musics, opposites, movies, books, footprints;
    private String customCharacters, customSports, customMusics, customFoods, customOpposites,
            customMovies, customBooks, customFootprints;

    public UserInfoWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public UserInfoWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserInfoWidget(Context context) {
        super(context);
    }

    /**
     * This and the following status callbacks forward unchanged to widgetView.
     */
    @Override
    public void netUnable() {
        widgetView.netUnable();
    }

    @Override
    public void netUnablePrompt() {
        widgetView.netUnablePrompt();
    }

    @Override
    public void requestDataFail(String error_reason) {
        widgetView.requestDataFail(error_reason);

    }

    @Override
    public void requestDataFinish() {
        widgetView.requestDataFinish();
    }

    @Override
    public void startRequestData() {
        widgetView.startRequestData();
    }

    @Override
    protected void initViews() {
        // The layout must be inflated before any findViewById below, or each lookup returns null.
        this.inflateLayout(R.layout.user_info_layout);
        sexyText = (TextView) findViewById(R.id.txt_user_info_sexy);
        countryText = (TextView) findViewById(R.id.txt_user_info_country);
        monologueText = (TextView) findViewById(R.id.txt_user_info_monologue);
        idText = (TextView) findViewById(R.id.txt_user_info_id);
        nicknameText = (TextView) findViewById(R.id.txt_user_info_nickname);
        birthdayText = (TextView) findViewById(R.id.txt_user_info_birthday);
        wantText = (TextView) findViewById(R.id.txt_user_info_want);
        integrityText = (TextView) findViewById(R.id.txt_user_info_aihao);
        heightText = (TextView) findViewById(R.id.txt_user_info_high);
        weightText = (TextView) findViewById(R.id.txt_user_info_weight);
        weddingText = (TextView) findViewById(R.id.txt_user_info_wedding);
        kidsText = (TextView) findViewById(R.id.txt_user_info_kids);
        sexText = (TextView) findViewById(R.id.txt_user_info_sex);
        languageText = (TextView) findViewById(R.id.txt_user_mother_language);
        oftenRegionText = (TextView) findViewById(R.id.txt_user_often_region);
        regionText = (TextView) findViewById(R.id.txt_user_info_region);
        hobbyLogoText = (TextView) findViewById(R.id.txt_aihao_logo);
        industryText = (TextView) findViewById(R.id.txt_user_info_industry);
        characterText = (TextView) findViewById(R.id.txt_user_info_character);
        constellationText = (TextView) findViewById(R.id.txt_user_info_constellation);

        characterLayout = (RelativeLayout) findViewById(R.id.click_user_info_character);
        industryLayout = (RelativeLayout) findViewById(R.id.click_user_info_industry);
        constellationLayout = (RelativeLayout) findViewById(R.id.click_user_info_constellation);
        sexyLayout = (RelativeLayout) findViewById(R.id.click_user_info_sexy);
        languageLayout = (RelativeLayout) findViewById(R.id.click_user_info_language);
        countryLayout = (RelativeLayout) findViewById(R.id.click_user_info_country);
        monologueLayout = (RelativeLayout) findViewById(R.id.click_user_info_monologue);
        nicknameLayout = (RelativeLayout) findViewById(R.id.click_user_info_nickname);
        birthdayLayout = (RelativeLayout) findViewById(R.id.click_user_info_birthday);
        heightLayout = (RelativeLayout) findViewById(R.id.click_user_info_high);
        weightLayout = (RelativeLayout) findViewById(R.id.click_user_info_weight);
        weddingLayout = (RelativeLayout) findViewById(R.id.click_user_info_weeding);
        wantLayout = (RelativeLayout) findViewById(R.id.click_user_info_want);
        hobbyLayout = (RelativeLayout) findViewById(R.id.click_user_info_aihao);
        motherLanguageLayout = (RelativeLayout) findViewById(R.id.click_info_mother_language);
        regionLayout = (RelativeLayout) findViewById(R.id.click_user_info_region);
        oftenRegionLayout = (RelativeLayout) findViewById(R.id.click_user_often_region);
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        //时间选择器
        datePicker = new com.bigkoo.pickerview.b_2(getContext(), com.bigkoo.pickerview.b_2.b_3.YEAR_MONTH_DAY);
        Calendar instance = Calendar.getInstance();
        // The two arguments are the current year minus 65 and the current year minus 18; for a
        // current year Y they are Y-65 and Y-18.
        datePicker.a(instance.get(Calendar.YEAR) - 65, instance.get(Calendar.YEAR) - 18);
        // The calendar is moved back 65 years, so the date passed on the next line is today's
        // month and day, 65 years earlier.
        instance.add(Calendar.YEAR, -65);
        datePicker.a(instance.getTime());
        datePicker.a(false);
        datePicker.b(true);
        datePicker.a(new com.bigkoo.pickerview.b_2.a_2() {
            @Override
            public void a(Date date) {
                // The chosen date is formatted once as yyyy-MM-dd, and that same string goes both
                // to the label and to the presenter.
                SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
                birthdayText.setText(sd.format(date));
                presenter.setBirthday(sd.format(date));
            }
        });

    }

    /**
     * 接收Activity返回值
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // The switch uses resultCode, not requestCode, and the extra key is that code as a string;
        // for example, result 2 reads extra "2" as the nickname. A null Intent changes nothing,
        // and the method returns false in every case.
        if (data != null) {
            Bundle extras;
            switch (resultCode) {
                case 0:
                    extras = data.getExtras();
                    // nonNull turns a missing or empty extra into "", so the mirror field and the
                    // label never hold null.
                    monologue = nonNull(extras.getString(String.valueOf(resultCode)));
                    presenter.setMonologue(monologue);
                    monologueText.setText(monologue);
                    break;
                case 1:
                    extras = data.getExtras();
                    region = nonNull(extras.getString(String.valueOf(resultCode)));
                    presenter.setRegion(region);
                    regionText.setText(region);
                    break;
                case 2:
                    extras = data.getExtras();
                    nickname = nonNull(extras.getString(String.valueOf(resultCode)));
                    presenter.setNickname(nickname);
                    nicknameText.setText(nickname);
                    break;
                case 3:
                    extras = data.getExtras();
                    oftenRegions = nonNull(extras.getString(String.valueOf(resultCode)));
                    // The label keeps the raw text while the presenter gets it with one trailing
                    // comma removed; "A,B," is shown as is and sent as "A,B".
                    presenter.setOftenRegions(trimTrailingComma(oftenRegions));
                    oftenRegionText.setText(oftenRegions);
                    break;
                case 4:
                    extras = data.getExtras();
                    // The extra is a string array laid out as [0] ids, [1] names, [2] custom text;
                    // only the ids and the trimmed custom text reach the presenter, and the label
                    // joins names and custom text.
                    characterIds = nonNull(extras.getStringArray(String.valueOf(resultCode))[0]);
                    characters = nonNull(extras.getStringArray(String.valueOf(resultCode))[1]);
                    customCharacters = nonNull(extras.getStringArray(String.valueOf(resultCode))[2]);
                    presenter.setCharacters(characterIds);
                    presenter.setCustomCharacters(trimTrailingComma(customCharacters));
                    characterText.setText(CommonUtils.concatWithComma(characters, customCharacters));

                    break;
            }
        }

        return false;
    }

    /**
     * EventBus delivers string events here on the main thread, and only "infobean" is handled. The
     * first takeExtra call, with false, only checks that the bean is present; the second call,
     * with true, fetches the bean that is used.
     */
    public void onEventMainThread(String event) {
        if (event != null && event.equals("infobean")) {
            if (presenter.getAppController().takeExtra("infobean", false) != null) {
                InterestInfo interestInfo = new InterestInfo();
                interestInfo = (InterestInfo) presenter.getAppController().takeExtra("infobean", true);
                // getIds holds the seven category ids at indexes 0 to 6. getDetails holds the
                // names at 0 to 6 and the custom texts at 7 to 13, in the same category order.
                foodsIds = interestInfo.getIds()[0].toString();
                sportsIds = interestInfo.getIds()[1].toString();
                musicsIds = interestInfo.getIds()[2].toString();
                oppositesIds = interestInfo.getIds()[3].toString();
                moviesIds = interestInfo.getIds()[4].toString();
                booksIds = interestInfo.getIds()[5].toString();
                footprintsIds = interestInfo.getIds()[6].toString();
                foods = interestInfo.getDetails()[0].toString();
                sports = interestInfo.getDetails()[1].toString();
                musics = interestInfo.getDetails()[2].toString();
                opposites = interestInfo.getDetails()[3].toString();
                movies = interestInfo.getDetails()[4].toString();
                books = interestInfo.getDetails()[5].toString();
                footprints = interestInfo.getDetails()[6].toString();
                customFoods = interestInfo.getDetails()[7].toString();
                customSports = interestInfo.getDetails()[8].toString();
                customMusics = interestInfo.getDetails()[9].toString();
                customOpposites = interestInfo.getDetails()[10].toString();
                customMovies = interestInfo.getDetails()[11].toString();
                customBooks = interestInfo.getDetails()[12].toString();
                customFootprints = interestInfo.getDetails()[13].toString();

                // Only ids and trimmed custom texts go to the presenter; names are kept locally so
                // the next hobby tap reopens the editor with them and the completion figure can be
                // recomputed.
                presenter.setFoods(foodsIds);
                presenter.setSports(sportsIds);
                presenter.setMusics(musicsIds);
                presenter.setOpposites(oppositesIds);
                presenter.setMovies(moviesIds);
                presenter.setBooks(booksIds);
                presenter.setFootprints(footprintsIds);


                presenter.setCustomFoods(trimTrailingComma(customFoods));
                presenter.setCustomSports(trimTrailingComma(customSports));
                presenter.setCustomMusics(trimTrailingComma(customMusics));
                presenter.setCustomOpposites(trimTrailingComma(customOpposites));
                presenter.setCustomMovies(trimTrailingComma(customMovies));
                presenter.setCustomBooks(trimTrailingComma(customBooks));
                presenter.setCustomFootprints(trimTrailingComma(customFootprints));
                // The completion text must be refreshed before the icon, because refreshHobbyIcon
                // reads the text that refreshIntegrity just wrote.
                refreshIntegrity();
                refreshHobbyIcon();

            }

        }
    }


    @Override
    public void initData() {
        // Registration makes onEventMainThread receive "infobean" events; release is the matching
        // unregister.
        presenter.loadUserInfo();
        scrollToBottom();
        EventBus.getDefault().register(this);
    }

    /**
     * Scrolls only when the host form already has a non-empty avatar; posting to the handler runs
     * the scroll after the current main-thread work, once the content has been laid out.
     */
    private void scrollToBottom() {
        if (widgetView.getForm() != null && !TextUtils.isEmpty(widgetView.getForm().getAvatar())) {
            handler.post(new Runnable() {
                public void run() {
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void initListeners() {
        // All seventeen row layouts share this widget as listener, and onClick tells them apart by
        // view id.
        languageLayout.setOnClickListener(this);
        countryLayout.setOnClickListener(this);
        monologueLayout.setOnClickListener(this);
        nicknameLayout.setOnClickListener(this);
        birthdayLayout.setOnClickListener(this);
        heightLayout.setOnClickListener(this);
        weightLayout.setOnClickListener(this);
        weddingLayout.setOnClickListener(this);
        sexyLayout.setOnClickListener(this);
        wantLayout.setOnClickListener(this);
        hobbyLayout.setOnClickListener(this);
        motherLanguageLayout.setOnClickListener(this);
        regionLayout.setOnClickListener(this);
        oftenRegionLayout.setOnClickListener(this);
        industryLayout.setOnClickListener(this);
        constellationLayout.setOnClickListener(this);
        characterLayout.setOnClickListener(this);
    }

    @Override
    public Presenter getPresenter() {
        // The presenter is created lazily here and is the only place presenter is assigned.
        // Every other use of presenter relies on this having run first.
        if (presenter == null) {
            // Later calls return the same instance, so every path that touches presenter sees a
            // single object.
            presenter = new UserInfoPresenter(this);
        }
        return presenter;
    }

    @Override
    public void setWidgetView(BaseView d) {
        // The cast throws ClassCastException for any BaseView that is not a UserInfoBaseView.
        widgetView = (UserInfoBaseView) d;
    }

    /**
     * Free-text fields go to showError with style numbers 0, 1 and 2, the same numbers
     * handleActivityResult reads as result codes for monologue, region and nickname. Pick-list
     * fields open showOptionPopup with types 1 marriage, 2 sexual orientation, 3 purpose, 4 mother
     * language, 5 country, 6 weight, 7 height, 8 industry, 9 constellation and 10 speaking.
     */
    @Override
    public void onClick(View v) {
        int clickId = v.getId();
        if (userData != null) {
            if (clickId == R.id.click_user_info_monologue) {
                showError(monologue, 0);
            } else if (clickId == R.id.click_user_info_nickname) {
                showError(nickname, 2);
            } else if (clickId == R.id.click_user_info_country) {
                showOptionPopup(5, country, getResources().getString(R.string.txt_select_country));
            } else if (clickId == R.id.click_user_info_birthday) {
                datePicker.d();
            } else if (clickId == R.id.click_user_info_high) {
                showOptionPopup(7, heightValue, getResources().getString(R.string.string_user_info_heigh));
            } else if (clickId == R.id.click_user_info_weeding) {
                showOptionPopup(1, marriage, getResources().getString(R.string.txt_info_ganaing));
            } else if (clickId == R.id.click_user_info_language) {
                showOptionPopup(10, speaking, getResources().getString(R.string.txt_info_lang));
            } else if (clickId == R.id.click_user_info_weight) {
                showOptionPopup(6, weightValue, getResources().getString(R.string.string_user_info_weight));
            } else if (clickId == R.id.click_user_info_sexy) {
                showOptionPopup(2, sexualOrientation, getResources().getString(R.string.txt_info_sexy));
            } else if (clickId == R.id.click_user_info_want) {
                showOptionPopup(3, purpose, getResources().getString(R.string.txt_info_want));
            } else if (clickId == R.id.click_user_info_aihao) {
                // The two arrays follow the same category order that onEventMainThread reads back,
                // with values holding 7 id strings and details holding 7 names followed by 7
                // custom texts.
                String[] values = new String[]{foodsIds, sportsIds, musicsIds, oppositesIds, moviesIds,
                        booksIds, footprintsIds};
                String[] details = new String[]{foods, sports, musics, opposites, movies, books,
                        footprints, customFoods, customSports, customMusics, customOpposites, customMovies,
                        customBooks, customFootprints};

                widgetView.showUserInfo(userData, values, details);
            } else if (clickId == R.id.click_info_mother_language) {
                showOptionPopup(4, language, getResources().getString(R.string.txt_mother_language));
            } else if (clickId == R.id.click_user_info_region) {
                showError(region, 1);
            } else if (clickId == R.id.click_user_often_region) {
                widgetView.showValue(oftenRegions,1);
            } else if (clickId == R.id.click_user_info_industry) {
                showOptionPopup(8, industry, getResources().getString(R.string.string_interest_industry_title));
            } else if (clickId == R.id.click_user_info_constellation) {
                showOptionPopup(9, constellation, getResources().getString(R.string.string_interest_constellation_title));
            } else if (clickId == R.id.click_user_info_character) {
                // Character selection is handed to the host with the option group, the currently
                // chosen ids and the custom text; its result comes back as result code 4.
                showOptions(userData.getCharacters_options(), characterIds, getResources().getString(R.string.string_interest_character_title),customCharacters);
            }
        }
    }


    /**
     * Builds the option source for the given type and wraps it in a popup that fills the screen
     * width and the screen height minus the status bar. Types 1 to 9 are single-select: a tap
     * saves the value and closes the popup. Type 10 is multi-select and saves only through the
     * confirm button.
     */
    private void showOptionPopup(final int type, String getBack, String title) {
        if (userData == null) {
            return;
        }
        if (optionList != null) {
            optionList = null;
        }
        if (itemOption != null) {
            itemOption = null;
        }
        switch (type) {
            case 1:
                optionList = userData.getMarriage_options().getList();
                break;
            case 2:
                optionList = userData.getSexual_orientation_options().getList();
                break;
            case 3:
                optionList = userData.getPurpose_options().getList();
                break;
            case 4:
                optionList = userData.getSpeaking_options().getList();
                break;
            case 5:
                sexOptionList = userData.getCountry_id_options().getList();
                break;
            case 6:
                numberOptions = null;
                // There are 271 weight labels, from index 0 as "30kg" up to "300kg"; index i holds
                // i+30, so index 40 is "70kg".
                numberOptions = new String[271];
                for (int i = 0; i < numberOptions.length; i++) {
                    numberOptions[i] = (i + 30) + "kg";
                }
                break;
            case 7:
                numberOptions = null;
                // There are 96 height labels, from "145cm" up to "240cm"; index 25 is "170cm".
                numberOptions = new String[96];
                for (int i = 0; i < numberOptions.length; i++) {
                    numberOptions[i] = (i + 145) + "cm";
                }
                break;
            case 8:
                itemOption = userData.getIndustry_options();
                break;
            case 9:
                itemOption = userData.getConstellation_options();
                break;
            case 10:
                itemOption = userData.getSpeaking_options();
                // Marks each speaking option whose id appears in speakingIds so the adapter shows
                // it as already selected; selectedFlags is indexed in the same order as the option
                // list.
                for (int i = 0; i < itemOption.getList().size(); i++) {
                    for (int j = 0; null != speakingIds && j < speakingIds.length; j++) {
                        if (itemOption.getList().get(i).getId().equals(speakingIds[j])) {
                            selectedFlags[i] = true;
                        }
                    }
                }
                break;
        }
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.layout_showmultiple, null);
        optionPopup = new PopupWindow(layout, CommonUtils2.getScreenWidth(getContext()), CommonUtils2.getScreenHeight(getContext()) - CommonUtils2.getStatusBarHeight(getContext()));
        optionPopup.setAnimationStyle(R.style.Translate_dialog_show);
        ListView list_multiple = (ListView) layout.findViewById(R.id.lst_multiple);
        ImageView backView = (ImageView) layout.findViewById(R.id.iv_multiple_back);
        TextView title_multiple = (TextView) layout.findViewById(R.id.txt_multiple_title);
        title_multiple.setText(title);
        TextView sure_multiple = ((TextView) layout.findViewById(R.id.txt_multiple_sure));
        sure_multiple.setVisibility(type == 10 ? View.VISIBLE : View.GONE);
        // The adapter constructor and its tag are picked by type: 1 to 4 use optionList, 5 the
        // country list, 6 and 7 the generated labels, 8 and 9 the option group, and 10 the option
        // group with selection flags.
        if (type < 5) {
            optionAdapter = new OptionListAdapter(getContext(), optionList, getBack);
        } else if (type == 5) {
            optionAdapter = new OptionListAdapter(getContext(), sexOptionList, getBack, "country");
        } else if (type == 6 || type == 7) {
            optionAdapter = new OptionListAdapter(getContext(), numberOptions, getBack, "wh");
        } else if (type == 8 || type == 9) {
            optionAdapter = new OptionListAdapter(getContext(), itemOption, getBack, "ic");
        } else {
            optionAdapter = new OptionListAdapter(getContext(), itemOption, selectedFlags, "sp");
        }
        list_multiple.setAdapter(optionAdapter);
        // Type 10 gets no item-click listener, so taps there only toggle selection inside the
        // adapter until the confirm button is pressed.
        if (type < 10) {
            list_multiple.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    switch (type) {
                        case 1:
                            marriage = optionList.get(i).getName();
                            weddingText.setText(marriage);
                            presenter.setMarriage(optionList.get(i).getId());
                            break;
                        case 2:
                            sexualOrientation = optionList.get(i).getName();
                            sexyText.setText(sexualOrientation);
                            presenter.setSexualOrientation(optionList.get(i).getId());
                            break;
                        case 3:
                            purpose = optionList.get(i).getName();
                            wantText.setText(purpose);
                            presenter.setPurpose(optionList.get(i).getId());
                            break;
                        case 4:
                            language = optionList.get(i).getName();
                            languageText.setText(language);
                            presenter.setLanguage(optionList.get(i).getId());
                            break;
                        case 5:
                            country = sexOptionList.get(i).getName();
                            countryText.setText(country);
                            presenter.setCountryId(sexOptionList.get(i).getId());
                            break;
                        case 6:
                            weightValue = numberOptions[i];
                            weightText.setText(weightValue);
                            // The label is stored with its unit for display and preselection, and
                            // the unit is stripped before parsing; "70kg" gives 70.
                            presenter.setWeight(Integer.parseInt(weightValue.replace("kg", "")));
                            break;
                        case 7:
                            heightValue = numberOptions[i];
                            heightText.setText(heightValue);
                            presenter.setHeight(Integer.parseInt(heightValue.replace("cm", "")));
                            break;
                        case 8:
                            industry = itemOption.getList().get(i).getName();
                            industryText.setText(industry);
                            presenter.setIndustry(itemOption.getList().get(i).getId());
                            break;
                        case 9:
                            constellation = itemOption.getList().get(i).getName();
                            constellationText.setText(constellation);
                            presenter.setConstellation(itemOption.getList().get(i).getId());
                            break;
                    }
                    // Every single-select choice closes the popup, whichever type it is.
                    optionPopup.dismiss();
                }
            });
        }
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                optionPopup.dismiss();
            }
        });
        sure_multiple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // collectSelection returns [0] comma-separated ids and [1] display text.
                // speakingIds is refreshed so the next type 10 popup preselects the new choice,
                // and the display text goes to kidsText, the label setCurrUserData fills with the
                // speaking text.
                speakingIds = optionAdapter.collectSelection()[0].split(",");
                presenter.setSpeaking(optionAdapter.collectSelection()[0]);
                kidsText.setText(optionAdapter.collectSelection()[1]);
                optionPopup.dismiss();
            }
        });
        // Gravity.BOTTOM, together with the full-screen size, makes the popup cover the area below
        // the status bar.
        optionPopup.showAtLocation(layout, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Null and empty input both return "", and any other text comes back unchanged.
     */
    public String nonNull(String text) {
        if (TextUtils.isEmpty(text)) {
            text = "";
        }
        return text;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }

    @Override
    public void setCurrUserData(UserEditeBackB data) {
        // A null record is ignored and leaves earlier values and views in place.
        if (data != null) {
            if (userData != null) {
                userData = null;
            }
            userData = data;
            idText.setText(data.getId() + "");
            sexText.setText(data.getSex_text());
            countryText.setText(data.getCountry());
            regionText.setText(data.getRegion());
            nicknameText.setText(data.getNickname());
            birthdayText.setText(data.getBirthday());
            // A height or weight of 0 is shown as the default resource text instead of "0cm" or
            // "0kg".
            if (data.getHeight() == 0) {
                heightText.setText(getResources().getString(R.string.string_user_info_default));
            } else {
                heightText.setText(data.getHeight() + "cm");
            }
            if (data.getWeight() == 0) {
                weightText.setText(getResources().getString(R.string.string_user_info_default));
            } else {
                weightText.setText(data.getWeight() + "kg");
            }
            weddingText.setText(data.getMarriage());
            kidsText.setText(data.getSpeaking());
            wantText.setText(data.getPurpose());
            sexyText.setText(data.getSexual_orientation());
            industryText.setText(data.getIndustry());
            characterText.setText(CommonUtils.concatWithComma(data.getCharacters(),data.getCustom_characters()));
            constellationText.setText(data.getConstellation());
            // Sized to the speaking option count here, so a type 10 popup needs a record to have
            // been loaded first; onClick's userData check ensures that.
            selectedFlags = new boolean[data.getSpeaking_options().getList().size()];
            // speakingIds is rebuilt from the id string, or cleared when it is empty.
            speakingIds = TextUtils.isEmpty(data.getSpeaking_ids()) ? null : data.getSpeaking_ids().split(",");
            marriage = data.getMarriage();
            sexualOrientation = data.getSexual_orientation();
            purpose = data.getPurpose();
            language = data.getLanguage();
            country = data.getCountry();
            // The mirrors keep the unit even when the value is 0, giving "0kg" or "0cm" as the
            // preselected value in the popup.
            weightValue = String.valueOf(data.getWeight()) + "kg";
            heightValue = String.valueOf(data.getHeight()) + "cm";
            speaking = data.getSpeaking() == null ? "" : data.getSpeaking();
            languageText.setText(data.getLanguage());
            monologueText.setText(data.getMonologue());
            oftenRegionText.setText(data.getOften_regions());
            oftenRegions = data.getOften_regions();
            region = data.getRegion();
            monologue = data.getMonologue();
            nickname = data.getNickname();

            characterIds =data.getCharacters_ids();
            foodsIds = data.getFoods_ids();
            sportsIds = data.getSports_ids();
            musicsIds = data.getMusics_ids();
            oppositesIds = data.getOpposites_ids();
            moviesIds = data.getMovies_ids();
            booksIds = data.getBooks_ids();
            footprintsIds = data.getFootprints_ids();

            industry = data.getIndustry();
            characters = data.getCharacters();
            constellation = data.getConstellation();
            foods = data.getFoods();
            sports = data.getSports();
            musics = data.getMusics();
            opposites = data.getOpposites();
            movies = data.getMovies();
            books = data.getBooks();
            footprints = data.getFootprints();


            customCharacters = data.getCustom_characters();
            customFoods = data.getCustom_foods();
            customMusics = data.getCustom_musics();
            customOpposites = data.getCustom_opposites();
            customSports = data.getCustom_sports();

            customMovies = data.getCustom_movies();
            customBooks = data.getCustom_books();
            customFootprints = data.getCustom_footprints();

            refreshIntegrity();
            refreshHobbyIcon();
            // Seeds the presenter with every id and text from the record, so its state matches the
            // loaded data before any field is edited.
            presenter.setInterests(data.getInterests_ids());
            presenter.setSpeaking(data.getSpeaking_ids());
            presenter.setPurpose(data.getPurpose_ids());
            presenter.setSexualOrientation(data.getSexual_orientation_ids());
            presenter.setLanguage(data.getLanguage_ids());
            presenter.setMarriage(data.getMarriage_ids());
            presenter.setHeight(data.getHeight());
            presenter.setWeight(data.getWeight());
            presenter.setMonologue(data.getMonologue());
            presenter.setRegion(data.getRegion());
            presenter.setOftenRegions(data.getOften_regions());
            presenter.setCustomInterests(data.getCustom_interests());
            presenter.setIndustry(data.getIndustry_ids());
            presenter.setCharacters(data.getCharacters_ids());
            presenter.setConstellation(data.getConstellation_ids());
            presenter.setFoods(data.getFoods_ids());
            presenter.setSports(data.getSports_ids());
            presenter.setMusics(data.getMusics_ids());
            presenter.setOpposites(data.getOpposites_ids());
            presenter.setCustomTags(data.getCustom_tags());
            presenter.setCustomCharacters(data.getCustom_characters());
            presenter.setCustomFoods(data.getCustom_foods());
            presenter.setCustomSports(data.getCustom_sports());
            presenter.setCustomMusics(data.getCustom_musics());
            presenter.setCustomOpposites(data.getCustom_opposites());


            presenter.setMovies(data.getMovies_ids());
            presenter.setBooks(data.getBooks_ids());
            presenter.setFootprints(data.getFootprints_ids());

            presenter.setCustomMovies(data.getCustom_movies());
            presenter.setCustomBooks(data.getCustom_books());
            presenter.setCustomFootprints(data.getCustom_footprints());

        }
    }

    /**
     * The completion text is built from the fourteen interest mirrors, which must already hold the
     * latest values.
     */
    private void refreshIntegrity() {
        integrityText.setText(calculateIntegrity(foods, sports, musics, opposites,
                movies, books, footprints, customFoods, customSports, customMusics,
                customOpposites, customMovies, customBooks, customFootprints));
    }

    private void refreshHobbyIcon() {
        // Only a full score contains "100" among the possible percentages, so the reminder
        // drawable is removed only when all seven categories are filled; otherwise it is shown to
        // the right with 20 pixels of padding.
        if (integrityText.getText().toString().contains("100")) {
            hobbyLogoText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            hobbyLogoText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.image_hobbise_remind), null);
            hobbyLogoText.setCompoundDrawablePadding(20);
        }
    }

    private String calculateIntegrity(String foods, String sports, String musics,
                                      String opposites, String movies, String books,
                                      String footprints, String customFoods, String customSports,
                                      String customMusics, String customOpposites, String customMovies,
                                      String customBooks, String customFootprints) {
        DecimalFormat df = new DecimalFormat("#0.00");
        // Each filled category counts 1, and the sum divided by 0.07 is rounded. For example, 3
        // filled gives 42.857 and rounds to 43, shown as "43.00%", while 7 gives "100.00%" and 0
        // gives "0.00%". Math.round returns a whole number, so the two decimals are always zero.
        double valueRes = Math.round((countFilled(foods, customFoods) + countFilled(sports, customSports) +
                countFilled(musics, customMusics) + countFilled(opposites, customOpposites) + countFilled(movies, customMovies) + countFilled(books, customBooks) +
                countFilled(footprints, customFootprints)) / 0.07);
        StringBuffer value = new StringBuffer();
        value.append(getResources().getString(R.string.string_custom_integrity_nums)).append(df.format(valueRes)).append("%");
        return value.toString();
    }

    /**
     * A category counts as filled when either its names or its custom text is non-empty, so it
     * yields 0 or 1.
     */
    public int countFilled(String text, String custom) {
        if (TextUtils.isEmpty(text) && TextUtils.isEmpty(custom)) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Removes at most one trailing comma, so "a,b,," becomes "a,b,", and null or empty text
     * becomes "".
     */
    public String trimTrailingComma(String text) {
        if (!TextUtils.isEmpty(text)) {
            if (text.endsWith(",")) {
                text = text.substring(0, text.length() - 1);
            }
        } else {
            text = "";
        }
        return text;
    }

    @Override
    public void finish() {
        widgetView.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        boolean isExit = false;
        // The first back press with an open popup only closes it; otherwise the presenter saves
        // and the host finishes. Back is always consumed, and any other key returns false.
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
            if (optionPopup != null && optionPopup.isShowing()) {
                optionPopup.dismiss();
            } else {
                presenter.saveUserInfo();
                finish();
            }
            isExit = true;
        }
        return isExit;
    }

    @Override
    public void showValue(String text, int style) {
        widgetView.showValue(text, style);
    }

    @Override
    public void release() {
        // Clears the extras store used to pass the interest bean and unregisters from EventBus,
        // undoing the registration made in initData.
        super.release();
        presenter.getAppController().clearExtras();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void showUserInfo(UserEditeBackB data, String[] values, String[] details) {
        // Forwards only when the record and both arrays are present; otherwise the call is
        // silently dropped.
        if (data != null && values != null && details != null) {
            widgetView.showUserInfo(data, values, details);
        }
    }

    @Override
    public void showError(String content, int style) {
        widgetView.showError(content, style);
    }

    @Override
    public ProfileInfo getForm() {
        return widgetView.getForm();
    }

    @Override
    public void showOptions(ItemoptionB options, String ids, String title, String custom) {
        widgetView.showOptions(options, ids, title, custom);
    }
}
