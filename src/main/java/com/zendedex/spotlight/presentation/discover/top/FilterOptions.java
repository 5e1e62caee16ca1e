package com.zendedex.spotlight.presentation.discover.top;

/**
 * <p>
 * Integer constants used in the filter logic of the Top Posts fragment
 * </p>
 */

public class FilterOptions {

    /**
     * The filter option value when filtering by {@linkplain com.zendedex.spotlight.presentation.discover.top.TopPostsFragment}.
     * Used to get top posts for today
     */

    public static final int TODAY = 0;

    /**
     * The filter option value when filtering by {@linkplain com.zendedex.spotlight.presentation.discover.top.TopPostsFragment}.
     * Used to get top posts for this week
     */

    public static final int THIS_WEEK = 1;

    /**
     * The filter option value when filtering by {@linkplain com.zendedex.spotlight.presentation.discover.top.TopPostsFragment}.
     * Used to get top posts for this month
     */

    public static final int THIS_MONTH = 2;

    /**
     * The filter option value when filtering by {@linkplain com.zendedex.spotlight.presentation.discover.top.TopPostsFragment}.
     * Used to get top posts for all time
     */

    public static final int ALL_TIME = 3;

}
