// Stand-in for the Sina Weibo SDK's Oauth2AccessTokenHeader: the stand-in sends no request, so it carries nothing.
package com.velronor.new_v4.weibo.sina;

public class Oauth2AccessTokenHeader {
}
