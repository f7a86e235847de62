/*
 * Stand-in for the dmcbig MediaPicker's media loader (the library's missing parts; not served):
 * loader callbacks that query MediaStore for the device's images and videos, newest first, and
 * hand the FolderCallback a folder of everything found ("All media"), then one folder per
 * directory holding media, named after the directory. The loader id is the select
 * mode: 100 images, 101 images and videos, 102 videos. Media.time is the date added in ms,
 * Media.duration a video's length in ms.
 */
package dmcbig.mediapicker.data;

import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import com.app.model.bean.Media;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import dmcbig.mediapicker.entity.Folder;
import mabeijianxi.camera.R;

public class MediaLoader implements LoaderManager.LoaderCallbacks<Cursor> {

	private static final int MODE_IMAGES = 100;
	private static final int MODE_VIDEOS = 102;

	private final Context context;
	private final FolderCallback callback;

	public MediaLoader(Context context, FolderCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		String image = MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
		String video = MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
		String selection = id == MODE_IMAGES ? image : id == MODE_VIDEOS ? video : image + " OR " + video;
		String[] columns = { MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.DATE_ADDED,
				MediaStore.Video.VideoColumns.DURATION };
		return new CursorLoader(context, MediaStore.Files.getContentUri("external"), columns, selection, null,
				MediaStore.Files.FileColumns.DATE_ADDED + " DESC");
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		Folder all = new Folder(context.getString(R.string.picker_all_media));
		Map<String, Folder> dirs = new LinkedHashMap<String, Folder>();
		if (cursor != null && cursor.moveToFirst()) {
			do {
				String path = cursor.getString(0);
				if (path != null) {
					Media media = new Media(path, cursor.getLong(1) * 1000, cursor.getLong(2));
					all.addMedia(media);
					File dir = new File(path).getParentFile();
					if (!dirs.containsKey(dir.getPath())) {
						dirs.put(dir.getPath(), new Folder(dir.getName()));
					}
					dirs.get(dir.getPath()).addMedia(media);
				}
			} while (cursor.moveToNext());
		}
		ArrayList<Folder> folders = new ArrayList<Folder>();
		folders.add(all);
		folders.addAll(dirs.values());
		callback.onFoldersLoaded(folders);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
	}
}
