/*
 * Stand-in for the dmcbig MediaPicker's Folder (the library's missing parts; not served): a group
 * of media files.
 */
package dmcbig.mediapicker.entity;

import com.app.model.bean.Media;

import java.util.ArrayList;

public class Folder {

	private final ArrayList<Media> medias = new ArrayList<Media>();

	public void addMedia(Media media) {
		medias.add(media);
	}

	public ArrayList<Media> getMedias() {
		return medias;
	}
}
