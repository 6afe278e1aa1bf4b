/*
 * One playlist entry holding a data source and its title, album and artist strings, set once in
 * the constructor. It is Serializable, and StorageUtil turns lists of it into JSON with Gson.
 */
package com.sydanex.ambrish.utils.audioplayer;

import java.io.Serializable;

/**
 * One playlist entry: the data source and its display details.
 */
public class Audio implements Serializable {

    private String data;
    private String title;
    private String album;
    private String artist;

    public Audio(String data, String title, String album, String artist) {
        this.data = data;
        this.title = title;
        this.album = album;
        this.artist = artist;
    }

    public String getData() {
        return data;
    }

    public String getTitle() {
        return title;
    }

    public String getAlbum() {
        return album;
    }

    public String getArtist() {
        return artist;
    }
}
