// Stand-in for the Sina Weibo SDK's DialogError: an authorisation page error (the stand-in raises none).
package com.velronor.new_v4.weibo.sina;

public class DialogError extends Exception {
}
