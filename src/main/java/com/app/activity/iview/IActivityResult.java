/*
 * Lets a component handle an activity result and report it by boolean, and pairs four picture
 * actions with ints 0 to 3.
 */
package com.app.activity.iview;

import android.content.Intent;

public interface IActivityResult {
	
	public boolean onActivityResult(int requestcode, int resultCode, Intent data); 
	
	public enum EActivityResult {
		
		AR_TAKE_PIC(0),
		
		AR_CLIP_PIC(1),
		
		AR_SELECT_PIC(2),
		
		AR_MEDIA_PIC(3);

		private int value = 0;

		EActivityResult(int value) {
			this.value = value;
		}

		/**
		 * Returns the constructor's int, so AR_SELECT_PIC gives 2.
		 */
		public int getValue() {
			return value;
		}
	}


}
