package com.velronor.new_v4.common.exception;

/**
 * 图片文件不存在。
 */
public class ImageFileNotFoundException extends Exception {
}
