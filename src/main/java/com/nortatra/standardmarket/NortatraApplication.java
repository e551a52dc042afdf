/*
 * Sets up process-wide state when the application starts: JPush with debug output off, static
 * helpers (context, handler, Gson, JSON cache, animator set) shared with other classes, and one
 * global NoHttp configuration.
 */
package com.nortatra.standardmarket;

import android.animation.AnimatorSet;
import android.app.Application;
import android.content.Context;
import android.os.Handler;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.OkHttpNetworkExecutor;
import com.yanzhenjie.nohttp.cache.DBCacheStore;
import com.yanzhenjie.nohttp.cookie.DBCookieStore;

import frame.commonutils.ACache;

public class NortatraApplication extends Application {

	/**
	 * Assigned only in onCreate, so they stay null until the application has been created.
	 */
	public static NortatraApplication myApplication;
	public static Context mContext;
	public static Handler mHandler;
	public static ACache jsonCache;
	public static AnimatorSet animatorSet;
	public static Gson gson;//用于解析

	@Override
	public void onCreate() {
		super.onCreate();
		JPushInterface.setDebugMode(false);
		JPushInterface.init(this);
		myApplication = this;
		mContext = getApplicationContext();
		gson = new Gson() ;
		jsonCache = ACache.get(this);
		init();
		animatorSet = new AnimatorSet();
		initNoHttp();
	}

	private void init() {
		mHandler = new Handler();
	}

	private void initNoHttp() {
		Logger.setTag("NoHttp");
		Logger.setDebug(false);// 关闭NoHttp的调试模式
		// Every later NoHttp request shares this configuration, with database-backed cache and
		// cookies and OkHttp as the network layer.
		NoHttp.initialize(this, new NoHttp.Config()
				// 设置全局连接超时时间, 单位毫秒.
				.setConnectTimeout(15 * 1000)
				// 设置全局服务器响应超时时间, 单位毫秒.
				.setReadTimeout(15 * 1000)
				// 设置缓存管理, 使用DBCacheStore.
				.setCacheStore(new DBCacheStore(this).setEnable(true))
				// 设置Cookie管理, 使用DBCookieStore(基于数据库的实现).
				.setCookieStore(new DBCookieStore(this).setEnable(true))
				.setNetworkExecutor(new OkHttpNetworkExecutor())
		);

	}


}
