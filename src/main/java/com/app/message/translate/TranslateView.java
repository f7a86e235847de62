package com.app.message.translate;

import com.app.model.protocol.TranslateB;

/**
 * 消息翻译View
 * 
 */
public interface TranslateView extends TranslateHost {

	/**
	 * 翻译完成回调
	 */
	void onTranslateResult(TranslateB translate);

	/**
	 * 翻译成功后发送完毕回调
	 */
	void onTranslateFinished();
}
