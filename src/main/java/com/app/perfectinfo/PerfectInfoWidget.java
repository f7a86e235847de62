/*
 * Edits a user profile through fourteen clickable rows, each a RelativeLayout whose child 0 is the
 * title text and child 1 the value text. Clicks are ignored until showUserInfo supplies the
 * UserEditeBackB that holds the option lists. Name and monologue open a text-input dialog. The
 * other twelve rows open a full-screen popup: country, industry and purpose are single choices;
 * height and weight are generated number lists; foods through footprints are multi-select lists
 * committed with a confirm button. Each choice is written into the row's value text and a cached
 * value field, then passed to a setter on EditInfoPresenter. onResume asks the presenter to load
 * user info, and refreshData asks it to save.
 */
package com.app.perfectinfo;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.activity.persenter.Presenter;
import com.app.model.ItemAction;
import com.app.model.protocol.EditListSexB;
import com.app.model.protocol.UserEditeBackB;
import com.app.model.protocol.bean.EditListB;
import com.app.register.R;
import com.app.ui.BaseView;
import com.app.ui.BaseWidget;
import com.app.util.CommonUtils2;

import java.util.ArrayList;
import java.util.List;

public class PerfectInfoWidget extends BaseWidget implements View.OnClickListener, PerfectInfoCallback {


    /**
     * Host screen; receives the forwarded loading and failure calls and supplies getStartProcess.
     */
    private PerfectInfoView view;
    /**
     * Created lazily by getPresenter and reused; onResume, refreshData and every selection call
     * into it.
     */
    private EditInfoPresenter presenter;

    /**
     * Every row layout must have the title TextView at child 0 and the value TextView at child 1,
     * because onClick casts them by position.
     */
    private RelativeLayout nameView;
    private RelativeLayout countryView, heightView, weightView, industryView,
            wantView, foodsView, sportsView, musicView, oppositesView, movieView, bookView, footprintView;
    private RelativeLayout monologueView;

    /**
     * These keys go on the dialog's confirm button as its tag, so the confirm branch knows whether
     * the name or the monologue is being edited.
     */
    private final String nameKey = "name";
    private final String monologueKey = "monologue";

    /**
     * Display text of the current choice for each row, starting empty and set only by selections
     * made here. For multi-select rows it is a comma-separated list of option names, which
     * showOptionPopup matches against the options to pre-check them.
     */
    private String nameValue = "", monologueValue = "", countryValue = "",
            heightValue = "", weightValue = "", industryValue = "",
            wantValue = "", foodsValue = "", sportsValue = "",
            musicValue = "", oppositesValue = "", movieValue = "",
            bookValue = "", footprintValue = "";


    /**
     * Null until showUserInfo stores it; while null, onClick returns without doing anything.
     */
    private UserEditeBackB userInfo;

    /**
     * Rebuilt by every showInputDialog call; inputEdit is the field the confirm branch reads.
     */
    private Dialog inputDialog = null;
    private EditText inputEdit;


    /**
     * Country options. This list and listOptions are set to null and refilled each time a popup
     * opens.
     */
    private List<EditListSexB> sexOptions = new ArrayList<EditListSexB>();
    /**
     * Options for industry and purpose (single choice) and for the multi-select rows; positions in
     * it match the adapter rows and selectedFlags.
     */
    private List<EditListB> listOptions = new ArrayList<EditListB>();

    /**
     * Labels such as "170cm" or "60kg" for height and weight, rebuilt each time one of those
     * popups opens.
     */
    private String[] numericOptions = null;

    /**
     * Check state for each multi-select option, by the same index as listOptions.
     */
    private boolean selectedFlags[] = null;

    /**
     * Only one popup exists at a time; a row click while it is showing only dismisses it.
     */
    private PopupWindow optionPopup = null;

    /**
     * Adapter of the current popup; the confirm button reads getSelectedValues from it.
     */
    private OptionAdapter optionAdapter = null;

    public PerfectInfoWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PerfectInfoWidget(Context context) {
        super(context);
    }

    public PerfectInfoWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initViews() {
        inflateLayout(R.layout.layout_perfect_info);
    }

    @Override
    public void setWidgetView(BaseView view) {
        // The host must implement PerfectInfoView, or this cast throws ClassCastException.
        this.view = (PerfectInfoView) view;
    }

    @Override
    protected void initData() {

        // initListeners dereferences these fields, so it needs initData to have run first.
        countryView = (RelativeLayout) findViewById(R.id.layout_country_view);
        heightView = (RelativeLayout) findViewById(R.id.layout_height_view);
        weightView = (RelativeLayout) findViewById(R.id.layout_weight_view);
        industryView = (RelativeLayout) findViewById(R.id.layout_industry_view);
        wantView = (RelativeLayout) findViewById(R.id.layout_want_view);
        foodsView = (RelativeLayout) findViewById(R.id.layout_foods_view);
        sportsView = (RelativeLayout) findViewById(R.id.layout_sports_view);
        musicView = (RelativeLayout) findViewById(R.id.layout_music_view);
        oppositesView = (RelativeLayout) findViewById(R.id.layout_opposites_view);
        movieView = (RelativeLayout) findViewById(R.id.layout_movie_view);
        bookView = (RelativeLayout) findViewById(R.id.layout_book_view);
        footprintView = (RelativeLayout) findViewById(R.id.layout_footprint_view);
        nameView = (RelativeLayout) findViewById(R.id.layout_name_view);
        monologueView = (RelativeLayout) findViewById(R.id.layout_monologue_view);

    }

    @Override
    protected void initListeners() {

        // Every row reports to this widget's onClick; the popup back arrow and the dialog buttons
        // are registered on it later as well.
        countryView.setOnClickListener(this);
        heightView.setOnClickListener(this);
        weightView.setOnClickListener(this);
        industryView.setOnClickListener(this);
        wantView.setOnClickListener(this);
        foodsView.setOnClickListener(this);
        sportsView.setOnClickListener(this);
        musicView.setOnClickListener(this);
        oppositesView.setOnClickListener(this);
        movieView.setOnClickListener(this);
        bookView.setOnClickListener(this);
        footprintView.setOnClickListener(this);
        monologueView.setOnClickListener(this);
        nameView.setOnClickListener(this);
    }

    @Override
    public void showError(String error) {
        // Reports the error through the host, then goes on to the avatar upload and closes the
        // current screen.
        requestDataFail(error);
        presenter.getAppController().getNavigator().openUploadAvatar();
        presenter.getAppController().getNavigator().goBack();
    }

    @Override
    public void showUserInfo(UserEditeBackB userInfo) {
        // Only stores the info; it doesn't fill in the rows, but from now on clicks are handled.
        this.userInfo = userInfo;

    }

    @Override
    public Presenter getPresenter() {
        // Lazy creation makes repeated calls return the same presenter, which the callbacks and
        // onResume depend on.
        if (presenter == null) {
            presenter = new EditInfoPresenter(this);
        }
        return presenter;
    }

    @Override
    public void netUnable() {

    }

    @Override
    public void netUnablePrompt() {

    }

    @Override
    public void startRequestData() {
        view.startRequestData();
    }

    @Override
    public void requestDataFinish() {
        view.requestDataFinish();
    }

    @Override
    public void requestDataFail(String error) {
        view.requestDataFail(error);
    }

    /**
     * Handles the rows, the popup back arrow and both dialog buttons, told apart by view id.
     */
    @Override
    public void onClick(View v) {
        // The guard covers every branch, including the dialog and popup buttons, though those can
        // only exist once userInfo has been set.
        if (null == userInfo) {
            return;
        }

        // The first argument is the option type that showOptionPopup branches on: 0 country, 1
        // height, 2 weight, 3 industry, 4 purpose, 5 foods, 6 sports, 7 music, 8 opposites, 9
        // movies, 10 books, 11 footprints.
        if (v.getId() == R.id.layout_country_view) {
            showOptionPopup(0, countryValue,
                    ((TextView) countryView.getChildAt(0)).getText().toString(),
                    (TextView) countryView.getChildAt(1));
        } else if (v.getId() == R.id.layout_height_view) {
            showOptionPopup(1, heightValue,
                    ((TextView) heightView.getChildAt(0)).getText().toString(),
                    (TextView) heightView.getChildAt(1));
        } else if (v.getId() == R.id.layout_weight_view) {
            showOptionPopup(2, weightValue,
                    ((TextView) weightView.getChildAt(0)).getText().toString(),
                    (TextView) weightView.getChildAt(1));
        } else if (v.getId() == R.id.layout_industry_view) {
            showOptionPopup(3, industryValue,
                    ((TextView) industryView.getChildAt(0)).getText().toString(),
                    (TextView) industryView.getChildAt(1));
        } else if (v.getId() == R.id.layout_want_view) {
            showOptionPopup(4, wantValue,
                    ((TextView) wantView.getChildAt(0)).getText().toString(),
                    (TextView) wantView.getChildAt(1));
        } else if (v.getId() == R.id.layout_foods_view) {
            showOptionPopup(5, foodsValue,
                    ((TextView) foodsView.getChildAt(0)).getText().toString(),
                    (TextView) foodsView.getChildAt(1));
        } else if (v.getId() == R.id.layout_sports_view) {
            showOptionPopup(6, sportsValue,
                    ((TextView) sportsView.getChildAt(0)).getText().toString(),
                    (TextView) sportsView.getChildAt(1));
        } else if (v.getId() == R.id.layout_music_view) {
            showOptionPopup(7, musicValue,
                    ((TextView) musicView.getChildAt(0)).getText().toString(),
                    (TextView) musicView.getChildAt(1));
        } else if (v.getId() == R.id.layout_opposites_view) {
            showOptionPopup(8, oppositesValue,
                    ((TextView) oppositesView.getChildAt(0)).getText().toString(),
                    (TextView) oppositesView.getChildAt(1));
        } else if (v.getId() == R.id.layout_movie_view) {
            showOptionPopup(9, movieValue,
                    ((TextView) movieView.getChildAt(0)).getText().toString(),
                    (TextView) movieView.getChildAt(1));
        } else if (v.getId() == R.id.layout_book_view) {
            showOptionPopup(10, bookValue,
                    ((TextView) bookView.getChildAt(0)).getText().toString(),
                    (TextView) bookView.getChildAt(1));
        } else if (v.getId() == R.id.layout_footprint_view) {
            showOptionPopup(11, footprintValue,
                    ((TextView) footprintView.getChildAt(0)).getText().toString(),
                    (TextView) footprintView.getChildAt(1));
        } else if (v.getId() == R.id.iv_multiple_back) {
            // This arrow lives inside a popup, so a popup exists whenever this branch runs.
            if (optionPopup.isShowing())
                optionPopup.dismiss();
        } else if (v.getId() == R.id.layout_name_view) {
            // Pre-fills the dialog with the row's trimmed text, or with an empty string when that
            // is blank.
            TextView mTextView = (TextView) nameView.getChildAt(1);
            showInputDialog(nameKey,
                    !mTextView.getText().toString().trim().equals("") && mTextView.getText().toString().trim() != null ?
                            mTextView.getText().toString().trim() : "");
        } else if (v.getId() == R.id.layout_monologue_view) {
            TextView mTextView = (TextView) monologueView.getChildAt(1);
            showInputDialog(monologueKey,
                    !mTextView.getText().toString().trim().equals("") && mTextView.getText().toString().trim() != null
                            ? mTextView.getText().toString().trim() : "");
        } else if (v.getId() == R.id.txt_input_cancle) {
            // Cancel closes the dialog without touching the row or the presenter.
            if (inputDialog.isShowing()) {
                inputDialog.cancel();
            }
        } else if (v.getId() == R.id.txt_input_sure) {
            // Blank or whitespace-only input is reported as a failure and the dialog stays open.
            if (TextUtils.isEmpty(inputEdit.getText().toString().trim())) {
                view.requestDataFail(getResString(R.string.string_txt_null));
            } else {
                // The tag set in showInputDialog decides the field; any tag other than nameKey is
                // treated as the monologue.
                if (((String) v.getTag()).equals(nameKey)) {
                    ((TextView) nameView.getChildAt(1)).setText(inputEdit.getText().toString().trim());
                    presenter.setNickname(inputEdit.getText().toString().trim());
                } else {
                    ((TextView) monologueView.getChildAt(1)).setText(inputEdit.getText().toString().trim());
                    presenter.setMonologue(inputEdit.getText().toString().trim());
                }
                // Closed only after the row text and the presenter have been updated.
                inputDialog.cancel();
            }
        }

    }

    /**
     * Builds a new dialog on every call and points inputEdit at its field, so the confirm branch
     * always reads the dialog opened last.
     */
    private void showInputDialog(String keyword, String value) {
        inputDialog = new Dialog(getContext(), R.style.dialog);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_input_view, null);
        inputDialog.setContentView(view);

        TextView txt_input_title = (TextView) view.findViewById(R.id.txt_input_title);
        inputEdit = (EditText) view.findViewById(R.id.edit_input_view);
        inputEdit.setText(value);
        TextView txt_input_cancle = (TextView) view.findViewById(R.id.txt_input_cancle);
        TextView txt_input_sure = (TextView) view.findViewById(R.id.txt_input_sure);

        if (keyword.equals(nameKey)) {
            // setMaxEms limits the field's width in ems, not the number of characters: 20 for the
            // name, 50 for the monologue.
            inputEdit.setMaxEms(20);
            txt_input_title.setText(getResString(R.string.regist_name_txt));
        } else {
            inputEdit.setMaxEms(50);
            txt_input_title.setText(getResString(R.string.string_speed_declaration));
        }

        txt_input_cancle.setOnClickListener(this);
        // The keyword rides on the confirm button as its tag, and onClick reads it back to choose
        // nickname or monologue.
        txt_input_sure.setTag(keyword);
        txt_input_sure.setOnClickListener(this);
        inputDialog.setCancelable(true);
        inputDialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean mBoolean = true;
        // the back key is always consumed here; it only closes an open option popup
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // optionPopup stays null until the first popup opens, so it is checked before use.
            if (optionPopup != null && optionPopup.isShowing()) {
                optionPopup.dismiss();
            }
        } else {
            // Keys other than back go to the default handling.
            mBoolean = super.onKeyDown(keyCode, event);
        }
        return mBoolean;
    }


    /**
     * Opens, or if one is already showing closes, the option popup for one row. It loads the
     * option data for optionType and builds a popup the size of the screen minus the status bar.
     * It then picks the adapter mode and connects either item clicks (types 0–4) or the confirm
     * button (types 5–11) to write the choice back to valueView, the cached value and the
     * presenter.
     */
    private void showOptionPopup(final int optionType, String currentValue,
                                 String title, final TextView valueView) {

        // Cleared on every call, even one that only dismisses, so check state never carries over
        // from one multi-select row to another.
        if (selectedFlags != null) {
            selectedFlags = null;
        }
        if (optionPopup != null && optionPopup.isShowing()) {
            optionPopup.dismiss();
        } else {
            // For types 1 and 2 both lists stay null afterwards; numericOptions is not cleared and
            // keeps its last contents.
            if (listOptions != null) {
                listOptions = null;
            }
            if (sexOptions != null) {
                sexOptions = null;
            }
            if (optionType == 0) {
                sexOptions = userInfo.getCountry_id_options().getList();
            } else if (optionType == 1) {
                // 96 entries starting at 145: index 0 is "145cm" and index 95 is "240cm".
                numericOptions = new String[96];
                for (int i = 0; i < numericOptions.length; i++) {
                    numericOptions[i] = (i + 145) + "cm";
                }
            } else if (optionType == 2) {
                // 271 entries starting at 30: index 0 is "30kg" and index 270 is "300kg".
                numericOptions = new String[271];
                for (int i = 0; i < numericOptions.length; i++) {
                    numericOptions[i] = (i + 30) + "kg";
                }
            } else if (optionType == 3) {
                listOptions = userInfo.getIndustry_options().getList();
            } else if (optionType == 4) {
                listOptions = userInfo.getPurpose_options().getList();
            } else if (optionType == 5) {
                // Marks each option whose name appears in the comma-split foodsValue. For example,
                // options [A, B, C] with foodsValue "A,C" give [true, false, true]. An empty value
                // leaves every flag false. Types 6 to 11 below repeat this with their own option
                // lists and cached values.
                selectedFlags = new boolean[userInfo.getFoods_options()
                        .getList().size()];
                if (foodsValue != null && !foodsValue.equals("")) {
                    for (int i = 0; i < userInfo.getFoods_options().getList().size(); i++) {
                        for (String t : foodsValue.split(",")) {
                            if (userInfo.getFoods_options().getList().get(i)
                                    .getName().equals(t)) {
                                selectedFlags[i] = true;
                            }
                        }
                    }
                }
                // Assigned after the flags are built, so listOptions and selectedFlags line up by
                // index.
                listOptions = userInfo.getFoods_options().getList();
            } else if (optionType == 6) {
                selectedFlags = new boolean[userInfo.getSports_options()
                        .getList().size()];
                if (sportsValue != null && !sportsValue.equals("")) {
                    for (int i = 0; i < userInfo.getSports_options().getList()
                            .size(); i++) {
                        for (String t : sportsValue.split(",")) {
                            if (userInfo.getSports_options().getList().get(i)
                                    .getName().equals(t)) {
                                selectedFlags[i] = true;
                            }
                        }
                    }
                }
                listOptions = userInfo.getSports_options().getList();
            } else if (optionType == 7) {
                selectedFlags = new boolean[userInfo.getMusics_options()
                        .getList().size()];
                if (musicValue != null && !musicValue.equals("")) {
                    for (int i = 0; i < userInfo.getMusics_options().getList()
                            .size(); i++) {
                        for (String t : musicValue.split(",")) {
                            if (userInfo.getMusics_options().getList().get(i)
                                    .getName().equals(t)) {
                                selectedFlags[i] = true;
                            }
                        }
                    }
                }
                listOptions = userInfo.getMusics_options().getList();
            } else if (optionType == 8) {
                selectedFlags = new boolean[userInfo.getOpposites_options()
                        .getList().size()];
                if (oppositesValue != null && !oppositesValue.equals("")) {
                    for (int i = 0; i < userInfo.getOpposites_options()
                            .getList().size(); i++) {
                        for (String t : oppositesValue.split(",")) {
                            if (userInfo.getOpposites_options().getList().get(i)
                                    .getName().equals(t)) {
                                selectedFlags[i] = true;
                            }
                        }
                    }
                }
                listOptions = userInfo.getOpposites_options().getList();
            } else if (optionType == 9) {
                selectedFlags = new boolean[userInfo.getMovies_options()
                        .getList().size()];
                if (movieValue != null && !movieValue.equals("")) {
                    for (int i = 0; i < userInfo.getMovies_options().getList()
                            .size(); i++) {
                        for (String t : movieValue.split(",")) {
                            if (userInfo.getMovies_options().getList().get(i)
                                    .getName().equals(t)) {
                                selectedFlags[i] = true;
                            }
                        }
                    }
                }
                listOptions = userInfo.getMovies_options().getList();
            } else if (optionType == 10) {
                selectedFlags = new boolean[userInfo.getBooks_options()
                        .getList().size()];
                if (bookValue != null && !bookValue.equals("")) {
                    for (int i = 0; i < userInfo.getBooks_options().getList()
                            .size(); i++) {
                        for (String t : bookValue.split(",")) {
                            if (userInfo.getBooks_options().getList().get(i)
                                    .getName().equals(t)) {
                                selectedFlags[i] = true;
                            }
                        }
                    }
                }
                listOptions = userInfo.getBooks_options().getList();
            } else if (optionType == 11) {
                selectedFlags = new boolean[userInfo.getFootprints_options()
                        .getList().size()];
                if (footprintValue != null && !footprintValue.equals("")) {
                    for (int i = 0; i < userInfo.getFootprints_options()
                            .getList().size(); i++) {
                        for (String t : footprintValue.split(",")) {
                            if (userInfo.getFootprints_options().getList().get(i)
                                    .getName().equals(t)) {
                                selectedFlags[i] = true;
                            }
                        }
                    }
                }
                listOptions = userInfo.getFootprints_options().getList();
            }

            // The popup spans the screen width and the screen height minus the status bar, and is
            // anchored to the bottom further down.
            View popView = LayoutInflater.from(getContext()).inflate(R.layout.item_option_list, null);
            optionPopup = new PopupWindow(popView,
                    CommonUtils2.getScreenWidth(getContext()), (CommonUtils2.getScreenHeight(getContext())-CommonUtils2.getStatusBarHeight(getContext())));
            optionPopup.setAnimationStyle(R.style.Translate_dialog_show);

            View iv_multiple_back = popView
                    .findViewById(R.id.iv_multiple_back);
            // Back arrow clicks reach onClick, which dismisses the popup.
            iv_multiple_back.setOnClickListener(this);

            TextView txt_multiple_sure = (TextView) popView
                    .findViewById(R.id.txt_multiple_sure);
            ListView lst_view_option = (ListView) popView
                    .findViewById(R.id.lst_view_option);


            TextView txt_multiple_title = (TextView) popView
                    .findViewById(R.id.txt_multiple_title);
            txt_multiple_title.setText(title);

            // The confirm button is shown only for the multi-select types, 5 to 11.
            if (optionType > 4) {
                txt_multiple_sure.setVisibility(View.VISIBLE);
            } else {
                txt_multiple_sure.setVisibility(View.GONE);
            }

            if(optionAdapter!=null){
                optionAdapter = null;
            }

            // Adapter mode by type: "single" for country, "height" for both number lists,
            // "industry" for industry and purpose, and "more" with the check flags and the
            // presenter for the multi-select lists.
            if (optionType == 0) {
                optionAdapter = new OptionAdapter(getContext(), sexOptions,
                        currentValue, "single");
            } else {
                if (optionType == 1 || optionType == 2)
                    optionAdapter = new OptionAdapter(getContext(),
                            numericOptions, currentValue, "height");
                else {
                    if (optionType == 3 || optionType == 4) {
                        optionAdapter = new OptionAdapter(getContext(),
                                listOptions, currentValue, "industry", "");
                    } else {
                        optionAdapter = new OptionAdapter(getContext(),
                                listOptions, currentValue, selectedFlags,
                                "more",presenter);
                    }
                }
            }


            lst_view_option.setAdapter(optionAdapter);

            // Only single-choice types commit on tap; multi-select types commit through the
            // confirm button.
            if(optionType < 5) {
                lst_view_option.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        if (optionType == 0) {
                            countryValue = sexOptions.get(position).getName();
                            presenter.setCountryId(sexOptions.get(position).getId());
                            valueView.setText(countryValue);
                        } else if (optionType == 1) {
                            heightValue = numericOptions[position];
                            // Strips the unit before parsing, so "170cm" becomes 170 for
                            // setHeight.
                            presenter.setHeight(Integer.valueOf(heightValue.replace("cm", "")));
                            valueView.setText(heightValue);
                        } else if (optionType == 2) {
                            weightValue = numericOptions[position];
                            presenter.setWeight(Integer.valueOf(weightValue.replace("kg", "")));
                            valueView.setText(weightValue);
                        } else if (optionType == 3) {
                            industryValue = listOptions.get(position).getName();
                            presenter.setIndustry(listOptions.get(position).getId());
                            valueView.setText(industryValue);
                        } else if (optionType == 4) {
                            wantValue = listOptions.get(position).getName();
                            presenter.setPurposeIds(listOptions.get(position).getId());
                            valueView.setText(wantValue);
                        }

                        // Every single choice closes the popup once the value has been stored.
                        optionPopup.dismiss();
                    }
                });
            }

            // Attached for every type, but clickable only for types 5–11, where the button is
            // visible. getSelectedValues returns index 0 for the presenter setter and index 1 for
            // the cached value and the row text; the final else handles type 11.
            txt_multiple_sure.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String[] optionValue = optionAdapter.getSelectedValues();
                    if (optionType == 5) {
                        foodsValue = optionValue[1];
                        presenter.setFoods(optionValue[0]);
                        valueView.setText(foodsValue);
                    } else if (optionType == 6) {
                        sportsValue = optionValue[1];
                        presenter.setSports(optionValue[0]);
                        valueView.setText(sportsValue);
                    } else if (optionType == 7) {
                        musicValue = optionValue[1];
                        presenter.setMusicsIds(optionValue[0]);
                        valueView.setText(musicValue);
                    } else if (optionType == 8) {
                        oppositesValue = optionValue[1];
                        presenter.setOpposites(optionValue[0]);
                        valueView.setText(oppositesValue);
                    } else if (optionType == 9) {
                        movieValue = optionValue[1];
                        presenter.setMovies(optionValue[0]);
                        valueView.setText(movieValue);
                    } else if (optionType == 10) {
                        bookValue = optionValue[1];
                        presenter.setBooks(optionValue[0]);
                        valueView.setText(bookValue);
                    } else {
                        footprintValue = optionValue[1];
                        presenter.setFootprints(optionValue[0]);
                        valueView.setText(footprintValue);
                    }

                    optionPopup.dismiss();
                }
            });

            // Bottom gravity combined with the near full-screen height makes the popup fill the
            // area below the status bar.
            optionPopup.showAtLocation(popView, Gravity.BOTTOM, 0, 0);
        }

    }



    /**
     * Saves only when the presenter reports it is enabled and user info has arrived; the presenter
     * must already exist through getPresenter.
     */
    public void refreshData() {
        if (presenter.isEnabled() && userInfo != null) {
            presenter.saveUserInfo();
        }
    }

    @Override
    public ItemAction getStartProcess() {
        // Passed straight through to the host view.
        return view.getStartProcess();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Needs the presenter, so getPresenter must have run before the first resume.
        presenter.loadUserInfo();
    }
}
