/*
 * WebView whose drawing can be switched off. While setIsDraw(false) is in effect, draw does
 * nothing, and setIsDraw(true) restores normal drawing.
 */
package com.widget.WebView;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.webkit.WebView;

public class CustomWebView extends WebView {
  public CustomWebView(Context context) {
    super(context);
  }

  public CustomWebView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public CustomWebView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /**
   * Starts true, so drawing is normal until setIsDraw(false) is called.
   */
  private boolean drawEnabled = true;

  @Override
  public void draw(Canvas canvas) {
    if (drawEnabled) {
      super.draw(canvas);
    }
  }

  public void setIsDraw(boolean isDraw) {
    this.drawEnabled = isDraw;
  }
}
