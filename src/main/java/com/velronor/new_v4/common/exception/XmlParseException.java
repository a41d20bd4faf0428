package com.velronor.new_v4.common.exception;

/**
 * XML 解析失败。
 */
public class XmlParseException extends Exception {
}
