/*
 * Holds one notification record read from JSON. Each field carries the JSON key it maps to in
 * @SerializedName, and @Expose marks it for Gson when Gson is set to use only exposed fields. Most
 * accessors read or write a field as it stands. getDisplayName and getApplicationStatus instead
 * return values with missing data filled in. Wrapper-typed fields stay null when their key is
 * absent, while the primitive isCreator stays false.
 */
package com.zendedex.spotlight.notifications;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Notification
{
    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("created")
    private String created;

    @Expose
    @SerializedName("typeId")
    private Integer typeId;

    @Expose
    @SerializedName("userId")
    private Integer userId;

    @Expose
    @SerializedName("linkInfo")
    private Integer linkInfo;

    @Expose
    @SerializedName("commentId")
    private Integer commentId;

    @Expose
    @SerializedName("text")
    private String text;

    @Expose
    @SerializedName("userName")
    private String userName;

    @Expose
    @SerializedName("userPreferredName")
    private String userPreferredName;

    @Expose
    @SerializedName("userImageUrl")
    private String userImageUrl;

    @Expose
    @SerializedName("shortClipUrl")
    private String shortClipUrl;

    @Expose
    @SerializedName("applicationStatus")
    private Integer applicationStatus;

    @Expose
    @SerializedName("isPremiumSubscriber")
    private Boolean isPremiumSubscriber;

    /**
     * Named typeId values; the numbering has gaps (4 to 6 and 8) that this class gives no name to.
     */
    public static final int TYPE_UNKNOWN_1 = 0;
    public static final int TYPE_ADDED_FAN = 1;
    public static final int TYPE_CREATED_POST = 2;
    public static final int TYPE_LIKED_POST = 3;
    public static final int TYPE_COMMENTED_POST = 7;
    public static final int TYPE_UNKNOWN_2 = 9;
    public static final int TYPE_NEW_APPLICATION = 10;
    public static final int TYPE_GRANTED_APPLICATION = 11;
    public static final int TYPE_REJECTED_APPLICATION = 12;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public Integer getTypeId() {
        return typeId;
    }

    public void setTypeId(Integer typeId) {
        this.typeId = typeId;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Integer getLinkInfo() {
        return linkInfo;
    }

    public void setLinkInfo(Integer linkInfo) {
        this.linkInfo = linkInfo;
    }

    public Integer getCommentId() {
        return commentId;
    }

    public void setCommentId(Integer commentId) {
        this.commentId = commentId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPreferredName() {
        return userPreferredName;
    }

    public void setUserPreferredName(String userPreferredName) {
        this.userPreferredName = userPreferredName;
    }

    public String getUserImageUrl() {
        return userImageUrl;
    }

    public void setUserImageUrl(String userImageUrl) {
        this.userImageUrl = userImageUrl;
    }

    public String getShortClipUrl() {
        return shortClipUrl;
    }

    public void setShortClipUrl(String shortClipUrl) {
        this.shortClipUrl = shortClipUrl;
    }

    /**
     * Picks the best name to show without ever returning null.
     */
    public String getDisplayName()
    {
        // A preferred name wins only when it is non-null and non-empty; for example,
        // userPreferredName "" with userName "sam" falls through and returns "sam".
        if ((this.userPreferredName != null) && (!this.userPreferredName.isEmpty()))
        {
            return this.userPreferredName;
        }
        else if ((this.userName != null) && (!this.userName.isEmpty()))
        {
            return this.userName;
        }
        else
        {
            // Both names missing or empty gives "" rather than null, so callers can put the result
            // straight into text.
            return "";
        }
    }

    public Integer getApplicationStatus() {
        // A missing status is read as 0, so callers always get a number; for example, JSON without
        // "applicationStatus" returns 0 and not null.
        return this.applicationStatus == null ? 0 : this.applicationStatus;
    }

    public void setApplicationStatus(Integer applicationStatus) {
        this.applicationStatus = applicationStatus;
    }

    /**
     * Returns the wrapper as stored, so it is null when the JSON had no such key; unboxing it
     * needs a null check first.
     */
    public Boolean isPremiumSubscriber() {
        return isPremiumSubscriber;
    }

    public void setPremiumSubscriber(Boolean premiumSubscriber) {
        isPremiumSubscriber = premiumSubscriber;
    }

    @Expose
    @SerializedName("isCreator")
    private boolean isCreator;
    public boolean isCreator() { return isCreator; }
    public void setCreator(boolean creator) { isCreator = creator; }

    @Expose
    @SerializedName("groupName")
    private String groupName;
    public String getGroupName() { return groupName; }
    public void setGroupName(String groupName) { this.groupName = groupName; }

    @Expose
    @SerializedName("groupId")
    private Integer groupId;
    public Integer getGroupId() { return groupId; }
    public void setGroupId(Integer groupId) { this.groupId = groupId; }
}
