/*
 * Lists the upload backends, each with the lowercase string that getValue returns.
 */
package com.zendedex.spotlight.camera;

public enum UploadServiceType {
    GOOGLE("google"), S3("s3");

    private final String value;

    public String getValue() {
        return value;
    }

    UploadServiceType(String value) {
        this.value = value;
    }
}
