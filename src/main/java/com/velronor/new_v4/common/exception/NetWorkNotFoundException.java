package com.velronor.new_v4.common.exception;

/**
 * 没有可用的网络连接。
 */
public class NetWorkNotFoundException extends Exception {
}
