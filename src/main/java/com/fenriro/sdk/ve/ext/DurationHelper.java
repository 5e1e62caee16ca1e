package com.fenriro.sdk.ve.ext;

import android.util.SparseIntArray;

import com.fenriro.sdk.core.ext.CoreTimeUtils;
import com.fenriro.sdk.ve.domain.TimeBundle;
import com.fenriro.sdk.ve.domain.VideoRecordRange;
import com.fenriro.sdk.ve.domain.WindowBundle;
import com.fenriro.sdk.ve.render.GLEffectsDrawer;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps durations of the video windows and converts between absolute positions
 * of the concatenated video and positions relative to a window.
 */
public class DurationHelper implements GLEffectsDrawer.TotalPositionProvider {

    /**
     * Window index to duration in milliseconds; lookups by index assume keys run 0..size-1 with no
     * gaps.
     */
    private final SparseIntArray mDurations = new SparseIntArray();
    /**
     * Cached sum of all durations, refreshed whenever mDurations changes.
     */
    private int mTotalDuration;

    /**
     * Helper method to get absolute position in milliseconds of concatenated video from current drawing window.
     *
     * @param window Window number for which duration calculation occurring
     * @param time Time in milliseconds passed from start of window encountered
     */
    @Override
    public int calculateAbsolutePositionMs(int window, int time) {
        return time + calculateDurationTillWindow(window);
    }

    /**
     * Helper method to get absolute position in milliseconds of concatenated video from current drawing window.
     *
     * @param timeBundle Playback time bundle to calculate position
     */
    public int calculateAbsolutePositionMs(TimeBundle timeBundle) {
        return timeBundle.getTime() + calculateDurationTillWindow(timeBundle.getWindow());
    }

    public void ensureWindowDuration(int window, int duration) {
        // An absent window reads as 0, so setting a duration of 0 for a new window does not add
        // it.
        if (mDurations.get(window, 0) != duration) {
            mDurations.put(window, duration);
            // Summing up to size() assumes contiguous keys; a gap would count as 0 and skip the
            // highest window.
            mTotalDuration = calculateDurationTillWindow(mDurations.size());
        }
    }

    public double getDurationSecForWindow(int window) {
        return CoreTimeUtils.milli2sec(mDurations.get(window));
    }

    /**
     * @return Total duration of all windows in milliseconds.
     */
    public int getTotalDuration() {
        return mTotalDuration;
    }

    /**
     * Replaces window durations with the playback durations of the given ranges.
     *
     * @param ranges video ranges, one per window
     */
    public void setVideoRanges(List<VideoRecordRange> ranges) {
        mDurations.clear();
        for (int i = 0; i < ranges.size(); i++) {
            // Long durations are truncated to int; sums of very long ranges can overflow.
            int duration = (int) ranges.get(i).providePlaybackDurationMs();
            mDurations.put(i, duration);
        }
        mTotalDuration = calculateDurationTillWindow(mDurations.size());
    }

    /**
     * Method takes current position in milliseconds of videos concatenated from duration helper data.
     *
     * @param position Current position in milliseconds
     * @return pair consisting of current video window number and time relative to that window
     */
    public TimeBundle getTimeBundleFromTotalPosition(int position) {
        final int timeWindow;
        final int time;

        // when position is not positive or there are no windows
        if (position <= 0 || mDurations.size() == 0) {
            // Zero, negative or empty input maps to the start of the first window.
            return new TimeBundle(0, 0);
        }

        // if position lies within total duration of video
        if (position <= mTotalDuration) {
            int durationSum = 0;
            int windowsPassed;
            for (windowsPassed = 0; windowsPassed < mDurations.size(); windowsPassed++) {
                int currentDuration = mDurations.get(mDurations.keyAt(windowsPassed));
                // Boundaries belong to the earlier window: with durations 3000 and 2000, position
                // 3000 gives window 0 at time 3000, not window 1 at 0.
                if (position <= durationSum + currentDuration) {
                    break;
                } else {
                    durationSum += currentDuration;
                }
            }
            if (windowsPassed < mDurations.size()) {
                timeWindow = windowsPassed;
                time = position - durationSum;
            } else {
                // no window contains the position
                timeWindow = 0;
                time = 0;
            }

        } else {
            // take last parameters from mDurations
            timeWindow = mDurations.size() - 1;
            // Positions past the end clamp to the end of the last window.
            time = mDurations.get(mDurations.keyAt(timeWindow));
        }

        return new TimeBundle(timeWindow, time);
    }

    /**
     * Sums durations of all windows before the given one.
     *
     * @return duration of windows preceding {@code window}
     */
    public int calculateDurationTillWindow(int window) {
        // for negative windows return 0
        if (window < 0) {
            return 0;
        }
        int duration = 0;

        int currentWindow = 0;
        // A window at or beyond the count sums every duration, giving the total.
        while (currentWindow < window) {
            duration += mDurations.get(currentWindow);
            currentWindow++;
        }
        return duration;
    }

    /**
     * Use with care, each {@code position} value strongly related to existing list of video ranges.
     */
    public int findWindowByPosition(int position) {
        if (mDurations.size() == 0) {
            return 0;
        }
        int durationSum = 0;

        // find index of window, that currently contains position
        for (int i = 0; i < mDurations.size(); i++) {
            durationSum += mDurations.get(i);
            // As above, a position on a boundary is assigned to the earlier window.
            if (position <= durationSum) {
                // get actual value of window
                return i;
            }
        }

        // position is beyond all windows, use the last one
        return mDurations.size() - 1;
    }

    /**
     * Use with care, each {@code position} value strongly related to existing list of video ranges.
     */
    public WindowBundle findPlayableWindow(int position) {
        int windowIndex = findWindowByPosition(position);

        // Window 0 spans 0 to its own duration; the general branch would give the same bounds.
        if (windowIndex <= 0) {
            // if current window is first in the list
            return new WindowBundle(0, 0L, mDurations.get(0));

        } else {
            // Bounds are half-open by start offset: with durations 3000 and 2000, window 1 is 3000
            // to 5000.
            return new WindowBundle(
                    windowIndex,
                    calculateDurationTillWindow(windowIndex),
                    calculateDurationTillWindow(windowIndex + 1));
        }
    }

    /**
     * Returned list can be considered as all video ranges with corresponding
     * from and to positions based on current duration helper data.
     *
     * @return list of {@link WindowBundle} - wrapper of video range
     */
    public List<WindowBundle> getWindows() {
        final int size = mDurations.size();
        final List<WindowBundle> result = new ArrayList<>(size);
        for (int window = 0; window < size; ++window) {
            result.add(new WindowBundle(window,
                    calculateDurationTillWindow(window),
                    calculateDurationTillWindow(window + 1)));
        }
        return result;
    }

    /**
     * Validates passed {@code timeBundle}. If its time equals to item duration and
     * there are more items then new {@link TimeBundle} is returned where window
     * is item index + 1 and time equals to zero. In other cases passed
     * {@code timeBundle} is returned.
     * @param timeBundle is {@link TimeBundle} to validate
     * @return returns validated {@link TimeBundle}
     */
    public TimeBundle validateTimeBundleStartPosition(TimeBundle timeBundle) {
        int window = timeBundle.getWindow();
        // Moves a time sitting exactly on a window's end to the start of the next window, so
        // playback starts in the window that actually has frames there; the last window is left
        // unchanged.
        if (window < mDurations.size() && mDurations.get(window) == timeBundle.getTime()) {
            if (++window < mDurations.size()) {
                return new TimeBundle(window, 0);
            }
        }
        return timeBundle;
    }

}
