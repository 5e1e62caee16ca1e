/*
 * Assembles a recording made of several short camera clips into one MP4 using mp4parser.
 * getNextClip hands out numbered clips whose files sit in a per-session directory named from the
 * user name and the creation timestamp. createVideo then does one of two things. With a song set,
 * it trims the start of every clip, joins their video tracks and adds a section of the song that
 * begins at the audio start position. Without a song, it joins the clips untouched, keeping their
 * recorded sound. The clip list is shared state: its order is the playback order and its size sets
 * the next clip number. The result is written to the path from getVideoFilePath.
 */
package com.zendedex.spotlight.camera;

import android.content.Context;
import android.util.Log;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.Container;
import com.coremedia.iso.boxes.MovieHeaderBox;
import com.coremedia.iso.boxes.TimeToSampleBox;
import com.coremedia.iso.boxes.TrackBox;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Mp4TrackImpl;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;
import com.googlecode.mp4parser.util.Matrix;
import com.googlecode.mp4parser.util.Path;
import com.zendedex.spotlight.presentation.songs.Song;
import com.zendedex.spotlight.users.UserManager;
import com.zendedex.spotlight.utils.FileUtils;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

public class SpotlightVideo {

    private static final String LOG_TAG = "SpotlightVideo";

    private static final String VIDEOS_DIR = "drafts";
    /**
     * Seconds cut from the start of each clip before joining: the first clip loses more than the
     * rest, and the timer variants apply when the clip was started with the timer.
     */
    private static final double TRIM_FIRST_VIDEO_LENGTH = 0.2;
    private static final double TRIM_VIDEO_LENGTH = 0.05;
    private static final double TRIM_TIMER_VIDEO_LENGTH = 0.05;
    private static final double TRIM_TIMER_FIRST_VIDEO_LENGTH = 0.37;

    private Song mTrack;
    private List<SpotlightVideoClip> mVideoClips;
    private String mVideoFilePath;
    /**
     * UTC timestamp shared by the directory name and the output file name; it must be set before
     * mVideoDir, which is why both constructors compute it first.
     */
    private String mCreated;
    private File mVideoDir;

    private boolean mFrontCamera;

    /**
     * Offset into the song in milliseconds; renderVideo divides it by 1000, so 15000 starts the
     * song at 15.0 s.
     */
    private int mAudioStartPosition;

    public SpotlightVideo(Context context, Song track) {
        mTrack = track;
        mCreated = getCreatedTime();
        mVideoDir = getVideoDirectory(context);
        mVideoClips = new LinkedList<>();
        mFrontCamera = true;
    }

    public SpotlightVideo(Context context) {
        mCreated = getCreatedTime();
        mVideoDir = getVideoDirectory(context);
        mVideoClips = new LinkedList<>();
        mFrontCamera = true;
    }


    /**
     * Numbers clips from 1 by list size, so after deleteLastClip the next clip reuses the removed
     * clip's number and file names.
     */
    public SpotlightVideoClip getNextClip() {
        SpotlightVideoClip clip = new SpotlightVideoClip(mVideoDir, mVideoClips.size() + 1);
        mVideoClips.add(clip);
        return clip;
    }

    public void setAudioStartPosition(int audioStartPosition) {
        mAudioStartPosition = audioStartPosition;
    }

    /**
     * Second resolution only: two objects made in the same second for the same user share a
     * directory and output path.
     */
    private String getCreatedTime() {

        SimpleDateFormat s = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        TimeZone timeZone = TimeZone.getTimeZone("UTC");
        s.setTimeZone(timeZone);

        return s.format(new Date());
    }

    /**
     * Builds <filesDir>/drafts/<userName>_<created>; if mkdirs fails nothing is thrown, and later
     * writes into the directory fail instead.
     */
    private File getVideoDirectory(Context context) {
        String path = context.getFilesDir().getAbsolutePath() +
                File.separator + VIDEOS_DIR + File.separator +
                UserManager.getInstance(context).getUser().getUserName() + "_" + mCreated;
        File videoDir = new File(path);
        if (!videoDir.exists()) {
            if (videoDir.mkdirs())
                Log.d(LOG_TAG, "Created drafts directory: " + path);
        }
        return videoDir;
    }

    public String getVideoFilePath(Context context) {
        // Computed once and cached, so later calls return the same path even if the user changes.
        if (mVideoFilePath == null) {
            mVideoFilePath = mVideoDir + File.separator + UserManager.getInstance(context).getUser().getUserName() + "_" + mCreated + "_1.mp4";
        }
        return mVideoFilePath;
    }

    public void setFrontCamera(boolean frontCamera) {
        mFrontCamera = frontCamera;
    }

    public String getCreated() {
        return mCreated;
    }

    public boolean hasClips() {
        return mVideoClips.size() > 0;
    }

    /**
     * Returns a cut time in seconds moved onto a sync sample. It first records the start time of
     * every sync sample by summing sample durations divided by the timescale; sync sample numbers
     * are 1-based and must be sorted for binarySearch. With sync times 0, 1.0 and 2.0 and cutHere
     * 1.5, next gives 2.0 and previous gives 1.0. If no sync sample starts after cutHere, the last
     * sync time is returned, and callers only call this when the track has at least one sync
     * sample.
     */
    private static double correctTimeToSyncSample(Track track, double cutHere, boolean next) {
        double[] timeOfSyncSamples = new double[track.getSyncSamples().length];
        long currentSample = 0;
        double currentTime = 0;
        for (int i = 0; i < track.getSampleDurations().length; i++) {
            long delta = track.getSampleDurations()[i];

            if (Arrays.binarySearch(track.getSyncSamples(), currentSample + 1) >= 0) {
                // samplenumber (currentSample+1) is a round (sync) sample
                // so we found a video frame
                timeOfSyncSamples[Arrays.binarySearch(track.getSyncSamples(), currentSample + 1)] = currentTime;
            }
            currentTime += (double) delta / (double) track.getTrackMetaData().getTimescale();
            currentSample++;

        }
        double previous = 0;
        for (double timeOfSyncSample : timeOfSyncSamples) {
            if (timeOfSyncSample > cutHere) {
                if (next) {
                    return timeOfSyncSample;
                } else {
                    return previous;
                }
            }
            previous = timeOfSyncSample;
        }
        return timeOfSyncSamples[timeOfSyncSamples.length - 1];
    }

    /**
     * Missing files and failed deletions are only logged, so removing a clip never fails on its
     * files.
     */
    private void deleteFile(String fileName) {
        File file = new File(fileName);
        if (!file.exists()) {
            Log.w(LOG_TAG, fileName + " does not exist");
        } else {
            if (!file.delete()) {
                Log.w(LOG_TAG, fileName + " not successfully deleted.");
            }
        }
    }

    /**
     * Drops the most recently recorded clip from the list and deletes its video and audio files on
     * subscribe, emitting the removed clip.
     */
    public Single<SpotlightVideoClip> deleteLastClip() {
        return Single.create(new SingleOnSubscribe<SpotlightVideoClip>(){

            @Override
            public void subscribe(SingleEmitter<SpotlightVideoClip> emitter) throws Exception {
                if (mVideoClips.size() > 0) {
                    SpotlightVideoClip clip =
                            mVideoClips.remove(mVideoClips.size() - 1);
                    deleteFile(clip.getVideoFilePath());
                    deleteFile(clip.getAudioFilePath());
                    emitter.onSuccess(clip);
                }
                emitter.onSuccess(null);
            }
        });
    }

    /**
     * The render runs when the Completable is subscribed, on the subscriber's thread or scheduler;
     * with a song set the clips are trimmed and the song replaces recorded audio, otherwise the
     * clips are joined as recorded.
     */
    public Completable createVideo(final Context context) {
        return Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(CompletableEmitter emitter) throws Exception {
                if(mTrack != null) {
                    Log.e("PICKUP-OPTION", "track is not null");
                    renderVideo(context, emitter);
                } else {
                    Log.e("PICKUP-OPTION", "track is null");
                  renderVideoWithoutAudio(context, emitter);
                }

            }
        });
    }
    public Completable createVideoWithoutTrack(final Context context) {
        return Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(CompletableEmitter emitter) throws Exception {
                renderVideoWithoutAudio(context, emitter);

            }
        });
    }
    /**
     * Rewrites the file only when some track's first time-to-sample delta exceeds 10000 timescale
     * units; otherwise the input path comes back unchanged.
     */
    private String fixVideo(String videoFilePath) throws FileNotFoundException, IOException {
        File videoFile = new File(videoFilePath);
        File correctedVideo = new File(videoFilePath.replace(".mp4", "_fixed.mp4"));

        FileDataSourceImpl dataSource = new FileDataSourceImpl(videoFile);
        IsoFile isoFile = new IsoFile(dataSource);
        List<TrackBox> trackBoxes = isoFile.getMovieBox().getBoxes(TrackBox.class);
        boolean needFixing = false;

        for (TrackBox trackBox : trackBoxes) {
            List<TimeToSampleBox.Entry> lastEntries2 = trackBox.getMediaBox().getMediaInformationBox().getSampleTableBox().getTimeToSampleBox().getEntries();

            Log.e(LOG_TAG, "Track Box => "  + trackBox.toString());
            for (TimeToSampleBox.Entry entry: lastEntries2) {

                Log.e(LOG_TAG, "Entry => count: " + entry.getCount() + "  delta: " +  entry.getDelta());
            }

            // Only the first entry is checked, so the change touches the duration of the first run
            // of samples alone.
            TimeToSampleBox.Entry firstEntry = lastEntries2.get(0);

            // Change first sample duration
            if  (firstEntry.getDelta() > 10000) {
                // This edits the parsed box in memory; the tracks below are built from these same
                // TrackBox objects, which is how the new delta reaches the written file.
                firstEntry.setDelta(3000);
                needFixing = true;
            }
        }

        if (needFixing) {
            Movie movie = new Movie();
            for (TrackBox trackBox : trackBoxes) {
                Track track = null;

                    String file = dataSource.toString();
                    String trackId = String.valueOf(trackBox.getTrackHeaderBox().getTrackId());
                    // The track name is the data source text plus the track id in brackets.
                    track = new Mp4TrackImpl(file + "[" + trackId + "]", trackBox);

                movie.addTrack(track);
            }

            // Keep the matrix of the source video
            movie.setMatrix(isoFile.getMovieBox().getMovieHeaderBox().getMatrix());
            Container out = new DefaultMp4Builder().build(movie);

            FileChannel fc = new RandomAccessFile(correctedVideo, "rw").getChannel();
            out.writeContainer(fc);
            fc.close();
            Log.d(LOG_TAG, "Finished correcting raw video");
            // The corrected copy sits next to the input with "_fixed" before the extension.
            return correctedVideo.getPath();
        }
        return videoFilePath;
    }

    /**
     * Writes to filename the part of videoFilePath between startTime and cutEndIn seconds. Both
     * times are first moved to sync samples of the one track that has them, the start back and the
     * end forward, so the result starts on a decodable frame. The same corrected times are then
     * used to crop every track, audio included. The output header gets a 180-degree rotation
     * matrix.
     */
    public static void trimVideo(String videoFilePath, String filename, double startTime, double cutEndIn) throws IOException {

        File videoFile = new File(videoFilePath);
        File file = new File(filename);

        FileDataSourceImpl dataSource = new FileDataSourceImpl(videoFile);
        Movie movie = MovieCreator.build(dataSource);
        List<Track> tracks = movie.getTracks();
        // Tracks are cleared and re-added below as cropped copies, so the movie ends up with the
        // same tracks in the same order.
        movie.setTracks(new LinkedList<Track>());
        boolean timeCorrected = false;

        // Here we try to find a track that has sync samples. Since we can only start decoding
        // at such a sample we SHOULD make sure that the start of the new fragment is exactly
        // such a frame
        for (Track track : tracks) {
            if (track.getSyncSamples() != null && track.getSyncSamples().length > 0) {
                if (timeCorrected) {

                    // This exception here could be a false positive in case we have multiple tracks
                    // with sync samples at exactly the same positions. E.g. a single movie containing
                    // multiple qualities of the same video (Microsoft Smooth Streaming file)

                    throw new RuntimeException("The startTime has already been corrected by another track with SyncSample. Not Supported.");
                }
                // CutHere is at start position
                startTime = correctTimeToSyncSample(track, startTime, false);

                // CutEndIn is at end Position
                timeCorrected = true;
                cutEndIn = correctTimeToSyncSample(track, cutEndIn, true);
            }
        }

        for (Track track : tracks) {
            long currentSample = 0;
            double currentTime = 0;
            long startSample = -1;
            long endSample = -1;

            // Picks the last sample starting at or before each cut time. With a timescale of 1000
            // and every duration 250, sample start times are 0, 0.25 and 0.5; a startTime of 0.3
            // gives startSample 1. The loop stops at the first sample starting after cutEndIn.
            for (int i = 0; i < track.getSampleDurations().length; i++) {

                long delta = track.getSampleDurations()[i];

                if (currentTime <= startTime) {
                    // current sample is still before the new starttime
                    startSample = currentSample;
                }
                if (currentTime <= cutEndIn) {
                    // current sample is after the new start time and still before the new endtime
                    endSample = currentSample;
                } else {
                    // current sample is after the end of the cropped video
                    break;
                }
                currentTime += (double) delta / (double) track.getTrackMetaData().getTimescale();
                currentSample++;
            }
            movie.addTrack(new CroppedTrack(track, startSample, endSample));
        }
        Container out = new DefaultMp4Builder().build(movie);

        MovieHeaderBox mvhd = Path.getPath(out, "moov/mvhd");
        mvhd.setMatrix(Matrix.ROTATE_180);

        if (!file.exists()) {
            // FileOutputStream truncates an existing file, so an older clip file with the same
            // name is overwritten in full.
            file.createNewFile();
        }
        FileOutputStream fos = new FileOutputStream(file);
        FileChannel fc = fos.getChannel();
        try {
            out.writeContainer(fc);
        } finally {
            fc.close();
            fos.close();
            dataSource.close();
        }
        dataSource.close();
    }

    /**
     * Renders the song-backed video. Each clip is trimmed into its clip file, and the trimmed
     * lengths are summed to size the song section. The clips' video tracks are then joined in
     * recording order, and the cropped song is added as the only audio track. Only
     * FileNotFoundException and IOException are caught here. Other exceptions, such as the
     * RuntimeException from trimVideo, leave this method and reach the subscriber through
     * Completable.create.
     */
    public void renderVideo(Context context,  CompletableEmitter emitter) {
        RandomAccessFile rawVideoFile = null;

        try {
            // Trim the start of every clip
            List<Movie> clips = new LinkedList<>();

            double videoDuration = 0;
            double rawVideoDuration = 0;

            for (int i = 0; i < mVideoClips.size(); i++) {

                String fileNameInput = mVideoClips.get(i).getVideoFilePath();
                Log.e(LOG_TAG, "video clips: " +  fileNameInput);
                IsoFile isoFile1 = new IsoFile(fileNameInput);

                // Raw clip length in seconds: header duration divided by header timescale.
                rawVideoDuration = (double) isoFile1.getMovieBox().getMovieHeaderBox().getDuration() / isoFile1.getMovieBox().getMovieHeaderBox().getTimescale();
                double trimTime = 0;

                if (i == 0) {
                    // The first clip uses 0.37 s with the timer and 0.2 s without; every later
                    // clip uses 0.05 s.
                    trimTime = mVideoClips.get(i).isUsedTimer() ? TRIM_TIMER_FIRST_VIDEO_LENGTH : TRIM_FIRST_VIDEO_LENGTH;
                } else {
                    trimTime = mVideoClips.get(i).isUsedTimer() ? TRIM_TIMER_VIDEO_LENGTH : TRIM_VIDEO_LENGTH;
                }

                if (trimTime > 0) {
                    String trimmedFileName = mVideoClips.get(i).getClipFilePath();
                    // Cut trimTime seconds from the beginning of the clip

                    trimVideo(fileNameInput, trimmedFileName, trimTime, rawVideoDuration);
                    IsoFile trimmedIsoFile1 = new IsoFile(trimmedFileName);

                    // Add the actual length of the trimmed clip
                    videoDuration += (double) trimmedIsoFile1.getMovieBox().getMovieHeaderBox().getDuration() / trimmedIsoFile1.getMovieBox().getMovieHeaderBox().getTimescale();

                    fileNameInput = trimmedFileName;
                } else {
                    videoDuration = rawVideoDuration;
                }
                clips.add(MovieCreator.build(fileNameInput));
            }

            Movie movie = new Movie();
            List<Track> videoTracks = new LinkedList<>();
            List<Track> audioTracks = new LinkedList<>();

            for (Movie m : clips) {
                for (Track track : m.getTracks()) {
                    Log.e(LOG_TAG, "track handler: " + track.getHandler());
                    // Tracks are grouped by handler type, so tracks of any other kind are left out
                    // of the output.
                    if ("vide".equals(track.getHandler())) {
                        videoTracks.add(track);
                    }
                    else if (track.getHandler().equals("soun")) {
                        audioTracks.add(track);
                    }
                }
            }

            if (videoTracks.size() > 0) {
                // AppendTrack plays the tracks one after another in clip order; this assumes every
                // clip's video track has a compatible sample description.
                movie.addTrack(new AppendTrack(videoTracks.toArray(new Track[videoTracks.size()])));
            }

            // Keep the recorded audio only when no song is set
            if (audioTracks.size() > 0 && mTrack == null) {

                movie.addTrack(new AppendTrack(audioTracks.toArray(new Track[audioTracks.size()])));
            }


            if (mTrack != null) {

                Movie m = MovieCreator.build(mTrack.getSongFilePath(context));
                List<Track> tracks = m.getTracks();

                // Only the first track of the song file is used as the audio.
                Track audioTrack = tracks.get(0);

                double startTime = mAudioStartPosition / 1000d;
                // The song section lasts as long as the trimmed video. With a start position of
                // 15000 ms and 12.4 s of video, it runs from 15.0 to 27.4 s.
                double endTime = videoDuration + startTime;

                Log.d(LOG_TAG, "Video length: " + videoDuration);
                Log.d(LOG_TAG, "Audio start: " + startTime + " Audio end: " + endTime);

                long currentSample = 0;
                double currentTime = 0;
                double lastTime = -1;
                long startSample2 = -1;
                long endSample2 = -1;

                if (audioTrack.getSyncSamples() != null && audioTrack.getSyncSamples().length > 0) {
                    // Move the cut times to the nearest sync samples
                    startTime = correctTimeToSyncSample(audioTrack, startTime, false);
                    Log.e(LOG_TAG, "startTime: " + startTime);
                    endTime = correctTimeToSyncSample(audioTrack, endTime, true);
                    Log.e(LOG_TAG, "endTime: " + endTime);

                }

                double timescale = audioTrack.getTrackMetaData().getTimescale();
                // The whole song is scanned without stopping early. Each bound is the last sample
                // starting at or before its time, and samples with zero duration are skipped by
                // the lastTime check. If the start lies past the song's end, both bounds land on
                // the last sample.
                for (int i = 0; i < audioTrack.getSampleDurations().length; i++) {
                    long delta = audioTrack.getSampleDurations()[i];

                    if (currentTime > lastTime && currentTime <= startTime) {
                        // current sample is still before the new starttime
                        startSample2 = currentSample;
                    }
                    if (currentTime > lastTime && currentTime <= endTime) {
                        // current sample is after the new start time and still before the new endtime
                        endSample2 = currentSample;
                    }
                    lastTime = currentTime;
                    currentTime += (double) delta / timescale;
                    currentSample++;
                }
                CroppedTrack croppedTrack = new CroppedTrack(audioTrack, startSample2, endSample2);
                Log.d(LOG_TAG, "Audio Start sample: " + startSample2 + " Audio End sample: " + endSample2);

                movie.addTrack(croppedTrack);
            }

            Container out = new DefaultMp4Builder().build(movie);

            String outFile = getVideoFilePath(context);
            // The result is not used; the output keeps the original path
            outFile.replace(".mp4", "_flip.mp4");

            File fileOutput = new File(outFile);
            rawVideoFile = new RandomAccessFile(fileOutput, "rw");
            // Opening with "rw" keeps old bytes, so the file is truncated before writing;
            // otherwise a shorter render would leave stale data at the end.
            rawVideoFile.setLength(0);
            out.writeContainer(rawVideoFile.getChannel());
            FileUtils.closeQuietly(rawVideoFile);

            emitter.onComplete();

        } catch (FileNotFoundException e) {
            Log.w(LOG_TAG, "File is not found. ", e);
            emitter.onError(e);
        } catch (IOException e) {
            Log.w(LOG_TAG, "IOException, ", e);
            emitter.onError(e);
        } finally {

            if (rawVideoFile != null) {
                FileUtils.closeQuietly(rawVideoFile);
            }
        }
    }
    /**
     * Joins the raw clips without trimming and keeps their recorded sound, so no song or audio
     * start position is used. The result goes to the same output path as renderVideo.
     */
    public void renderVideoWithoutAudio(Context context, CompletableEmitter emitter) {
        RandomAccessFile rawVideoFile = null;

        try {
            List<Movie> clips = new LinkedList<>();

            // The clips are read from their original video files, not the trimmed clip files.
            for (int i = 0; i < mVideoClips.size(); i++) {
                String fileNameInput = mVideoClips.get(i).getVideoFilePath();
                clips.add(MovieCreator.build(fileNameInput));
            }


            Movie movie = new Movie();
            List<Track> videoTracks = new LinkedList<>();
            List<Track> audioTracks = new LinkedList<>();

            for (Movie m : clips) {
                for (Track track : m.getTracks()) {
                    Log.e(LOG_TAG, "track handler: " + track.getHandler());
                    if ("vide".equals(track.getHandler())) {
                        videoTracks.add(track);
                    }
                    else if (track.getHandler().equals("soun")) {
                        audioTracks.add(track);
                    }
                }
            }


            if (videoTracks.size() > 0) {
                movie.addTrack(new AppendTrack(videoTracks.toArray(new Track[videoTracks.size()])));
            }

            // Recorded audio from every clip is joined in the same order as the video.
            if (audioTracks.size() > 0) {

                movie.addTrack(new AppendTrack(audioTracks.toArray(new Track[audioTracks.size()])));
            }

            Container out = new DefaultMp4Builder().build(movie);

            String outFile = getVideoFilePath(context);

            File fileOutput = new File(outFile);
            rawVideoFile = new RandomAccessFile(fileOutput, "rw");
            // Truncated for the same reason as in renderVideo: "rw" mode does not clear a longer
            // earlier file.
            rawVideoFile.setLength(0);
            FileChannel channel = rawVideoFile.getChannel();
            out.writeContainer(channel);
            Log.e(LOG_TAG, "on complete: " + outFile);


            emitter.onComplete();

        } catch (FileNotFoundException e) {
            Log.w(LOG_TAG, "File is not found. ", e);
            Log.e("PICKUP-OPTION", "file not found ", e);
            emitter.onError(e);
        } catch (IOException e) {
            Log.w(LOG_TAG, "IOException, ", e);
            Log.e("PICKUP-OPTION", "io exception", e);
            emitter.onError(e);
        } finally {
            if (rawVideoFile != null) {
                Log.e("PICKUP-OPTION", "on finally");
                FileUtils.closeQuietly(rawVideoFile);
            }
        }
    }


    /**
     * Counts clips still in the list, so it drops after deleteLastClip.
     */
    public int getClipCount() {
        return mVideoClips.size();
    }
}
