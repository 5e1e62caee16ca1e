package com.zendedex.spotlight.presentation.songs.itunes;

import com.zendedex.spotlight.presentation.songs.Song;

import java.util.List;

/** The iTunes search and lookup answer: its count and the tracks it holds. */
public class Tracks {
    private int resultCount;
    private List<Song> results;

    public int getResultCount() {
        return resultCount;
    }

    public List<Song> getResults() {
        return results;
    }
}
