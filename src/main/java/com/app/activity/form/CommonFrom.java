/*
 * Holds the option lists for countries, marriage, purpose, sexual orientation, interests and
 * languages, plus a few display values, carried between screens as an ActivityParams subclass.
 * Each setter stores the list reference it is given and each getter returns that same reference,
 * with no copying or null checks. The isShow, type and model fields are public and are read and
 * written directly instead of through accessors.
 */
package com.app.activity.form;

import com.app.model.protocol.CountriesB;
import com.app.model.protocol.InterestsB;
import com.app.model.protocol.LanguageB;
import com.app.model.protocol.MarriageB;
import com.app.model.protocol.PurposeB;
import com.app.model.protocol.SexyOrientationB;
import com.app.model.state.ActivityParams;

import java.util.List;

public class CommonFrom extends ActivityParams{
	private List<CountriesB> countries;
	private List<MarriageB> marriage;
	private List<PurposeB> purpose;
	private List<SexyOrientationB> sexual_orientation;
	private List<InterestsB> interests;
	private List<LanguageB> language;
	/**
	 * Both ints stay 0 until their setters are called.
	 */
	private int presentposition;
	private int present_height;
	public boolean isShow = false;
	public int type = 0;
	/**
	 * Starts null, so code that reads model's fields must check for null first.
	 */
	public CommonFrom.ChatBean model = null;

	/**
	 * Three public string fields with no behaviour; all stay null until assigned.
	 */
	public static class ChatBean {
		public String avatar_url;
		public String user_id;
		public String user_name;
	}
	public int getPresentposition() {
		return presentposition;
	}

	public void setPresentposition(int presentposition) {
		this.presentposition = presentposition;
	}

	public int getPresent_height() {
		return present_height;
	}

	public void setPresent_height(int present_height) {
		this.present_height = present_height;
	}

	public List<LanguageB> getLanguage() {
		return language;
	}

	public void setLanguage(List<LanguageB> language) {
		this.language = language;
	}

	public List<SexyOrientationB> getSexual_orientation() {
		return sexual_orientation;
	}

	public void setSexual_orientation(List<SexyOrientationB> sexual_orientation) {
		this.sexual_orientation = sexual_orientation;
	}

	public List<PurposeB> getPurpose() {
		return purpose;
	}

	public void setPurpose(List<PurposeB> purpose) {
		this.purpose = purpose;
	}

	public List<InterestsB> getInterests() {
		return interests;
	}

	public void setInterests(List<InterestsB> interests) {
		this.interests = interests;
	}

	public List<MarriageB> getMarriage() {
		return marriage;
	}

	public void setMarriage(List<MarriageB> marriage) {
		this.marriage = marriage;
	}

	public List<CountriesB> getCountries() {
		return countries;
	}

	public void setCountries(List<CountriesB> countries) {
		this.countries = countries;
	}
}
