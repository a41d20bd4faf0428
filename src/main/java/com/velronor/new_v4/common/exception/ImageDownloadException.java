package com.velronor.new_v4.common.exception;

/**
 * 图片下载失败。
 */
public class ImageDownloadException extends Exception {
}
