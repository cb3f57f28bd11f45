package com.zenlavex.homemate.user.thirduser.colourlife;

/**
 * Answer of the Colourlife app to an authorisation request, posted on the EventBus. Code 0 means
 * authorised, and then the message holds the authorisation code to exchange.
 */
public class ColourlifeResponse {
    private int code;
    private String message;

    public ColourlifeResponse() {
    }

    public ColourlifeResponse(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "ColourlifeResponse{code=" + code + ", message='" + message + "'}";
    }
}
