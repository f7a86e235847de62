/*
 * Mutable parameter holder handed to both interest screens through ActivityParams.
 * NewInterestWidget casts data to UserEditeBackB and reads itemIds and tagValues.
 * ShowInterestWidget casts data to ItemoptionB and reads title, subtitle and extra. Neither widget
 * reads position.
 */
package com.app.newinterest;

import com.app.model.state.ActivityParams;

public class InterestForm extends ActivityParams {
    private String title,subtitle,extra;
    private Object data;
    private int position;
    /**
     * NewInterestWidget.bindData expects 14 entries here: seven category names, then the seven
     * details in the same category order.
     */
    private String[] tagValues;
    private String[] itemIds;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String[] getTagValues() {
        return tagValues;
    }

    public void setTagValues(String[] tagValues) {
        this.tagValues = tagValues;
    }

    public String[] getItemIds() {
        return itemIds;
    }

    public void setItemIds(String[] itemIds) {
        this.itemIds = itemIds;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
