/*
 * Builds a checkable interest list from the current InterestForm. The form's data is an
 * ItemoptionB whose entries give names and ids, its extra is a comma-separated list of ids already
 * chosen, and its title is a custom tag that is shown and sent when tapped. formView must be set
 * through setWidgetView before initViews, which reads the form through it. initData then marks the
 * rows whose ids appear in the extra and hands the flags to InterestAdapter, whose changes come
 * back into selectedFlags.
 */
package com.app.show;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.activity.persenter.Presenter;
import com.app.api.ServiceFactory;
import com.app.model.protocol.ItemoptionB;
import com.app.model.protocol.bean.EditListB;
import com.app.model.state.ProfileInfo;
import com.app.newinterest.InterestForm;
import com.app.ui.BaseView;
import com.app.ui.BaseWidget;
import com.app.userinfowidget.R;

import java.util.ArrayList;
import java.util.List;

public class ShowInterestWidget extends BaseWidget {

    private ListView listView;
    private InterestFormView formView;
    private String formId;

    private ItemoptionB itemOption;
    private String[] selectedIds = null;
    private InterestAdapter adapter;
    /**
     * Holds one flag per option, in the same order as itemOption's list and itemNames; the adapter
     * writes into this same array.
     */
    private boolean[] selectedFlags;

    private String pendingTag = "";
    private String lastTag = "";
    private String customTag = "";

    private List<String> itemNames = new ArrayList<String>();
    private String[] placeholderTags = { "", "", "", "" };
    private String[] emptyTags = { "", "", "" };

    private View customTagLayout;
    private TextView tagTextView;

    public ShowInterestWidget(Context context) {
        super(context);
    }

    public ShowInterestWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShowInterestWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initViews() {

        inflateLayout(R.layout.layout_interest_seletor);
        listView = (ListView) findViewById(R.id.lst_seletor);

        customTagLayout = findViewById(R.id.layout_custom_tag);
        tagTextView = (TextView) findViewById(R.id.txt_tag_content);

        itemOption = (ItemoptionB) getForm().getData();
        // Sized to the option count, so each flag lines up with one option and one adapter row.
        selectedFlags = new boolean[itemOption.getList().size()];

        formId = getForm().getSubtitle();

        if (formView.getForm().getTitle() != null) {
            customTag = getForm().getTitle();
            tagTextView.setText(customTag);
        }

        placeholderTags = null;
        if (formView.getForm().getExtra() != null) {
            // For example, an extra of "3,7" gives ids "3" and "7". Parts are not trimmed, so "3,
            // 7" would give " 7", which matches no option id.
            selectedIds = getForm().getExtra().split(",");
        }

    }

    @Override
    public void setWidgetView(BaseView view) {
        formView = (InterestFormView) view;

    }

    @Override
    protected void initData() {
        initSelection();
        adapter = new InterestAdapter(getContext(), selectedFlags, itemNames);
        listView.setAdapter(adapter);
        adapter.setListener(new InterestAdapter.OnSelectionChangedListener() {

            @Override
            public void onSelectionChanged(boolean[] flags) {
                selectedFlags = flags;

            }
        });

    }

    /**
     * Adds the names in list order, then sets flag i when option i's id equals any selected id.
     * With a null extra, every flag stays false. Every option is cast to EditListB.
     */
    private void initSelection() {
        for (int i = 0; i < itemOption.getList().size(); i++) {
            itemNames.add(((EditListB) itemOption.getList().get(i)).getName());
        }

        for (int i = 0; i < itemOption.getList().size(); i++) {
            for (int j = 0; selectedIds != null && j < selectedIds.length; j++) {
                if (((EditListB) itemOption.getList().get(i)).getId().equals(selectedIds[j])) {
                    selectedFlags[i] = true;
                    break;
                }
            }
        }
    }

    @Override
    protected void initListeners() {
        customTagLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the tag sends a ProfileInfo whose avatar field holds the custom tag
                // text, through the chat service session.
                ProfileInfo profileInfo = new ProfileInfo();
                profileInfo.setAvatar(customTag);
                ServiceFactory.getChatService().getSession().sendProfile(profileInfo);
            }
        });

    }

    /**
     * Requires setWidgetView to have set formView first.
     */
    public InterestForm getForm() {
        return formView.getForm();
    }

    @Override
    public Presenter getPresenter() {
        return null;
    }

    @Override
    public void release() {
        super.release();
    }

}
