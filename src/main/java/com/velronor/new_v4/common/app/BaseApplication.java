/*
 * Application subclass that keeps app-wide state in static fields and lazily creates shared
 * services: an HTTP client, the mobile service, the SQL access object, a thread pool and a remote
 * resource cache. onCreate stores the application context first, then builds the exception
 * handler, starts LogService, loads the resource manager and registers a media-state receiver, so
 * getters that use m_appContext only work after it has run. The current member lives in an
 * instance field and is saved through DbBizManager when it is switched or refreshed from the
 * server. onTerminate stops the log service, shuts down the HTTP client and drops the mobile
 * service.
 */
package com.velronor.new_v4.common.app;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.LinearLayout;

import com.velronor.new_v4.common.db.NewsSQLAccess;
import com.velronor.new_v4.common.db.center.DbBizManager;
import com.velronor.new_v4.common.task.TaskResult;
import com.velronor.new_v4.common.tools.DebugTool;
import com.velronor.new_v4.http.HttpClient;
import com.velronor.new_v4.product.diskcache.NullDiskCache;
import com.velronor.new_v4.product.diskcache.RemoteResourceManager;
import com.velronor.new_v4.product.model.IuMember;
import com.velronor.new_v4.service.center.MobileService;
import com.velronor.new_v4.service.implement.MobileServiceXmlImpl;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 应用程序上下文对象，可以获取应用程序级别全局信息
 */
public class BaseApplication extends Application {
	private static final String TAG = "BaseApplication";

	private static final boolean DEBUG = true;

	/**
	 * Set in onCreate; getSqlInstance, getHttpClient and the exception handler all rely on it
	 * being non-null.
	 */
	public static Context m_appContext = null;
	/**
	 * 登录用户
	 */
	public static IuMember m_loginUser = null;

	public static String versionUrl = null;

	public static HttpClient m_httpClient = null;

	public static ExceptionHandler m_exceptionHandler = null;
	public static NewsSQLAccess m_sqlAccess = null;
	/**
	 * Not created at startup; getExecutorService builds it on its first call.
	 */
	private static ExecutorService m_executor = null;

	public static Object m_object = null;

	/**
	 * 上传 view
	 */
	public static LinearLayout m_uploadView = null;
	/**
	 * 离线缓存 view
	 */
	public static LinearLayout m_downView = null;

	/**
	 * Separate from the static m_loginUser; only getMember, setMember, changeMember and
	 * updateMember touch it.
	 */
	private IuMember member; // 当前用户

	public static MobileService m_mobileService = null;

	public IuMember getMember() {
		return member;
	}

	public void setMember(IuMember member) {
		this.member = member;
	}

	/**
	 * 切换用户
	 */
	public void changeMember(IuMember member) {

		// The member is persisted before it becomes the current one in memory.
		DbBizManager.getInstance().addMember(member);

		setMember(member);

	}

	/**
	 * 在后台线程中更新用户信息，成功后保存到本地
	 */

	public void updateMember(final String attents, final String tencent,
			final String sina, final String pushToken) {
		// Runs on a plain new thread rather than the shared executor; only result code 1 updates
		// member, and any other code or any exception leaves it unchanged.
		new Thread() {

			@Override
			public void run() {
				try {
					TaskResult<IuMember> ret = getMobileService()
							.updateMember(String.valueOf(member.getId()),
									attents, tencent, sina, pushToken);

					if (ret.getCode() == 1) {

						setMember(ret.getData());

						// Saves the member object returned by the server, not the fields that were
						// sent.
						DbBizManager.getInstance().addMember(member);

					}
				} catch (Exception e) {

				}

			}

		}.start();

	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Context 信息
		m_appContext = getApplicationContext();

		// 异常处理器
		m_exceptionHandler = new ExceptionHandler(m_appContext);

		// 启动日志服务
		startService(new Intent(this, LogService.class));

		// The cache is loaded before the receiver is registered, so a manager exists even if no
		// media broadcast ever arrives.
		loadResourceManagers();

		new MediaCardStateBroadcastReceiver().register();

	}

	// 注册崩溃处理器
	private void doWithException() {
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(getApplicationContext());
	}

	/**
	 * 处理异常。
	 * 
	 * @param e
	 *            异常。
	 */
	public static void handleException(Exception e) {
		// Depends on onCreate having set m_exceptionHandler; before that this call throws
		// NullPointerException.
		m_exceptionHandler.handle(e);
	}

	/**
	 * 获取线程池实例。
	 * 
	 * @return 线程池实例。
	 */
	public static ExecutorService getExecutorService() {
		// The pool has Configuration.MAX_THREAD_POOL_SIZE threads, which is 5, and later calls
		// return the same instance.
		if (m_executor == null)
			m_executor = Executors
					.newFixedThreadPool(Configuration.MAX_THREAD_POOL_SIZE);

		return m_executor;
	}

	/**
	 * 获取服务访问组件实例。
	 * 
	 * @return MobileService。
	 */
	public static MobileService getMobileService() {
		if (m_mobileService == null) {
			m_mobileService = new MobileServiceXmlImpl();
		}

		return m_mobileService;
	}

	/**
	 * 获取数据库访问组件实例。
	 * 
	 * @return NewsSQLAccess。
	 */
	public static NewsSQLAccess getSqlInstance() {
		if (m_sqlAccess == null) {
			m_sqlAccess = NewsSQLAccess.getInstance(m_appContext);
		}
		return m_sqlAccess;
	}

	/**
	 * 获取HttpClient实例。
	 * 
	 * @return HttpClient。
	 */
	public static HttpClient getHttpClient() {
		if (m_httpClient == null) {
			m_httpClient = new HttpClient(m_appContext);
		}
		return m_httpClient;
	}

	public static void setHttpClient(HttpClient httpClient) {
		m_httpClient = httpClient;
	}

	public void onLowMemory() {
		super.onLowMemory();
	}

	public void onTerminate() {
		// 停止服务。
		stopService(new Intent(this, LogService.class));

		if (m_httpClient != null)
			m_httpClient.shutdown();

		// Cleared so that a later getMobileService call builds a new MobileServiceXmlImpl.
		m_mobileService = null;

		super.onTerminate();
	}

	private static RemoteResourceManager mRemoteResourceManager;

	/**
	 * Gets remote content resource manager
	 */
	public static RemoteResourceManager getRemoteResourceManager() {
		return mRemoteResourceManager;
	}

	private void loadResourceManagers() {
		try {
			DebugTool.d(TAG,
					"Attempting to load RemoteResourceManager(cache)");
			// If this constructor throws IllegalStateException, the catch falls back to a manager
			// backed by NullDiskCache, so a manager is still set.
			mRemoteResourceManager = new RemoteResourceManager();
		} catch (IllegalStateException e) {
			DebugTool
					.d(TAG,
							"Falling back to NullDiskCache for RemoteResourceManager");
			mRemoteResourceManager = new RemoteResourceManager(
					new NullDiskCache());
		}
	}

	private class MediaCardStateBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			DebugTool
					.d(TAG,
							"Media state changed, reloading resource managers:"
									+ intent.getAction());

			// Mount and unmount both rebuild the manager, so the choice between the normal cache
			// and the fallback is made again whenever media state changes.
			if (Intent.ACTION_MEDIA_UNMOUNTED.equals(intent.getAction())) {
				loadResourceManagers();
			} else if (Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction())) {
				loadResourceManagers();
			}

		}

		public void register() {
			IntentFilter iF = new IntentFilter();
			iF.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
			iF.addAction(Intent.ACTION_MEDIA_MOUNTED);
			// Media broadcasts carry a file-scheme data URI, and an IntentFilter without a
			// matching data scheme would not receive them.
			iF.addDataScheme("file");
			registerReceiver(this, iF);
		}
	}

}
