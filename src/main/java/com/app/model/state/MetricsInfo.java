/*
 * Activity parameter holder for a float ratio and an integer score and count, each starting at
 * zero; count has no initializer and takes Java's default of 0.
 */
package com.app.model.state;

public class MetricsInfo extends ActivityParams{
	
	private float ratio = 0f;
	public float getRatio() {
		return ratio;
	}

	public void setRatio(float ratio) {
		this.ratio = ratio;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
	private int score = 0;
	private int count;
}
