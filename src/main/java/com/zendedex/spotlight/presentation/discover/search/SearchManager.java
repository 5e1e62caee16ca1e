package com.zendedex.spotlight.presentation.discover.search;

/**
 * Keeps the search screen's last tab for the app's run, so that the next search screen opens on
 * the tab the user left.
 */
public class SearchManager {
    private static final SearchManager INSTANCE = new SearchManager();

    private int currentSearchType;

    public static SearchManager getInstance() {
        return INSTANCE;
    }

    public int getCurrentSearchType() {
        return currentSearchType;
    }

    public void setCurrentSearchType(int currentSearchType) {
        this.currentSearchType = currentSearchType;
    }
}
