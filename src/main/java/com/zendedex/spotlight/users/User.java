/*
 * Models a user profile read from JSON through Gson, where each field carries its wire key and
 * @Expose. Most text getters turn null or empty into "" so callers can bind them to views without
 * checks, while the image URLs, description, id, points and profile link come back as stored and
 * may be null. Several derived checks work on the username: the display name fallback, the '@'
 * handle, the unregistered placeholder account and social-login accounts. The blocked flag is
 * stored as a string and exposed as a boolean, and the birthday string is parsed to a Date on each
 * read.
 */
package com.zendedex.spotlight.users;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zendedex.spotlight.AppConstant;
import com.zendedex.spotlight.utils.extensions.String_ExtensionsKt;

import java.util.Date;
import java.util.TimeZone;

public class User {

    @SerializedName("blocked")
    @Expose
    private String  blocked;

    @SerializedName("userId")
    @Expose
    private Integer userId = null;

    @SerializedName("created")
    @Expose
    private String created;

    @SerializedName("userName")
    @Expose
    private String userName;

    @SerializedName("userPreferredName")
    @Expose
    private String userPreferredName;

    @SerializedName("userFullName")
    @Expose
    private String userFullName;

    @SerializedName("userImageUrl")
    @Expose
    private String userImageUrl;

    @SerializedName("origUserImageUrl")
    @Expose
    private String origUserImageUrl;

    @SerializedName("userDescription")
    @Expose
    private String userDescription;

    @SerializedName("userLanguage")
    @Expose
    private String userLanguage;

    @SerializedName("country")
    @Expose
    private String country;

    @SerializedName("favoriteGroups")
    @Expose
    private String favoriteGroups;

    @SerializedName("favoriteIdols")
    @Expose
    private String favoriteIdols;

    @SerializedName("birthDay")
    @Expose
    private String birthDay;

    @SerializedName("restrictedProfile")
    @Expose
    private boolean restrictedProfile;

    @SerializedName("privateProfile")
    @Expose
    private boolean privateProfile;

    @SerializedName("isCreator")
    @Expose
    private boolean isCreator;

    @SerializedName("isPremiumSubscriber")
    @Expose
    private boolean isPremiumSubscriber;

    @SerializedName("isFollowing")
    @Expose
    private boolean isFollowing;

    @SerializedName("topUserPoints")
    @Expose
    private Integer topUserPoints = null;

    @SerializedName("profileLink")
    @Expose
    private String profileLink;

    @SerializedName("id")
    @Expose
    private Integer userIdTemp = null;
    public boolean isCommunity = false;

    public Integer getUserId() {
        return userId;
    }
    public void setUserId(Integer userId) { this.userId = userId; }

    public String getCreated() {
        if (created != null && !created.isEmpty()) {
            return (created);
        }
        return ("");
    }
    public void setCreated(String created) {this.created = created; }

    public String getUserName() {

        if (userName != null && !userName.isEmpty()) {
            return (userName);
        }
        return ("");
    }

    public String getLinkableUserName() {
        return "@" + userName;
    }

    public void setUserName(String userName) {this.userName = userName; }

    public String getUserPreferredName() {

        if (userPreferredName != null && !userPreferredName.isEmpty()) {
            return (userPreferredName);
        }
        return ("");
    }
    public void setUserPreferredName(String userPreferredName) { this.userPreferredName = userPreferredName; }

    public String getUserFullName() {

        if (userFullName != null && !userFullName.isEmpty()) {
            return (userFullName);
        }
        return ("");
    }
    public void setUserFullName(String userFullName) {
        this.userFullName = userFullName;
    }

    /**
     * Returned as stored, possibly null; UserListAdapter uses null to clear the avatar view.
     */
    public String getUserImageUrl() { return userImageUrl; }
    public void setUserImageUrl(String userImageUrl) { this.userImageUrl = userImageUrl; }

    public String getOrigUserImageUrl() { return origUserImageUrl; }
    public void setOrigUserImageUrl(String userImageUrl) { this.origUserImageUrl = userImageUrl; }

    public String getUserDescription() {
        return userDescription;
    }
    public void setUserDescription(String userDescription) {
        this.userDescription = userDescription;
    }

    public String getUserLanguage() {
        if (userLanguage != null && !userLanguage.isEmpty()) {
            return (userLanguage);
        }
        return ("");
    }
    public void setUserLanguage(String userLanguage) {
        this.userLanguage = userLanguage;
    }

    public Integer getTopUserPoints() {
        return topUserPoints;
    }
    public void setTopUserPoints(Integer topUserPoints) {
        this.topUserPoints = topUserPoints;
    }

    public String getCountry() {
        if (country != null && !country.isEmpty()) {
            return (country);
        }
        return ("");
    }
    public void setCountry(String country) {
        this.country = country;
    }

    public String getFavoriteGroups() {

        if (favoriteGroups != null && !favoriteGroups.isEmpty()) {
            return (favoriteGroups);
        }
        return ("");
    }
    public void setFavoriteGroups(String favoriteGroups) {
        this.favoriteGroups = favoriteGroups;
    }

    public String getFavoriteIdols() {
        if (favoriteIdols != null && !favoriteIdols.isEmpty()) {
            return (favoriteIdols);
        }
        return ("");
    }
    public void setFavoriteIdols(String favoriteIdols) {
        this.favoriteIdols = favoriteIdols;
    }

    public boolean getBlocked() {
        // Returns false when the JSON had no "blocked" value and setBlocked was
        // never called.
        return "1".equals(blocked) ? true : false;
    }
    public void setBlocked(boolean blocked) {
        // Setting true and then calling getBlocked() gives true, because the value is stored as
        // "1".
        this.blocked = blocked ? "1" : "0";
    }

    public boolean getIsFollowing() { return isFollowing; }
    public void setIsFollowing(boolean isFollowing) { this.isFollowing = isFollowing; }

    // Returns "UserDisplayName" to be used in the UI. Choose the right attribute, depending on what is best visible from the minimum data.
    public String getDisplayName() {

        // Preferred name wins. For example, a preferred name of "" with userName "kim" gives
        // "kim", and both null gives "". userFullName is never used here.
        if (userPreferredName != null && !userPreferredName.isEmpty()) {
            return (userPreferredName);
        } else if (userName != null && !userName.isEmpty()) {
            return (userName);
        } else {
            return ("");
        }
    }

    public boolean isCreator() {
        return isCreator;
    }
    public void setCreator(boolean isCreator) {
        this.isCreator = isCreator;
    }

    public boolean isRestrictedProfile() {
        return restrictedProfile;
    }
    public void setRestrictedProfile(boolean restrictedProfile) {
        this.restrictedProfile = restrictedProfile;
    }

    public boolean isPrivateProfile() {
        return privateProfile;
    }
    public void setPrivateProfile(boolean privateProfile) {
        this.privateProfile = privateProfile;
    }

    /**
     * A user with no username counts as unregistered. Otherwise the stored name is lowercased
     * before the comparison, so its case does not matter, while the constant is compared exactly
     * as it is.
     */
    public boolean isUnregisterUser() {
        if(userName == null){
            return true;
        }
        return this.userName
                .toLowerCase()
                .equals(AppConstant.INSTANCE.getUnregisterUsername());
    }

    // Returns true if the account is logged in through one of the social networks
    public boolean isSocialNetworkAccount() {
        if(userName == null){
            return false;
        }
        // Matches three lowercase prefixes after lowercasing, so "Google_123" matches too. A null
        // name returns false here, whereas isUnregisterUser returns true for it.
        return this.userName
                .toLowerCase().startsWith("facebook_") ||
                this.userName.toLowerCase().startsWith("google_") ||
                this.userName.toLowerCase().startsWith("signinwithapple_");
    }

    public boolean isPremiumSubscriber() {
        return isPremiumSubscriber;
    }
    public void setPremiumSubscriber(boolean premiumSubscriber) {
        isPremiumSubscriber = premiumSubscriber;
    }
    /**
     * True for creators even when they have no subscription.
     */
    public boolean isPremiumUser(){ return  isCreator() || isPremiumSubscriber(); }

    public Date getBirthDay() {
        // Only null is short-circuited here; any other string, including "", goes to toDate.
        if(this.birthDay == null){
            return null;
        }
        // Parses again on every call rather than caching. The string must look like
        // "2000-01-31T00:00:00.000Z" and is read in UTC.
        return String_ExtensionsKt.toDate(
                        this.birthDay,
                        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                        TimeZone.getTimeZone("UTC")
                );
    }

    public String getProfileLink() { return  profileLink; }
    public void setProfileLink(String link) {
        profileLink = link;
    }



}
