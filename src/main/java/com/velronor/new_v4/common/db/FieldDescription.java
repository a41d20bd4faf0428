/*
 * Field annotation carrying a column name, retained at runtime so reflection code can read it;
 * name defaults to the empty string.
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
@Target(ElementType.FIELD)
public @interface FieldDescription {

	/**
	 * 表字段名称
	 */
	String name() default "";

}
