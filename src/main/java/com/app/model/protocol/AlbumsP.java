/*
 * Paged answer of album photos. current_page and total_page tell callers whether more pages
 * remain, and both are 0 if the server leaves them out.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.AlbumPhotoB;

import java.util.List;

/**
 * 相册照片列表，分页
 */
public class AlbumsP extends BaseProtocol {

    private List<AlbumPhotoB> albums;
    private int current_page;
    private int total_page;

    public List<AlbumPhotoB> getAlbums() {
        return albums;
    }

    public int getCurrent_page() {
        return current_page;
    }

    public int getTotal_page() {
        return total_page;
    }
}
