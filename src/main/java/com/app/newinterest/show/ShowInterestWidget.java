/*
 * Multi-select screen for the options of one category. initViews reads the option list from the
 * form data, the subtitle as the category title, the form title as the custom tag and extra as
 * comma-separated preselected ids. initData marks matching options and hands the checked array to
 * InterestSelectAdapter, which toggles it in place. submit turns the checked options into
 * comma-terminated id and name lists and sends them to the host. The custom tag row opens an
 * external editor, and onActivityResult stores the tag it returns.
 */
package com.app.newinterest.show;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.activity.persenter.Presenter;
import com.app.api.ServiceFactory;
import com.app.model.protocol.ItemoptionB;
import com.app.model.state.ProfileInfo;
import com.app.newinterest.InterestForm;
import com.app.ui.BaseView;
import com.app.ui.BaseWidget;
import com.app.userinfowidget.R;

import java.util.ArrayList;
import java.util.List;

public class ShowInterestWidget extends BaseWidget {
    private ListView listView;
    private String title;
    private ItemoptionB option;
    private boolean[] checked;
    private List<String> names = new ArrayList<>();
    private String[] selectedIds = null;
    private InterestSelectAdapter adapter;
    private String selectedIdText = "";
    private String selectedNames = "";
    private String customTag = "";
    private TextView tagText;
    private View customTagLayout;
    /**
     * Set to null in initViews and rebuilt on each submit.
     */
    private String[] result = new String[]{"", "", "", ""};
    private String[] characterResult = new String[]{"", "", ""};

    private ShowInterestView view;

    public ShowInterestWidget(Context context) {
        super(context);
    }

    public ShowInterestWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShowInterestWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        inflateLayout(R.layout.layout_interest_seletor);
        listView = (ListView) findViewById(R.id.lst_seletor);
        customTagLayout = findViewById(R.id.layout_custom_tag);
        tagText = (TextView) findViewById(R.id.txt_tag_content);
        option = (ItemoptionB) getForm().getData();
        //默认设置为false;
        checked = new boolean[option.getList().size()];
        title = getForm().getSubtitle();
        if (view.getForm().getTitle() != null) {
            customTag = getForm().getTitle();
            tagText.setText(customTag);
        }
        result = null;
        if (view.getForm().getExtra() != null) {
            // A string such as "10,12," splits into ["10","12"], since String.split drops trailing
            // empty strings, matching what updateSelection produces.
            selectedIds = getForm().getExtra().split(",");
        }
    }

    @Override
    public void setWidgetView(BaseView baseView) {
        view = (ShowInterestView) baseView;
    }

    @Override
    protected void initData() {
        populate();
        // The adapter shares this array and updates it in place; the listener reassigns the same
        // reference.
        adapter = new InterestSelectAdapter(getContext(), checked, names);
        listView.setAdapter(adapter);
        adapter.setListener(new InterestSelectAdapter.OnCheckedChangeListener() {
            @Override
            public void onChanged(boolean[] states) {
                checked = states;
            }
        });
    }

    private void populate() {
        for (int i = 0; i < option.getList().size(); i++) {
            names.add(option.getList().get(i).getName());
        }
        for (int i = 0; i < option.getList().size(); i++) {
            // An option is checked if its id equals any preselected id; break stops at the first
            // match.
            for (int j = 0; selectedIds != null && j < selectedIds.length; j++) {
                if (option.getList().get(i).getId().equals(selectedIds[j])) {
                    checked[i] = true;
                    break;
                }
            }
        }
    }

    /**
     * Clears both strings first so repeated submits don't accumulate. With states
     * {true,false,true} and ids "10","11","12", selectedIdText becomes "10,12," and every entry
     * keeps a trailing comma.
     */
    public void updateSelection(boolean[] states) {
        selectedIdText = "";
        selectedNames = "";
        for (int i = 0; i < states.length; i++) {
            if (states[i]) {
                selectedIdText += option.getList().get(i).getId() + ",";
                selectedNames += option.getList().get(i).getName() + ",";
            }
        }
    }

    @Override
    protected void initListeners() {
        customTagLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ProfileInfo profileInfo = new ProfileInfo();
                // The current tag travels to the custom-tag screen in ProfileInfo's avatar field.
                profileInfo.setAvatar(customTag);
                ServiceFactory.getChatService().getNavigator().openCustomTag(profileInfo);
            }
        });
    }

    public InterestForm getForm() {
        return view.getForm();
    }

    @Override
    public Presenter getPresenter() {
        return null;
    }

    public String getTitle() {
        return title;
    }

    /**
     * For the character title the result has three elements {ids, names, tag}; otherwise it has
     * four {title, ids, names, tag}, which NewInterestWidget reads by index with the title at 0.
     */
    public void submit() {
        updateSelection(checked);
        if (title.equals(getResources().getString(R.string.string_interest_character_title))) {
            characterResult = new String[]{selectedIdText, selectedNames, customTag};
            view.submitResult(characterResult);
        } else {
            result = new String[]{title, selectedIdText, selectedNames, customTag};
            view.submitResult(result);
        }
    }

    /**
     * Any non-null data replaces the tag, whatever the codes; Bundle.getString returns null when
     * "showdata" is absent, and submit would then send a null tag.
     */
    public void onActivityResult(int p_requestCode, int p_resultCode,
                                    Intent p_data) {
        if (p_data != null) {
            Bundle extras = p_data.getExtras();
            customTag = extras.getString("showdata");
            tagText.setText(customTag);
        }
    }

    @Override
    public void release() {
        super.release();
    }
}
