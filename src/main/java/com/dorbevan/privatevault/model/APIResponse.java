package com.dorbevan.privatevault.model;

import com.google.gson.annotations.SerializedName;

/**
 * API reply body: {"status": int, "message": String}. A status of 1 means success.
 */
public class APIResponse {

    @SerializedName("status")
    private int status;

    @SerializedName("message")
    private String message;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
