/*
 * Declares a public class in this package that has no members.
 */
package com.velronor.new_v4.weibo;

public class ShareWeiboManager {

}
