/*
 * Stand-in for the dmcbig MediaPicker's Folder (the library's missing parts; not served): a named
 * group of media files.
 */
package dmcbig.mediapicker.entity;

import com.app.model.bean.Media;

import java.util.ArrayList;

public class Folder {

	public final String name;
	private final ArrayList<Media> medias = new ArrayList<Media>();

	public Folder(String name) {
		this.name = name;
	}

	public void addMedia(Media media) {
		medias.add(media);
	}

	public ArrayList<Media> getMedias() {
		return medias;
	}
}
