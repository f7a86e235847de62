/*
 * Callbacks for a language picker: the language changed, or the current one was chosen again.
 */
package com.widget.Setting.language;

import com.app.ui.BaseView;

public interface LanguageView extends BaseView {
	public void onLanguageChanged();
	public void onSameLanguageSelected();
}
