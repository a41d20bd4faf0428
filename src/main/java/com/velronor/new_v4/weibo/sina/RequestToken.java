package com.velronor.new_v4.weibo.sina;

/**
 * Token built from an authorization result string, passed straight to Token.
 */
public class RequestToken extends Token {

    public RequestToken(String authResult) {
        super(authResult);
    }

}
