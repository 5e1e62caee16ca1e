package com.zendedex.spotlight.cleansource.domain.base.exception;

/** Why a follow was refused, with the message that the screens show for it. */
public enum FollowUserErrorType {
    blockedUser("You can't follow this user."),
    privateProfile("This account is private."),
    unknow("Something went wrong. Please try again.");

    private final String errorMessage;

    FollowUserErrorType(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
