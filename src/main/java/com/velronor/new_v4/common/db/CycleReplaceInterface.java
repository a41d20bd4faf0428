package com.velronor.new_v4.common.db;

import java.lang.reflect.Field;
import java.util.List;

/**
 * 遍历用接口方法
 */
public interface CycleReplaceInterface {
	
	// 字段数组
	Field[][] getFieldParams();
	
	// 实体类数组
	List<? extends BaseModel> getModelList();
}
