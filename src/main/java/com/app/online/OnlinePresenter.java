/*
 * Drives the online-users screen by requesting pages of users through UserApi, keeping the latest
 * page in usersData and reporting each reply to OnlineView through callbacks. The loading flag
 * chooses the request: a filtered search using searchParams, or the plain online-match list. The
 * age, country and sex setters, and setLoading, must run before refresh or loadMore for a filtered
 * search to use them. loadMore sends the last page back to the requester, and once current_page
 * reaches total_page it posts to emptyHandler instead. Greet requests record the tapped heart view
 * in viewMap, keyed by user id, so the reply can restore that heart if the greet fails.
 */
package com.app.online;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.app.activity.persenter.Presenter;
import com.app.api.DataCallback;
import com.app.api.ServiceFactory;
import com.app.api.UserApi;
import com.app.model.AppManager;
import com.app.model.PostApi;
import com.app.model.bean.SearchB;
import com.app.model.protocol.AvatarUploadResultP;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.GreetP;
import com.app.model.protocol.MsgP;
import com.app.model.protocol.SearchOptionB;
import com.app.model.protocol.UsersP;
import com.app.model.protocol.bean.AdvertisingsB;
import com.app.model.protocol.bean.UserSimpleB;
import com.app.msg.MsgListener;
import com.app.ui.BaseView;
import com.app.widget.DialogHelper;

import java.util.HashMap;
import java.util.List;

public class OnlinePresenter extends Presenter implements MsgListener {
	OnlineView view;
	private UserApi requester;
	private DataCallback<UsersP> usersCallback = null;
	/**
	 * Latest reply whose user list was non-empty; it is replaced on each such reply and sent back
	 * by loadMore when asking for the next page.
	 */
	private UsersP usersData = null;
	private DataCallback<GreetP> greetCallback = null;
	/**
	 * Heart views waiting for a greet reply, keyed by user id; a second greet for the same id
	 * before its reply replaces the stored view.
	 */
	private HashMap<String,View> viewMap = null;
	private DataCallback<SearchOptionB> searchOptionCallback = null;
	private SearchOptionB searchOption = null;
	private SearchB searchParams = null;
	/**
	 * Chooses the request that requestUsers sends: true sends searchUsers with searchParams, false
	 * sends getOnlineMatchUsers.
	 */
	private boolean loading = false;
	private boolean hasMore = true;
	
	/**
	 * Created on the thread that builds the presenter, so loadMore's no-data message reaches the
	 * view through that thread's queue rather than directly.
	 */
	private Handler emptyHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			view.requestDataFail(AppManager.getInstance().getContext().getResources().getString(R.string.souyuan_no_data));
		}
		
	};
	
	/**
	 * Created on the first upload and reused for later ones, passed as the last argument of
	 * uploadCommentImage.
	 */
	private PostApi uploadCallback = null;
	
	public void setHasMore(boolean hasMore){
		this.hasMore = hasMore;
	}
	
	public boolean getHasMore(){
		return hasMore;
	}
	
	public boolean getLoading(){
		return loading;
	}

	public void setLoading(boolean loading){
		this.loading = loading;
	}
	
	/**
	 * searchParams is created once here and changed in place by the setters, so filters carry over
	 * across refreshes and page loads.
	 */
	public OnlinePresenter(OnlineView view) {
		this.view = view;
		requester = ServiceFactory.getUserApi();
		searchParams = new SearchB();
	}
	
	/**
	 * A fresh callback is built before every users request, and its handleUsers is what applies
	 * the reply to the presenter and the view.
	 */
	private void initUsersCallback(){
		usersCallback = new DataCallback<UsersP>(){

			@Override
			public void dataCallback(UsersP obj) {
				handleUsers(obj);
			}
			
			@SuppressWarnings("unused")
			public void handleUsers(UsersP usersData){
				// A null reply is reported only when the network is down, and this path never
				// calls requestDataFinish.
				if(null == usersData){
					if(!isNetAvailable()){
						view.netUnable();
					}
				} else if(null != usersData){
					if(usersData.getError() == BaseProtocol.ErrorNone){
						// Only a non-empty user list replaces usersData; an empty list keeps the
						// previous page and passes error_reason to the view.
						if(usersData.getUsers() != null && usersData.getUsers().size() > 0){
							if (OnlinePresenter.this.usersData != null) {
								OnlinePresenter.this.usersData = null;
							}
							OnlinePresenter.this.usersData = usersData;
                            if (usersData.getAdvertisings() != null && usersData.getAdvertisings().size() > 0) {
                                List<AdvertisingsB> advertisingsBs = usersData.getAdvertisings();
                                // Only the first advertising is checked. For example,
                                // position_index 0 with image and url both set goes to
                                // setTopAdMob, while position_index 2 is ignored.
                                if (advertisingsBs.get(0).position_index == 0) {
                                    if (advertisingsBs.get(0).image != null && advertisingsBs.get(0).url != null) {
                                        view.setTopAdMob(advertisingsBs.get(0));
                                    }
                                }
                            }
							view.getDataSuccess();
						}else{
							view.requestDataFail(usersData.getError_reason());
						}
					}
					// Runs for every non-null reply, including error replies, so the view can end
					// its loading state.
					view.requestDataFinish();
				}
			}
		};
	}
	
	public UsersP getUsersData(){
		return this.usersData;
	}

	@Override
	public void onCreate(Context context) {
	}

	@Override
	public void onDestroy() {
		if (viewMap != null) {
			viewMap.clear();
		}
	}

	@Override
	public BaseView getIView() {
		return view;
	}
	
	/**
	 * Sends null as the previous page, whereas loadMore sends usersData.
	 */
	public void refresh() {
		requestUsers(null);
	}
	
	   /**
	    * The view is told a request has started before it is sent, and the callback is rebuilt
	    * first so the reply reaches handleUsers.
	    */
	   private void requestUsers(UsersP data) {
	        view.startRequestData();
	        initUsersCallback();
	        if (getLoading()) {
	        	requester.searchUsers(data,searchParams, usersCallback);
	        } else {
	        	requester.getOnlineMatchUsers(data, usersCallback);
	        }	        
	    }

	public void loadMore(){
        // Example: current_page 3 with total_page 3 posts the empty message; page 2 of 3 requests
        // with usersData. With no page yet, the request is sent with null, just as a refresh would
        // send.
        if(usersData != null &&
				(usersData.getCurrent_page() >= usersData.getTotal_page()) ){
			emptyHandler.sendEmptyMessage(0);
		}else{
			requestUsers(usersData);
		}
	}

    /**
     * Builds the target url from show_url with the current page's sid appended, so usersData must
     * already be set. Action 1 shows custom dialog 1, actions 2 and 3 open the url, and any other
     * value does nothing.
     */
    public void onUserAction(UserSimpleB user){
        int action_type = user.getAction_type();
        String url = AppManager.getInstance().resolveUrl(user.getShow_url()) + "?sid=" + usersData.getSid();
        if(!(user == null || TextUtils.isEmpty(Integer.toString(action_type)))) {
            switch (action_type) {
                case 1:
                    DialogHelper.getInstance().showCustomDialog(1,"","","","");
                    break;
                case 2:
                    getAppController().getNavigator().openWebUrl(url);
                    break;
                case 3:
                    getAppController().getNavigator().openWebUrl(url);
                    break;
            }
        }
    }
    
    /**
     * Same dispatch as onUserAction, applied to an advertising entry and also reading sid from
     * usersData.
     */
    public void onAdvertisingAction(AdvertisingsB adv){
    	int action_type = adv.getAction_type();
        String url = AppManager.getInstance().resolveUrl(adv.getShow_url()) + "?sid=" + usersData.getSid();
        if(!(adv == null || TextUtils.isEmpty(Integer.toString(action_type)))) {
            switch (action_type) {
                case 1:
                    DialogHelper.getInstance().showCustomDialog(1,"","","","");
                    break;
                case 2:
                    getAppController().getNavigator().openWebUrl(url);
                    break;
                case 3:
                    getAppController().getNavigator().openWebUrl(url);
                    break;
            }
        }
    }
    
    public void followUser(String userId){
    	requester.followUser(userId, new DataCallback<GeneralResultP>(){
			@Override
			public void dataCallback(GeneralResultP obj) {
                handleResult(obj);
			}
			
            public void handleResult(GeneralResultP result){
                if(result.getError() == BaseProtocol.ErrorNone){
                    view.requestDataFail(result.getError_reason());
                }
            }
    	});
    }
    
    /**
     * The source view is stored before the request so that handleGreet can find it later by the
     * uid in the reply.
     */
    public void sendGreet(final String id,final View source){

        initGreetCallback();
        if(viewMap == null){
            viewMap = new HashMap<String,View>();
        }
        viewMap.put(id, source);
        requester.greetUser(id, "online",greetCallback);
    }

    private void initGreetCallback(){
        // Built once and shared by every greet request; replies are matched to their views through
        // viewMap, not through the callback.
        if(greetCallback == null){
            greetCallback = new DataCallback<GreetP>(){
                @Override
                public void dataCallback(GreetP obj){
                    handleGreet(obj);
                }

                public void handleGreet(GreetP greet){
                    if(greet == null){
                        return;
                    }
                    // Removing the entry means each stored view is handled by at most one reply.
                    View heart = viewMap.remove(greet.getUid());
                    // Only a failed greet whose view carries a GreetHolder tag is rolled back: the
                    // user's has_ring is cleared and the heart goes back to unselected and
                    // clickable.
                    if(greet.getError() != greet.ErrorNone && heart != null
                            && heart.getTag() instanceof UserGridAdapter.GreetHolder){
                        // 打招呼失败：恢复心形按钮
                        ((UserGridAdapter.GreetHolder) heart.getTag()).user.setHas_ring(false);
                        ((ImageView) heart).setImageResource(R.drawable.iv_greet_false);
                        heart.setEnabled(true);
                    }
                    // error_reason is passed to the view for every non-null reply, whether it
                    // succeeded or failed.
                    view.requestDataFail(greet.getError_reason());
                }

            };
        }
    }
    
	/**
	 * Every incoming message only shows the notice tip; its content is not read.
	 */
	@Override
	public void onMsg(MsgP msg) {
		view.showNoticeTip();
	}
	
	public void loadSearchOptions(){
		initSearchOptionCallback();
		requester.getSearchOptions(searchOptionCallback);
	}
	
	private void initSearchOptionCallback(){
		searchOptionCallback = new DataCallback<SearchOptionB>(){

			@Override
			public void dataCallback(SearchOptionB obj) {
				handleSearchOption(obj);
			}
			
            public void handleSearchOption(SearchOptionB searchOptions){
            	// Options are stored and passed to the view only on ErrorNone; a null or failed
            	// reply leaves the view unchanged and does not call requestDataFinish.
            	if(searchOptions != null && searchOptions.getError() == BaseProtocol.ErrorNone){
            		if(searchOptions != null){
                        searchOption = searchOptions;
                		view.setSearchOptions(searchOptions);
            			view.requestDataFinish();
            		}
            	}
            }
		};
	}
	
	/**
	 * A null or empty id is ignored, keeping the previous age filter; setSexId does no such check.
	 */
	public void setAgeId(String ageId){
		if(!TextUtils.isEmpty(ageId)){
			searchParams.setAge_id(ageId);
		}
	}
	
	public void setCountryCode(String countryCode){
		if(!TextUtils.isEmpty(countryCode)){
			searchParams.setCountry_code(countryCode);
		}
	}
	
	public void setSexId(int sexId){
			searchParams.setSex_id(sexId);
	}
	
	/**
	 * Returns the live object, so changes a caller makes affect the next search.
	 */
	public SearchB getSearchParams(){
		return searchParams;
	}

	/**
	 * Shows the promotion dialog with the reply on ErrorNone, otherwise passes error_reason to the
	 * view; a null reply is dropped.
	 */
	public void showResultDialog(final Context context){
		requester.getRemindStatus(new DataCallback<GeneralResultP>(){
			@Override
			public void dataCallback(GeneralResultP obj) {
                handleResult(obj);
			}
			
            public void handleResult(GeneralResultP result){
                if(result != null){
                	if(result.getError() == BaseProtocol.ErrorNone){
                		DialogHelper.getInstance().showPromotion(context, result);
                	}else{
                		view.requestDataFail(result.getError_reason());
                	}
                }
            }
    	});
	}

    /**
     * A null image sends nothing, and any non-null reply's error_reason goes to requestDataFail.
     */
    public void uploadAvatar(String base64Img){
        if(base64Img != null){
            if(uploadCallback == null){
                uploadCallback = new PostApi(){};
            }
            requester.uploadCommentImage(base64Img,new DataCallback<AvatarUploadResultP>(){
                @Override
                public void dataCallback(AvatarUploadResultP obj) {
                    handleUpload(obj);
                }

                public void handleUpload(AvatarUploadResultP result){
                    if(result != null){
                        view.requestDataFail(result.getError_reason());
                    }
                }
            },uploadCallback);
        }
    }

}
