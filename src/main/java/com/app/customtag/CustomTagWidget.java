/*
 * Shows a profile form's comma-separated tag string as an editable list of at most ten rows, and
 * writes the non-blank rows back as one joined string. initViews reads the string and the form id
 * through getForm. getForm goes to the host set by setWidgetView, so setWidgetView has to run
 * first. initData splits the string into the tags list, which the adapter shares and edits in
 * place. Row edits reach onFormTextChanged through TagPresenter and switch the add button on or
 * off. submitTags joins the current list and passes it to the host's saveTags.
 */
package com.app.customtag;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.app.activity.persenter.Presenter;
import com.app.model.state.ProfileInfo;
import com.app.ui.BaseView;
import com.app.ui.BaseWidget;
import com.app.userinfowidget.R;
import com.app.widget.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

public class CustomTagWidget extends BaseWidget implements TagWidgetView {
    private String tagsText = "";
    private NoScrollListView tagList;
    private TextView addTagView;
    private String[] tagParts;
    private TagListAdapter tagAdapter;
    public TagCountListener checkChangedListener;
    private TagPresenter presenter;
    private TagFormView tagView;
    private int formId = 0;
    /**
     * Same list instance the adapter reads and writes; null entries show as empty rows.
     */
    private List<String> tags = new ArrayList<>();
    private String tagsJoined = "";

    public CustomTagWidget(Context context) {
        super(context);
    }

    public CustomTagWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomTagWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void initViews() {
        inflateLayout(R.layout.user_customtags_layout);
        tagList = (NoScrollListView) findViewById(R.id.lst_custom_tags);
        addTagView = (TextView) findViewById(R.id.txt_custom_tag_add);
        // Both reads go to tagView, so setWidgetView must already have run.
        tagsText = getForm().getAvatar();
        formId = getForm().getLevel();
    }

    @Override
    public void setWidgetView(BaseView v) {
        tagView = (TagFormView) v;
    }

    @Override
    protected void initData() {
        //分离标签字符串
        if (TextUtils.isEmpty(tagsText) || tagsText.length() <= 0) {
            tags.add(null);
        } else {
            // String.split drops trailing empty parts but keeps inner ones: "a,,b," gives ["a",
            // "", "b"].
            tagParts = tagsText.split(",");
            for (int i = 0; i < tagParts.length; i++) {
                tags.add(tagParts[i]);
            }
        }
        //构造适配器
        tagAdapter = new TagListAdapter(getContext(), tags, presenter);
        tagList.setAdapter(tagAdapter);
        setmOncheckChanged(new TagCountListener() {
            @Override
            public void onTagCountChanged() {
                // Below ten entries the add button gets the active color and icon; at ten it is
                // greyed.
                if (tags != null && tags.size() < 10) {
                    updateAddButton(getResources().getColor(R.color.mainColor), getResources().getDrawable(R.drawable.iv_add_press));
                } else {
                    updateAddButton(getResources().getColor(R.color.color_normal_txt), getResources().getDrawable(R.drawable.iv_add_normal));
                }
            }
        });

    }

    @Override
    protected void initListeners() {

    }

    /**
     * Appends a blank row only while fewer than ten exist. At nine it adds the tenth, the listener
     * then greys the button, and later clicks do nothing.
     */
    private OnClickListener addClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (tags != null && tags.size() < 10) {
                tags.add(tags.size(), null);
                checkChangedListener.onTagCountChanged();
                hideKeyboard();
                tagAdapter.notifyDataSetChanged();
            }
        }
    };


    /**
     * Casts the context to an Activity and uses its focused view; any exception, such as there
     * being no focus, is caught and the keyboard stays up.
     */
    private void hideKeyboard() {//隐藏键盘
        InputMethodManager ins = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        try {
            if (ins.isActive()) {
                ins.hideSoftInputFromWindow(((Activity) getContext()).getCurrentFocus().getWindowToken(), 0);
            }
        } catch (Exception e) {

        }

    }

    /**
     * Skips null and whitespace-only rows but appends kept rows untrimmed, each followed by a
     * comma: ["a", null, " ", "b"] gives "a,b,", and no kept rows give an empty string.
     */
    public void submitTags() {
        tagsJoined = "";
        for (int i = 0; tags != null && i < tags.size(); i++) {
            if ((tags.get(i) != null) && (!TextUtils.isEmpty(tags.get(i).toString().trim()))) {
                tagsJoined += tags.get(i) + ",";
            }
        }
        tagView.saveTags(formId, tagsJoined);
    }

    /**
     * Called for every row edit. Non-empty text wires the add listener and highlights the button;
     * empty text unwires it, so taps do nothing.
     */
    @Override
    public void onFormTextChanged(String text) {
        if (!TextUtils.isEmpty(text)) {
            addTagView.setOnClickListener(addClickListener);
            updateAddButton(getResources().getColor(R.color.mainColor), getResources().getDrawable(R.drawable.iv_add_press));
        } else {
            addTagView.setOnClickListener(null);
            updateAddButton(getResources().getColor(R.color.color_normal_txt), getResources().getDrawable(R.drawable.iv_add_normal));
        }
    }


    protected void updateAddButton(int color, Drawable draw) {
        addTagView.setTextColor(color);
        addTagView.setCompoundDrawablesWithIntrinsicBounds(draw, null, null, null);

    }


    public interface TagCountListener {
        public void onTagCountChanged();

    }

    public void setmOncheckChanged(TagCountListener listener) {
        this.checkChangedListener = listener;

    }

    /**
     * Creates one presenter on the first call and returns that same one afterwards.
     */
    @Override
    public Presenter getPresenter() {
        if (presenter == null) {
            presenter = new TagPresenter(this);
        }

        return presenter;
    }


    @Override
    public void saveTags(int formId, String tags) {

    }

    @Override
    public void netUnable() {

    }

    @Override
    public void netUnablePrompt() {

    }

    @Override
    public void startRequestData() {

    }

    @Override
    public void requestDataFinish() {

    }

    @Override
    public void requestDataFail(String str) {

    }

    @Override
    public ProfileInfo getForm() {
        return tagView.getForm();
    }

}
