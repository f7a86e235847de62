/*
 * Activity parameter holder for a list of album photos, with an index starting at -1, a label and
 * a title. title is never assigned in this class, and photos is public, so it can be set directly
 * or through setPhotos.
 */
package com.app.model.state;

import com.app.model.protocol.bean.AlbumPhotoB;

import java.util.List;

public class AlbumPhotoList extends ActivityParams{
	
	private int index = -1;
	private String label="";
	private String title = "";
	public List<AlbumPhotoB> photos ;
	
	public String getTitle() {
		return title;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	public List<AlbumPhotoB> getPhotos() {
		return photos;
	}
	public void setPhotos(List<AlbumPhotoB> photos) {
		this.photos = photos;
	}
}
