/*
 * Carries the user's per-category push notification switches, as read from and sent to the server
 * through SpotlightApiManager, with Gson mapping each field to the JSON key in its SerializedName.
 * PushNotificationSettingsFragment turns the getters into list rows, treating 1 as enabled, and
 * builds a new instance through the constructor when saving. Every field is a boxed Integer, so a
 * key the server leaves out arrives as null.
 */
package com.zendedex.spotlight.settings;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NotificationSettings {
    @SerializedName("likes")
    @Expose
    private Integer likes;
    @SerializedName("followers")
    @Expose
    private Integer followers;
    @SerializedName("comments")
    @Expose
    private Integer comments;
    @SerializedName("posts")
    @Expose
    private Integer posts;
    @SerializedName("features")
    @Expose
    private Integer features;
    @SerializedName("tags")
    @Expose
    private Integer tags;
    @SerializedName("announcements")
    @Expose
    private Integer announcements;
    @SerializedName("privateProfileUser")
    @Expose
    private Integer privateProfileUser;
    @SerializedName("privateProfileFollower")
    @Expose
    private Integer privateProfileFollower;
    /**
     * badges is the one value the fragment checks for null: when it is absent no badges row is
     * shown, and the save sends 1 instead.
     */
    @SerializedName("badges")
    @Expose
    private Integer badges;

    /**
     * Arguments are positional and all Integer, so the compiler won't catch a swapped pair; the
     * fragment's save passes them in exactly this order.
     */
    public NotificationSettings(Integer likes, Integer followers, Integer comments, Integer posts, Integer features, Integer tags, Integer announcements, Integer privateProfileUser, Integer privateProfileFollower, Integer badges) {
        this.likes = likes;
        this.followers = followers;
        this.comments = comments;
        this.posts = posts;
        this.features = features;
        this.tags = tags;
        this.announcements = announcements;
        this.privateProfileUser = privateProfileUser;
        this.privateProfileFollower = privateProfileFollower;
        this.badges = badges;
    }

    public Integer getLikes() {
        return likes;
    }

    public void setLikes(Integer likes) {
        this.likes = likes;
    }

    public Integer getFollowers() {
        return followers;
    }

    public void setFollowers(Integer followers) {
        this.followers = followers;
    }

    public Integer getComments() {
        return comments;
    }

    public void setComments(Integer comments) {
        this.comments = comments;
    }

    public Integer getPosts() {
        return posts;
    }

    public void setPosts(Integer posts) {
        this.posts = posts;
    }

    public Integer getFeatures() {
        return features;
    }

    public void setFeatures(Integer features) {
        this.features = features;
    }

    public Integer getTags() {
        return tags;
    }

    public void setTags(Integer tags) {
        this.tags = tags;
    }

    public Integer getAnnouncements() {
        return announcements;
    }

    public void setAnnouncements(Integer announcements) {
        this.announcements = announcements;
    }

    public Integer getPrivateProfileUser() {
        return privateProfileUser;
    }

    public void setPrivateProfileUser(Integer privateProfileUser) {
        this.privateProfileUser = privateProfileUser;
    }

    public Integer getPrivateProfileFollower() {
        return privateProfileFollower;
    }

    public void setPrivateProfileFollower(Integer privateProfileFollower) {
        this.privateProfileFollower = privateProfileFollower;
    }

    public Integer getBadges() {
        return badges;
    }

    public void setBadges(Integer badges) {
        this.badges = badges;
    }

}
