/*
 * Adds the row-text callback to the tag form contract.
 */
package com.app.customtag;

public interface TagWidgetView extends TagFormView {
    public void onFormTextChanged(String tags);
}
