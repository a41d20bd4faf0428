package com.velronor.new_v4.common.db;

/**
 * 数据库映射，各项子类必须继承自BaseModel。
 */
public abstract class BaseModel {

}
