/*
 * A started service with no binding: onBind returns null, so clients can only start and stop it.
 */
package com.velronor.new_v4.common.app;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 日志服务：随应用启动（BaseApplication.onCreate）并在 onTerminate 时停止，不提供绑定。
 */
public class LogService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
