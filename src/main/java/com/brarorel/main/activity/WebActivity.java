/*
 * Web page screen. A loading indicator shows from creation, the widget loads the page described by
 * the screen parameter and reports failures to showError. Retry and the right refresh button both
 * reload the page, and back first lets the widget handle the key before closing. The error view
 * and the web widget are shown alternately: each reload or error hides one and shows the other.
 */
package com.brarorel.main.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.app.activity.YFBaseActivity;
import com.app.model.state.FlagsInfo;
import com.app.ui.BaseWidget;
import com.brarorel.main.R;
import com.widget.WebView.WebWidget;
import com.widget.WebView.WebWidgetView;

public class WebActivity extends YFBaseActivity implements WebWidgetView
{
    private WebWidget webWidget = null;

    private View errorView = null;
    private Button retryButton = null;
    
    @Override
	protected void onCreateContent(Bundle savedInstanceState) {
    	super.onCreateContent(savedInstanceState);
        // The error view and retry button must be looked up here, before addViewAction attaches a
        // listener to retryButton.
        this.errorView = this.findViewById(R.id.network_error);
        this.retryButton = (Button)this.findViewById(R.id.btn_network_error);

        //默认自动显示加载中
        showCustomProgress();
    }
    
    @Override
    protected BaseWidget onCreateWidget()
    {
        this.webWidget = (WebWidget)this.findViewById(R.id.widget_web);
        this.webWidget.setup(this, "", true);
        return this.webWidget;
    }
    
    @Override
    protected void addViewAction()
    {
    	super.addViewAction();

        this.retryButton.setOnClickListener(
        new View.OnClickListener() {
            
            @Override
            public void onClick(View v)
            {
                reloadPage();
            }
        });

        showLeftBack(
        new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Routes the title back button through the same path as the hardware key, with a
                // null event passed on to the widget.
                onKeyDown(KeyEvent.KEYCODE_BACK, null);
            }
        });
        showRightRefresh(
        new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                reloadPage();
            }
        });
    }

    private void reloadPage()
    {
        // The error view is hidden and the widget shown before reloading, so a retry returns to
        // the page view.
        this.errorView.setVisibility(View.GONE);
        this.webWidget.setVisibility(View.VISIBLE);
        this.webWidget.reloadPage();
    }
    
    @Override
    public FlagsInfo getForm() {
    	FlagsInfo siteInfo = (FlagsInfo)this.getParam();
        return siteInfo;
    }

    @Override
    public void showError() {
        this.errorView.setVisibility(View.VISIBLE);
        this.webWidget.setVisibility(View.GONE);
        // Hiding progress here also closes the custom indicator shown at creation, through the
        // hideProgress override.
        this.hideProgress();
    }

    @Override
    public void setTitle2(String title)
    {
        this.setTitle(title);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean ret = false;
        if(keyCode==KeyEvent.KEYCODE_BACK) {
            // The widget may consume back itself; if it doesn't, it is told to finish and the key
            // counts as handled.
            ret = this.webWidget.onKeyDown(keyCode, event);

            if(!ret) {
                this.webWidget.finish();
                ret = true;
            }
        }
        // Keys other than back return false and are not passed to the base onKeyDown.
        return ret;
    }

    @Override
    protected void hideCustomProgress()
    {
        super.hideCustomProgress();
    }

    @Override
    public void hideProgress() {
        // Routes every hideProgress call, including the widget's, to the custom indicator shown in
        // onCreateContent.
        this.hideCustomProgress();
    }


}
