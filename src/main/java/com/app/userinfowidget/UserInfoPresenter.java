/*
 * Holds the profile being edited in the static editingUser, which every instance shares, and fills
 * it field by field through the setters. loadUserInfo replaces editingUser with the server's copy
 * and hands it to the view; saveUserInfo sends editingUser as it stands. A successful load
 * discards the current object, so setters called before the load returns are lost; set fields
 * after setCurrUserData arrives, then save.
 */
package com.app.userinfowidget;

import android.content.Context;

import com.app.activity.persenter.Presenter;
import com.app.api.DataCallback;
import com.app.api.ServiceFactory;
import com.app.api.UserApi;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.UserEditeBackB;
import com.app.ui.BaseView;

public class UserInfoPresenter extends Presenter{
	private  UserInfoView view = null;
	/**
	 * Static, so constructing any presenter resets it to a blank object, even for other presenters
	 * still in use.
	 */
	private static UserEditeBackB editingUser;
	private UserApi api = null;
	boolean dirty = false;
	
	public UserInfoPresenter(UserInfoView view) {
		super();
		this.view = view;
		api = ServiceFactory.getUserApi();
		editingUser = new UserEditeBackB();
	}

	@Override
	public BaseView getIView() {
		return view;
	}

	@Override
	public void onCreate(Context context) {

	}

	@Override
	public void onDestroy() {

	}
	

	/**
	 * Each setter only writes one field onto editingUser; nothing reaches the server until
	 * saveUserInfo.
	 */
	public void setLanguage( String language){
		editingUser.setLanguage(language);
	}
	
	public void setCountryId( int country_id){
		editingUser.setCountry_id(country_id);
	}
	
	public void setNickname( String nickname){
		editingUser.setNickname(nickname);
	}
	
	public void setBirthday( String birthday){
		editingUser.setBirthday(birthday);
	}
	
	public void setHeight( int height){
		editingUser.setHeight(height);
	}	
	
	public void setWeight( int weight){
		editingUser.setWeight(weight);
	}
	
	public void setMarriage( String marriage){
		editingUser.setMarriage(marriage);
	}
	
	public void setSpeaking( String speaking){
		editingUser.setSpeaking(speaking);
	}
	
	public void setPurpose( String purpose){
		editingUser.setPurpose(purpose);
	}
	
	public void setSexualOrientation( String sexualOrientation){
		editingUser.setSexual_orientation(sexualOrientation);
	}
	
	public void setInterests( String interests){
		editingUser.setInterests(interests);
	}
	
	public void setMonologue( String monologue){
		editingUser.setMonologue(monologue);
	}
	
	public void setRegion( String region){
		editingUser.setRegion(region);
	}
	
	public void setOftenRegions( String oftenRegions){
		editingUser.setOften_regions(oftenRegions);
	}
	
	public void setCustomInterests( String customInterests){
		editingUser.setCustom_interests(customInterests);
	}	
	
	public void loadUserInfo()
	{
		// startRequestData is paired with requestDataFinish on success or requestDataFail on an
		// error code; a response rejected by checkCallbackData gets neither call from this method.
		view.startRequestData();
		
		api.getEditData(new DataCallback(){
			@Override
			public void dataCallback(Object obj) {
				// Casts straight to UserEditeBackB, so the API must deliver that type here or a
				// ClassCastException is thrown.
				handleResponse((UserEditeBackB)obj);
			}

			public void handleResponse(final UserEditeBackB currUser) 
			{
				if(!checkCallbackData(currUser, false)){
					return;
				}
				
				if (currUser.getError_code() == BaseProtocol.ErrorNone && currUser != null) {
					if(editingUser != null){
						editingUser = null;
					}
					// The server's object becomes the edit target, so later setters write into the
					// same object that was passed to setCurrUserData.
					editingUser = currUser;
					view.setCurrUserData(currUser); //展示用户信息
					view.requestDataFinish();
				} else {
					view.requestDataFail(currUser.getError_reason());
				}

			}			
		});
	}
	
	public void saveUserInfo()
	{
		// Sends the shared editingUser as it is at call time, with no startRequestData call first;
		// requestDataFinish runs for every response that passes checkCallbackData.
		api.updateUserInfo(editingUser, new DataCallback(){
			@Override
			public void dataCallback(Object obj) {
				handleResponse((UserEditeBackB)obj);
			}

			public void handleResponse(final UserEditeBackB baseBean) 
			{
				if(!checkCallbackData(baseBean, false)){
					return;
				}
				
				if (baseBean.getError() == baseBean.ErrorNone) {
					view.requestDataFail(baseBean.getError_reason());
				} else {
					view.requestDataFail(baseBean.getError_reason());
				}
				
				view.requestDataFinish();
			}			
		});		
		
	}

	public void setIndustry(String industry) {
		editingUser.setIndustry(industry);
	}

	public void setCharacters(String characters) {
		editingUser.setCharacters(characters);
	}

	public void setConstellation(String chstellation) {
		editingUser.setConstellation(chstellation);
	}

	public void setFoods(String foods) {
		editingUser.setFoods(foods);
	}

	public void setSports(String sports) {
		editingUser.setSports(sports);
	}

	public void setMusics(String musics) {
		editingUser.setMusics(musics);
	}

	public void setOpposites(String opposites) {
		editingUser.setOpposites(opposites);
	}
	
	
	public void setCustomTags(String customTags) {
		editingUser.setCustom_tags(customTags);
	}


	public void setCustomCharacters(String customCharacters) {
		editingUser.setCustom_characters(customCharacters);
	}


	public void setCustomFoods(String customFoods) {
		editingUser.setCustom_foods(customFoods);
	}


	public void setCustomSports(String customSports) {
		editingUser.setCustom_sports(customSports);
	}


	public void setCustomMusics(String customMusics) {
		editingUser.setCustom_musics(customMusics);
	}


	public void setCustomOpposites(String customOpposites) {
		editingUser.setCustom_opposites(customOpposites);
	}


	public void setMovies(String movies) {
		editingUser.setMovies(movies);
	}


	public void setBooks(String books) {
		editingUser.setBooks(books);
	}


	public void setFootprints(String footprints) {
		editingUser.setFootprints(footprints);
	}


	public void setCustomMovies(String customMovies) {
		editingUser.setCustom_movies(customMovies);
	}


	public void setCustomBooks(String customBooks) {
		editingUser.setCustom_books(customBooks);
	}


	public void setCustomFootprints(String customFootprints) {
		editingUser.setCustom_footprints(customFootprints);
	}

}
