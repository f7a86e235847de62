/*
 * Reads all external images from MediaStore in one query, newest first, and groups them into
 * folders keyed by bucket name. A single shared instance keeps the result until a refresh is asked
 * for. init must run before the first getAlbumList, since the query needs the context.
 */
package com.app.album;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.app.model.dao.bean.SelectImageItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The device's images from MediaStore, grouped by folder, newest first. The folders are read once
 * and kept; getAlbumList(true) reads them again.
 */
public class AlbumManager {

	private static AlbumManager instance;

	private Context context;
	private List<AlbumFolder> albums;

	public static synchronized AlbumManager getInstance() {
		if (instance == null) {
			instance = new AlbumManager();
		}
		return instance;
	}

	public void init(Context context) {
		this.context = context;
	}

	public List<AlbumFolder> getAlbumList(boolean refresh) {
		if (albums == null || refresh) {
			// The returned list is the cached one itself, so every caller shares it until the next
			// refresh replaces it.
			albums = loadAlbums();
		}
		return albums;
	}

	private List<AlbumFolder> loadAlbums() {
		// Insertion order keeps folders in the order of their newest image, since rows arrive
		// sorted by date added descending.
		Map<String, AlbumFolder> folders = new LinkedHashMap<String, AlbumFolder>();
		String[] columns = { MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null,
				null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					String path = cursor.getString(0);
					// Rows without a file path are skipped; a cursor that is null yields an empty
					// list.
					if (path == null) {
						continue;
					}
					String name = cursor.getString(1);
					// Folders are keyed by display name only, so two folders with the same name in
					// different places merge into one; a null name is a valid key and gathers its
					// images as well.
					AlbumFolder folder = folders.get(name);
					if (folder == null) {
						folder = new AlbumFolder();
						folder.name = name;
						folder.images = new ArrayList<SelectImageItem>();
						folders.put(name, folder);
					}
					SelectImageItem item = new SelectImageItem();
					item.setImagePath(path);
					folder.images.add(item);
				}
			} finally {
				cursor.close();
			}
		}
		return new ArrayList<AlbumFolder>(folders.values());
	}
}
