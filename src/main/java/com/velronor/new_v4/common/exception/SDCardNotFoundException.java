package com.velronor.new_v4.common.exception;

/**
 * SD 卡不可用。
 */
public class SDCardNotFoundException extends Exception {
}
