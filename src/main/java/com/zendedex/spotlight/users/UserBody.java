/*
 * Carries the editable profile fields as one immutable value that is set once in the constructor.
 * The two profile flags are boxed Booleans, so each may be null as well as true or false. The
 * constructor's preferredUsername argument is stored in the preferredName field.
 */
package com.zendedex.spotlight.users;

public class UserBody {

    final String preferredName;
    final String fullName;
    final String imageUrl;
    final String description;
    final String language;
    final String country;
    final String favoriteGroups;
    final String favoriteIdols;
    final Boolean restrictedProfile;
    final Boolean privateProfile;
    final String birthDay;

    public UserBody(String preferredUsername, String fullName, String imageUrl, String description, String language, String country, String favoriteGroups, String favoriteIdols, Boolean restrictedProfile, Boolean privateProfile, String birthDay) {
        this.preferredName = preferredUsername;
        this.fullName = fullName;
        this.imageUrl = imageUrl;
        this.description = description;
        this.language = language;
        this.country = country;
        this.favoriteGroups = favoriteGroups;
        this.favoriteIdols = favoriteIdols;
        this.restrictedProfile = restrictedProfile;
        this.privateProfile = privateProfile;
        this.birthDay = birthDay;
    }
}
