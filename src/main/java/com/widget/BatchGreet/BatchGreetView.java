/*
 * Callbacks the batch greet presenter uses for grid redraws, tips and the last-selection message.
 */
package com.widget.BatchGreet;

public interface BatchGreetView extends GreetBaseView{

	public void refreshGrid();

	public void showMaleTip();
	
	public void showFemaleTip();

	public void measureWidth(int sex);
}
