/*
 * Gson fills this envelope from each reply: meta goes to a SpotlightApiMetaResponse, data to the
 * caller's type E, and the errorMessage and errorType keys to message and errorType.
 */
package com.zendedex.spotlight.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SpotlightApiResponse<E> {
    @SerializedName("meta")
    @Expose
    private SpotlightApiMetaResponse meta;

    /**
     * Stays null when the reply has no data key, so callers must check it before use.
     */
    @SerializedName("data")
    @Expose
    private E data = null;

    @SerializedName("errorMessage")
    @Expose
    private String message;

    @SerializedName("errorType")
    @Expose
    private String errorType;

    public E getData() {
        return data;
    }

    public void setData(E data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public SpotlightApiMetaResponse getMeta() {
        return meta;
    }

    public void setMeta(SpotlightApiMetaResponse meta) {
        this.meta = meta;
    }

    public String getErrorType() {
        return errorType;
    }

    public void setErrorType(String errorType) {
        this.errorType = errorType;
    }
}
