package com.zenlavex.homemate.model.music.bo;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the favourite-music query: the user's favourites in musicArr (parsed from the server
 * JSON, field names are the JSON keys).
 */
public class QueryFavoriteResult implements Serializable {

    private int status;

    private List<QueryFavorite> musicArr;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<QueryFavorite> getMusicArr() {
        return musicArr;
    }

    public void setMusicArr(List<QueryFavorite> musicArr) {
        this.musicArr = musicArr;
    }
}
