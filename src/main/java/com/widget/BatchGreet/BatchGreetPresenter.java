/*
 * Drives a batch greeting screen. It fetches candidate users for the current user, keeps a
 * parallel array of checkbox flags, and sends greetings to the checked users. requestGreetUsers
 * fills users and selection and asks the view to redraw. The grid adapter reads them through
 * getUserCount, getUser and isSelected, and writes them through toggleSelection. sendGreetings
 * then collects the checked ids. Failed or empty loads and finished sends all end in
 * markGreetedAndFinish, which stamps the user's last batch greet time and closes the page.
 */
package com.widget.BatchGreet;

import android.content.Context;

import com.app.activity.persenter.Presenter;
import com.app.api.DataCallback;
import com.app.api.ServiceFactory;
import com.app.api.UserApi;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.bean.BatchGreetB;
import com.app.model.protocol.bean.UserGreetB;
import com.app.ui.BaseView;

import java.util.ArrayList;
import java.util.List;

public class BatchGreetPresenter extends Presenter{

	private BatchGreetView view = null;
	private UserApi dataManager = null;
	/**
	 * Users shown in the grid, where index i matches selection[i]; null until a load succeeds.
	 */
	private List<UserGreetB> users = null;
	/**
	 * Set by the host before the widget builds its views; it picks the nine-cell item layout in
	 * the adapter and hides the tip text.
	 */
	private boolean useNineLayout;
	/**
	 * Holds one flag per user, parallel to users. It is null until a load succeeds, so isSelected
	 * and toggleSelection must not be called before then.
	 */
	private boolean[] selection;
	
	
	public BatchGreetPresenter(BatchGreetView view){
		this.view = view;
		dataManager = ServiceFactory.getUserApi();
		
	}
	
	public void setNineLayout(boolean layout){
		useNineLayout = layout;
	}
	
	public boolean isNineLayout(){
		return this.useNineLayout;
	}

	@Override
	public void onCreate(Context t) {
		
	}

	@Override
	public void onDestroy() {

	}

	@Override
	public BaseView getIView() {
		return this.view;
	}
	
	public void requestGreetUsers(){
		view.startRequestData();
		// Sex value 1 selects the male tip; any other value selects the female tip.
		if (dataManager.getCurrentUser().getSex() == 1){
			view.showMaleTip();
		}else{
			view.showFemaleTip();
		}
		dataManager.getBatchGreetMatches(new DataCallback() {
			
			@Override
			public void dataCallback(Object obj) {
				handleUsersResult((BatchGreetB)obj);
			}
			public void handleUsersResult(BatchGreetB data){
				view.requestDataFinish();
				if (checkCallbackData(data, false)){
					if (data.getError() == data.ErrorNone){
						// Everyone starts selected; with more than six users the old list is
						// cleared first. A null or empty list, an error result or a failed check stamps
						// the greet time and closes the page.
						if (data.getUsers() != null && data.getUsers().size() > 6){	
							if (users != null){
								users.clear();
								users = null;
							}
							users = data.getUsers();
							
							selection = new boolean[data.getUsers().size()];
							for (int i = 0; i< data.getUsers().size(); i++){
								selection[i] = true;
							}			
							view.refreshGrid();
						}else if (data.getUsers() == null || data.getUsers().size() == 0){
							markGreetedAndFinish();
						}else{
							// One to six users: the new list replaces the reference without
							// clearing the old one.
							users = data.getUsers();
							selection = new boolean[users.size()];
							java.util.Arrays.fill(selection, true);
							view.refreshGrid();
						}	
					}else{
						markGreetedAndFinish();
					}
				}else{
					markGreetedAndFinish();
				}

			}
		});
	}
	
	/**
	 * Returns 0 before any load, so the adapter shows an empty grid.
	 */
	public int getUserCount(){
		return users == null ? 0 : users.size();
	}
	
	public UserGreetB getUser(int index){
		return users == null ? null : users.get(index);
	}
	
	public boolean isSelected(int index){
		return selection[index];
	}

	/**
	 * Refuses to uncheck the last checked user. Counting stops once it passes 1; if exactly one
	 * flag is set, the view shows a message and false leaves the checkbox as is. Example: flags
	 * [true,false,false] with isChecked false give checkCount 1 and return false. A position
	 * outside 0..length-1 also returns false and changes nothing.
	 */
	public boolean toggleSelection(int position, boolean isChecked){
	
		if (!isChecked){
			int checkCount = 0;
			for (int i = 0; i < selection.length; i++){
				if (selection[i]){
					checkCount++;
				}
				if(checkCount > 1){
					break;
				}
			}
			if (checkCount == 1){
				view.measureWidth(dataManager.getCurrentUser().getSex());
				return false;
			}
		}
		if (position > -1 && position < selection.length){
			selection[position] = isChecked;
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Builds the id list from checked users in index order and sends it. Example: users [a,b,c]
	 * with flags [true,false,true] send [a,c]. If selection is null, an empty list is still sent.
	 * With no users, the page closes without a request.
	 */
	public void sendGreetings(){
		if (users != null && users.size() > 0 ){
			List<String> ids = new ArrayList<String>();
			int i = 0;
			while (true){
				if (i >= users.size() || selection == null){
					break;
				}else{
					if (selection[i]){
						ids.add(users.get(i).getId());
					}
				}
				i++;
			}
			dataManager.batchGreet(ids, new DataCallback() {
				
				@Override
				public void dataCallback(Object obj) {
					handleSendResult((GeneralResultP)obj);
				}
				
				public void handleSendResult(GeneralResultP data){
					view.requestDataFinish();
					if (checkCallbackData(data, true)){
						if (data.getError() == data.ErrorNone){
							UserDetailP d = dataManager.getCurrentUser();
							d.lastBatchGreetTime = System.currentTimeMillis();
							dataManager.saveCurrentUser(d);
							// onGreetSent runs before finishPage.
							view.onGreetSent();
						}else{
							view.showMessage(data.getError_reason());
						}
					}
					// Runs whatever the result or check outcome, so the page closes after every
					// send attempt, including errors.
					markGreetedAndFinish();
					
				}
			});
		}else{
			markGreetedAndFinish();
		}
	}
	
	/**
	 * Writes the current clock into lastBatchGreetTime on the current user object, persists it
	 * through saveCurrentUser, then closes the page.
	 */
	public void markGreetedAndFinish(){
		UserDetailP d = dataManager.getCurrentUser();
		d.lastBatchGreetTime = System.currentTimeMillis();
		dataManager.saveCurrentUser(d);
		view.finishPage();
	}
}
