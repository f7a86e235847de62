package com.widget.Setting.feedback;

/**
 * Callbacks from FeedbackPresenter. The widget implements them and relays each one to its host.
 */
public interface FeedbackView extends FeedbackBaseView {
}
