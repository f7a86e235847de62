/*
 * Sits between the compose widget and the network. Each call starts loading on the view, builds a
 * fresh DataCallback and hands it to the UserApi from ServiceFactory; the callback then reports
 * success, failure and the end of loading back to the WriteFeedsView. Location works in two steps:
 * locateOrRequest gets coordinates from LocationEngine when none are cached in AppManager, then
 * requestLocation asks the server for a place and writes the outcome into the persisted
 * is_position setting. removeVideo asks the server whether video may be sent and opens the auth or
 * pay dialog, while postFeedWithVideo posts a video feed.
 */
package com.app.writefeed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.LocationManager;

import com.app.activity.persenter.Presenter;
import com.app.api.DataCallback;
import com.app.api.ServiceFactory;
import com.app.api.UserApi;
import com.app.model.AppManager;
import com.app.model.LocationEngine;
import com.app.model.PostApi;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.FeedsB;
import com.app.model.protocol.bean.LocationB;
import com.app.model.protocol.bean.MyPositionB;
import com.app.moment.R;
import com.app.ui.BaseView;

public class WriteFeedsPresenter extends Presenter
{
    private WriteFeedsView        view         = null;
    private DataCallback<FeedsB>  postCallback = null;
    private DataCallback<MyPositionB>   positionCallback =null;
    private PostApi               postApi      = null;
    private DataCallback<String[]> gpsCallback  = null;
    private LocationEngine         locationEngine = null;
    private UserApi locationTask;
	private DataCallback<FeedsB> videoPostCallback = null;

    public WriteFeedsPresenter(WriteFeedsView view)
    {
        super();
        this.view = view;
        // Every server call in this class goes through this one UserApi: plain post, video post,
        // position lookup and the video permission check.
        this.locationTask = ServiceFactory.getUserApi();
    }

    @Override
    public void onCreate(Context context)
    {
    }

    @Override
    public void onDestroy()
    {
    }

    @Override
    public BaseView getIView()
    {
        return view;
    }

    public void postFeed(String content, String position)
    {
        view.startRequestData();
        // postApi is created once, lazily, and shared by plain and video posts; the empty
        // anonymous subclass is the instance that gets created.
        if (postApi == null) postApi = new PostApi()
        {
        };
        postCallback = new DataCallback<FeedsB>()
        {
            @Override
            public void dataCallback(FeedsB obj)
            {
                super.dataCallback(obj);
                // Loading ends before the result is checked, so it ends even when
                // checkCallbackData rejects the result.
                view.requestDataFinish();
                if (checkCallbackData(obj, false))
                {
                    // Only an error equal to ErrorNone counts as posted; any other error shows the
                    // server's reason through requestDataFail.
                    if (obj.getError() == obj.ErrorNone) view.onPostSuccess(obj);
                    else
                        view.requestDataFail(obj.getError_reason());
                }
            }
        };
        locationTask.postFeeds(postCallback, content, position, postApi);
    }

    public void requestLocation()
    {
        view.startRequestData();
        positionCallback = new DataCallback<MyPositionB>()
        {
            @Override
            public void dataCallback(MyPositionB obj)
            {
                super.dataCallback(obj);
                view.requestDataFinish();
                if (checkCallbackData(obj, false))
                {
                    if (obj.getError() == obj.ErrorNone)
                    {
						// 定位成功后更新用户位置设置
						AppManager.getInstance().getSysConfig()
								.setIs_position(true);
						AppManager.getInstance().saveSysConfig();
                        view.showLocation(obj.location);
					}
					else
					{
						// A failed lookup turns the stored position setting off and passes null,
						// which makes the widget uncheck its location switch.
						view.requestDataFail(obj.getError_reason());
						AppManager.getInstance().getSysConfig()
								.setIs_position(false);
						AppManager.getInstance().saveSysConfig();
						view.showLocation((LocationB) null);
					}
                }
            }
        };
        locationTask.getMyPosition(positionCallback);
    }

    public boolean isGpsEnabled()
    {
    	// Reads the GPS provider state on each call. When GPS is off, it also shows a dialog whose
    	// button opens the location settings, and the caller still gets false.
    	LocationManager status = (LocationManager) (view.getActivity().getSystemService(Context.LOCATION_SERVICE)); 
    	boolean isGpsEnable = status.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER); 
		if (!isGpsEnable)
		{
		    AlertDialog.Builder builder = new AlertDialog.Builder(view.getActivity())
		            .setMessage(
		                    "" + AppManager.getInstance().getActivity().getResources().getString(R.string.tips_open_gps_meg));
		    builder.setPositiveButton(view.getActivity().getResources().getString(R.string.tips_open_gps), new DialogInterface.OnClickListener()
		    {
		        public void onClick(DialogInterface dialog, int which)
		        {
		            view.openLocationSettings();
		        }
		    }).show();
		}
		return isGpsEnable;
    }

    public void locateOrRequest()
    {
        // A non-empty cached latitude skips the device fix and goes straight to the server lookup.
        if (!AppManager.getInstance().latitude.equals(""))
        {
            requestLocation();
        }
        else
        {
            locationEngine = new LocationEngine(AppManager.getInstance().getContext());
            gpsCallback = new DataCallback<String[]>()
            {
                @Override
                public void dataCallback(String[] obj)
                {
                    // A null fix means the device gave no location; only a message is shown, and
                    // requestLocation is not called.
                    if (obj != null)
                    {
                        // The coordinates are cached in AppManager before the server lookup, so
                        // later calls take the short path above.
                        AppManager.getInstance().latitude = obj[0];
                        AppManager.getInstance().longitude = obj[1];
                        AppManager.getInstance().updateLocation(obj);
                        requestLocation();
                        
                    }
                    else
                        view.showMessage(view.getActivity().getResources().getString(R.string.tips_open_gps_fail));
                }
            };
            locationEngine.requestLocation(gpsCallback);
        }
    }
    
    public void postFeedWithVideo(String content, String video_url, String img_url, String position, int duration){
    	view.startRequestData();
    	// Must run first, because it creates postApi if needed and builds the callback passed on
    	// the next line.
    	initVideoCallback();
    	locationTask.postVideoFeed(video_url, img_url, content, position, duration, videoPostCallback, postApi);
    }

	private void initVideoCallback() {
		if(postApi == null)
    		postApi = new PostApi(){};
    	videoPostCallback = new DataCallback<FeedsB>(){

			@Override
			public void dataCallback(FeedsB obj) {
				// A null result (no answer) is a failure with the default text. Loading ends
				// whatever arrives.
				if(obj != null){
					if(obj.getError() == BaseProtocol.ErrorNone){
		                view.onPostResult(obj);
		            }else{
		                view.requestDataFail(obj.getError_reason());
		            }
				}else{
					view.requestDataFail("");
				}
				view.requestDataFinish();
			}};
	}
	
	public void removeVideo(){
		// On success this opens the auth dialog, error -2 opens the pay dialog with the result's
		// URL, other errors show their reason, and a null result is ignored. Loading is never
		// started or ended here.
		locationTask.canSendVideo(new DataCallback<GeneralResultP>(){

			@Override
			public void dataCallback(GeneralResultP obj) {
				if(obj != null){
					if(obj.getError() == BaseProtocol.ErrorNone){
		                view.showVideoAuthDialog();
		            }else if(obj.getError() == -2){
		            	view.showVideoPayDialog(obj.getError_url());
		            }else{
		                view.requestDataFail(obj.getError_reason());
		            }
				}
			}});
	}
}
