/*
 * Holds one challenge read from JSON by Gson and carries it between screens. writeToParcel puts
 * the whole object into one JSON string, and CREATOR reads it back with a new Gson, so every
 * field, including the post and leaderboard lists, travels together. The two type tests derive
 * group or school from challengeType. The two list setters are the only mutators, and they attach
 * a row's posts and leaderboard after those are loaded.
 */
package com.zendedex.spotlight.presentation.discover.featured;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.zendedex.spotlight.cleansource.domain.dto.DTOGroup;
import com.zendedex.spotlight.users.User;
import com.zendedex.spotlight.videofeeds.Post;

import java.util.List;

/**
 * A challenge (GET challenges, tracks/featured): its hash tag and track, its host, its time and its
 * posts. challengeType 0 is an open challenge; the group types of {@code GroupType} mark group and
 * school challenges. It goes to the challenge screen in a Bundle, parcelled as its JSON.
 */
public class FeaturedTrack implements Parcelable {
    /**
     * Reading expects exactly one string, the JSON written by writeToParcel. Fields that are
     * missing from it keep Java defaults: 0, false or null.
     */
    public static final Creator<FeaturedTrack> CREATOR = new Creator<FeaturedTrack>() {
        @Override
        public FeaturedTrack createFromParcel(Parcel in) { return new Gson().fromJson(in.readString(), FeaturedTrack.class); }

        @Override
        public FeaturedTrack[] newArray(int size) { return new FeaturedTrack[size]; }
    };

    /**
     * The challengeType value that marks a school challenge; isGroupChallenge excludes it.
     */
    private static final int CHALLENGE_TYPE_SCHOOL = 3;

    private int id;
    private String hashtag;
    private String artistName;
    private String artworkUrl;
    private String banner;
    private String descriptionExt;
    private Integer track;
    private int challengeType;
    private String challengeStart;
    /**
     * These boxed fields read as null when the JSON leaves them out, while the int and boolean
     * fields read as 0 or false.
     */
    private Integer challengeRemainingTime;
    private Integer hoursSinceStart;
    private Integer tutorialPostId;
    private Integer challengeHostId;
    private User hostUser;
    private boolean challengeEnded;
    private List<Post> listPost;
    private List<DTOGroup> listGroupLeaderBoardItems;

    public int getId() { return id; }

    public String getHashtag() { return hashtag; }

    public String getArtistName() { return artistName; }

    public String getArtworkUrl() { return artworkUrl; }

    public String getBanner() { return banner; }

    public String getDescriptionExt() { return descriptionExt; }

    public Integer getTrack() { return track; }

    public int getChallengeType() { return challengeType; }

    public String getChallengeStart() { return challengeStart; }

    public Integer getChallengeRemainingTime() { return challengeRemainingTime; }

    public Integer getHoursSinceStart() { return hoursSinceStart; }

    public Integer getTutorialPostId() { return tutorialPostId; }

    public Integer getChallengeHostId() { return challengeHostId; }

    public User getHostUser() { return hostUser; }

    public boolean isChallengeEnded() { return challengeEnded; }

    /**
     * Example: challengeType 3 is a school challenge only, 1 or 2 is a group challenge, and 0 or a
     * negative value is neither.
     */
    public boolean isSchoolChallenge() { return challengeType == CHALLENGE_TYPE_SCHOOL; }

    public boolean isGroupChallenge() { return challengeType > 0 && challengeType != CHALLENGE_TYPE_SCHOOL; }

    public List<Post> getListPost() { return listPost; }

    public void setListPost(List<Post> listPost) { this.listPost = listPost; }

    public List<DTOGroup> getListGroupLeaderBoardItems() { return listGroupLeaderBoardItems; }

    public void setListGroupLeaderBoardItems(List<DTOGroup> items) { this.listGroupLeaderBoardItems = items; }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) { dest.writeString(new Gson().toJson(this)); }
}
