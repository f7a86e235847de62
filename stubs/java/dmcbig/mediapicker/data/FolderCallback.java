/*
 * Stand-in for the dmcbig MediaPicker's data callback (the library's missing parts; not served):
 * MediaLoader hands it the folders it found.
 */
package dmcbig.mediapicker.data;

import java.util.ArrayList;

import dmcbig.mediapicker.entity.Folder;

public interface FolderCallback {

	void onFoldersLoaded(ArrayList<Folder> folders);
}
