/*
 * Runtime-retained annotation for classes or fields that carries a table name readable through
 * reflection, with an empty-string default.
 */
package com.velronor.new_v4.common.db;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.FIELD})
public @interface TableDescription {
	/**
	 * 表名
	 */
	String name() default "";
}
