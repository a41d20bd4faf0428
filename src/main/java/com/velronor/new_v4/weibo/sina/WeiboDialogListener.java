package com.velronor.new_v4.weibo.sina;

import android.os.Bundle;

/**
 * Weibo授权的接口，实现该接口的类可以接受OAuth认证返回的数据
 */
public interface WeiboDialogListener {

    /**
     * 认证完成，在该接口中，用户可以从values中获取
     * 返回的expires_in和access_token
     * @param values - OAuth认证成功之后的返回数据
     */
    public void onComplete(Bundle values);

    /**
     * 服务器返回异常的时候回调的函数
     * @param e - 异常
     */
    public void onWeiboException(WeiboException e);

    /**
     * 当认证过程中出现错误的时候回调此接口
     * @param e - DialogError
     */
    public void onError(DialogError e);

    /**
     * 取消认证的时候回调的的函数
     */
    public void onCancel();

}
