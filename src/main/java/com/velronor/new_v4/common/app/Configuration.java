package com.velronor.new_v4.common.app;

import android.os.Environment;

/**
 * 应用程序配置信息。
 * 
 * 
 */
public class Configuration {

	/**
	 * 是否开启调试日志输出。
	 */
	public static final boolean IS_DEBUG_ENABLE = false;
	
	/**
	 * 调试标签。
	 */
	public static final String DEBUG_TAG = "EPMA_PRODUCT";
	
	/**
	 * 线程池线程数。
	 */
	public static final int MAX_THREAD_POOL_SIZE = 5;
	
	
	//数据库存储根路径
	public static String DBFILE_PATH=Environment.getExternalStorageDirectory().getPath()+"/velronorMobile/";
	

}
