/*
 * Sets up process-wide services when the app process starts: crash handling, a private preference
 * file named "system", the map SDK, JPush with a device alias, the IM helper, the screen size, a
 * folder on external storage, the SQLite manager and the image loader. Other code reaches the
 * single instance through the static getInstance() and reads the shared sp field directly. The
 * preference file holds the push alias, the logged-in "user_id" and version values. getUser_2
 * caches one UserBean loaded from SQLite by that id. When alias registration times out,
 * mAliasCallback runs setJpushAlias again after ten seconds.
 */
package com.zendatia.bond;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.baidu.mapapi.SDKInitializer;
import com.zendatia.bond.bean.UserBean;
import com.zendatia.bond.sqlitehelper.SQLiteManger;
import com.zendatia.bond.utils.IMHelper;
import com.zendatia.bond.utils.Utils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.windwolf.common.utils.NetWorkUtils;
import com.windwolf.utils.CrashUtils;

import java.io.File;
import java.util.Calendar;
import java.util.Set;

public class BondApplication extends Application {

	private String TAG = BondApplication.class.getSimpleName();
	/**
	 * Assigned only in onCreate, so getInstance() returns null before that line has run.
	 */
	private static BondApplication instance;
	/**
	 * Preference file "system" in private mode. It must be assigned before setJpushAlias runs,
	 * because that method reads and writes the "Alias" key here.
	 */
	public SharedPreferences sp;
	private UserBean user;
	private SQLiteManger mSqLiteManger;
	/**
	 * Static and computed when the class loads, so the static initImageLoader can build its cache
	 * path without an instance. It names the same folder that onCreate creates.
	 */
	private static String carchPath = Environment.getExternalStorageDirectory().getPath() + "/DindDing";
	
	public String getPicPath(){
		return carchPath;
	}
	
	public static BondApplication getInstance() {


		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		CrashUtils crashUtile=CrashUtils.getInstance();
		crashUtile.init(getApplicationContext());
		sp = getSharedPreferences("system", Context.MODE_PRIVATE);
		SDKInitializer.initialize(getApplicationContext());
		JPushInterface.init(this);
		setJpushAlias();
		IMHelper.initHelper(getApplicationContext());
		IMHelper.getInstance().initIM();
		// Until this assignment, getInstance() returns null.
		instance = this;
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Replaces the 800x480 defaults with the real pixel size of the current display.
		SCREEN_WIDTH = dm.widthPixels;
		SCREEN_HEIGHT = dm.heightPixels;
		
		System.out.println("============分辨率============="+SCREEN_WIDTH+"*"+SCREEN_HEIGHT);
		System.out.println("============内存=============="+Runtime.getRuntime().maxMemory());
		// mkdirs also creates missing parents. This folder must exist before initImageLoader,
		// because that method creates only the final "image" level with mkdir.
		File mTempDir = new File(Environment.getExternalStorageDirectory(), "DindDing");
		if (!mTempDir.exists()) {
			mTempDir.mkdirs();
		}
		// Creates the database manager now instead of on first use.
		getSqLiteManger();
		initImageLoader(getApplicationContext());
		
		// On API 16 and below, loads and initializes the AsyncTask class here, on the thread
		// running onCreate.
		if (Build.VERSION.SDK_INT <= 16) {
			try {
				Class.forName("android.os.AsyncTask");
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds the image loader singleton's configuration. Downloads run below normal thread
	 * priority, memory keeps one size per image, and disk files get MD5 names under
	 * carchPath/image.
	 */
	public static void initImageLoader(Context context) {
		// This configuration tuning is custom. You can tune every option, you
		// may tune some of them,
		// or you can create default configuration by
		// ImageLoaderConfiguration.createDefault(this);
		// method.
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
		config.threadPriority(Thread.NORM_PRIORITY - 2);
		config.denyCacheImageMultipleSizesInMemory();
		config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
		config.diskCacheSize(10 * 1024 * 1024); // 10 Mb
		config.discCacheFileCount(100);
		File file = new File(carchPath + "/image");
		if (!file.exists()) {
			// mkdir creates only the last path level, so this relies on the parent folder that
			// onCreate has already made.
			file.mkdir();
		}
		config.discCache(new UnlimitedDiskCache(file)); // 自定义缓存路径
		// The newest queued request is processed first, so images just scrolled into view load
		// before older pending ones.
		config.tasksProcessingOrder(QueueProcessingType.LIFO);
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config.build());
	}

	/**
	 * 设置极光别名
	 */
	public void setJpushAlias(){
		// Reuses the stored alias if there is one. Otherwise it builds device id plus the current
		// second (0-59): id "ABC" at second 7 gives "ABC7". commit saves it, so later launches
		// register the same alias.
		String alisa = null;
		if (sp.getString("Alias", null) != null) {
			alisa = sp.getString("Alias", null);
		} else {
			int s = Calendar.getInstance().get(Calendar.SECOND);
			alisa = Utils.getTelephonyDeviceID(getApplicationContext())+ s;
			sp.edit().putString("Alias", alisa).commit();
		}
		Log.e(TAG, "alisa====>>>>" + alisa);
		// Registers the alias with no tags. The result comes back asynchronously through
		// mAliasCallback.
		JPushInterface.setAliasAndTags(getApplicationContext(), alisa, null, mAliasCallback);
	}
	/**
	 * 删除极光别名
	 */
	public void removeJpushAlias(){
		JPushInterface.setAlias(getApplicationContext(), "", mAliasCallback);
	}
	/**
	 * Defaults that apply until onCreate overwrites them with the display metrics.
	 */
	public int SCREEN_WIDTH = 800, SCREEN_HEIGHT = 480;

	/**
	 * Creates the manager lazily once and returns the same instance on every later call.
	 */
	public SQLiteManger getSqLiteManger() {
		if (mSqLiteManger == null) {
			mSqLiteManger = new SQLiteManger(getApplicationContext());
		}
		return mSqLiteManger;
	}

	/**
	 * Returns the cached user if one is set, even if "user_id" has changed since. Otherwise it
	 * loads and caches the user for the stored id. With no stored id and no cache it returns null.
	 */
	public UserBean getUser_2() {

		String id = sp.getString("user_id", null);
		if (user == null && id != null) {
			user = getSqLiteManger().queryUser(id);
		}
		return user;
	}

	/**
	 * Passing null clears the cache, so the next getUser_2 reloads from SQLite when a "user_id" is
	 * stored.
	 */
	public void setUser(UserBean user) {
		this.user = user;
	}

	/**
	 * 保存更新版本信息
	 * 
	 * @param state
	 */
	public void setNoTipUpdateVision(String state) {

		sp.edit().putString("state", state).commit();
	}

	public String getUserData(String key) {
		// Missing keys return the string "0", not null.
		return sp.getString(key, "0");
	}

	/**
	 * 保存版本号
	 * 
	 * @param vision
	 */
	public void setVision(String vision) {

		sp.edit().putString("vision", vision).commit();
	}

    private final String JPushTAG="JPush";

	/**
	 * Code 0 only logs success. Code 6002 retries the whole alias setup after 10,000 ms, but only
	 * while the network is connected, and without a network it never retries. Any other code is
	 * logged as an error.
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
			case 0:
				logs = "Set tag and alias success";
				Log.i(JPushTAG, logs);
				break;

			case 6002:
				logs = "Failed to set alias and tags due to timeout. Try again after 10s.";
				Log.i(JPushTAG, logs);
				if (NetWorkUtils.isNetworkConnected(BondApplication.this.getApplicationContext())) {
					// Handler() binds to the Looper of the thread that runs this callback.
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							setJpushAlias();
						}
					}, 1000 * 10);
				} else {
					Log.i(JPushTAG, "No network");
				}
				break;

			default:
				logs = "Failed with errorCode = " + code;
				Log.e(JPushTAG, logs);
			}

		}

	};
}
