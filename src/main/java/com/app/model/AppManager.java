/*
 * Process-wide singleton holding session state: context, launch config, system config, current
 * user, base URL and the common request parameters. init runs once, and its order matters: the
 * system DAO opens before the system config is read, and config and user load before the user
 * database opens and before buildParams reads their sid and language. Afterwards setUser, setSid
 * and updateLocation edit the shared params list in place through putParam, and buildQueryString
 * serialises it. User and system config are looked up lazily and cached in fields.
 */
package com.app.model;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.app.api2.ImageLoaderHelper;
import com.app.model.dao.DaoManagerSys;
import com.app.model.dao.DaoManagerUser;
import com.app.model.dao.bean.SysConfigB;
import com.app.model.net.HTTPCaller;
import com.app.model.net.Header;
import com.app.model.net.NameValuePair;
import com.app.model.protocol.UserDetailP;
import com.app.msg.MessageManager;
import com.app.util.CommonUtils2;
import com.app.util.LocaleManager;
import com.app.util.Logger;
import com.app.util.NUtil;
import com.app.util.Prefs;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class AppManager {

	private static AppManager instance = null;

	/**
	 * Static, so getSharedString and setSharedString on any instance read and write the same
	 * value.
	 */
	public static String sharedString = "";

	/**
	 * Static carry-over for setUser: a nonzero lastBatchGreetTime on one user object is copied to
	 * a later one that has zero.
	 */
	public static long lastBatchGreetTime = 0;

	private UserDetailP userDetail = null;

	private SysConfigB sysConfig = null;

	private Context context = null;

	private String baseUrl = "";

	private Header[] headers = null;

	private List<NameValuePair> params = null;

	public boolean debugEnabled = false;

	public boolean sendEnabled = false;

	public String latitude = "";

	public String longitude = "";

	public String languageCode = "";

	private Activity currentActivity = null;

	private LaunchConfig config = null;

	private int pageIndex = 0;

	private boolean initialized = false;

	/**
	 * Channel returned by getChannel when the assets hold no channel.txt.
	 */
	private String defaultHost = "guanwang_web_01";

	private AppManager() {
	}

	public static AppManager getInstance() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void init(Context context, LaunchConfig config) {
		// A non-null context marks init as done, so later calls return at once; an Activity is
		// swapped for its application context so the singleton holds no Activity.
		if (this.context == null) {
			if (context instanceof Activity) {
				this.context = context.getApplicationContext();
			} else {
				this.context = context;
			}
			this.config = config;
			// With a null config only the context is stored, and later init calls still do
			// nothing.
			if (config != null) {
				Logger.enabled = config.analyticsEnabled;
				NUtil.initDefault();
				// Must come before getSysConfig, which reads through this DAO.
				DaoManagerSys.Instance().init(context);
				if (TextUtils.isEmpty(this.config.fastChannel)) {
					this.config.fastChannel = this.getChannel();
				}
				// stored Base64-encoded, used as the fallback base url
				config.appSecret = new String(Base64.decode(
						config.appSecret, Base64.DEFAULT));
				LocaleManager.getInstance().setup(context);
				// System config and user load before openUserDatabase and buildParams, which read
				// userDetail, sysConfig.sid and language_code.
				this.getSysConfig();
				this.getUser();
				this.openUserDatabase();
				HTTPCaller.Instance().setContext(this.context);
				this.buildParams();
				// Runs after the Base64 decode above, since it may fall back to appSecret.
				this.initBaseUrl();
				ImageLoaderHelper.getInstance().initImageLoader(
						this.context);
				// Uses fastChannel, filled above when it was empty.
				this.initUmeng();
				MessageManager.getInstance().startPushService();
			}
		}
	}

	private void initUmeng() {
		MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(
				context, config.umengAppKey, config.fastChannel));
	}

	public void closeDatabases() {
		DaoManagerSys.Instance().onDestroy();
		DaoManagerUser.Instance().onDestroy();
	}

	/**
	 * Context is not cleared here, so a later init call still does nothing.
	 */
	public void release() {
		this.closeDatabases();
		this.setActivity(null);
	}

	/**
	 * The user database is opened per user id, and only when that id is non-empty.
	 */
	private void openUserDatabase() {
		if (userDetail != null && userDetail.id.length() > 0) {
			DaoManagerUser.Instance().open(context, userDetail.id);
		}
	}

	public Context getContext() {
		return context;
	}

	private void initBaseUrl() {
		// Order of choice: the saved surl if it is a valid http URL, then the URL from assets,
		// then the decoded appSecret when assets give an empty string; an invalid assets URL
		// leaves baseUrl as it was, which is empty on first init.
		String surl = Prefs.getInstance().getString("surl");
		if (!TextUtils.isEmpty(surl) && CommonUtils2.isValidHttpUrl(surl)) {
			baseUrl = surl;
		} else {
			String configUrl = CommonUtils2.getUrlFromAssets(context);
			if (configUrl.equals("")) {
				baseUrl = config.appSecret;
			} else {
				if (CommonUtils2.isValidHttpUrl(configUrl)) {
					baseUrl = configUrl;
				}
			}
		}
	}

	public void setBaseUrl(String value) {
		if (Logger.enabled) {
			Logger.info("fast:" + value);
		}
		// Also saved as surl, so the next initBaseUrl prefers it when it passes the URL check.
		baseUrl = value;
		Prefs.getInstance().putString("surl", value);
	}

	public String resolveUrl(String url) {
		if (url == null || url.equals("")) {
			return null;
		} else {
			if (!url.contains("http://") && !url.contains("https://")) {
				if (url.startsWith("/")) {
					url = this.baseUrl + url;
				} else {
					url = this.baseUrl + "/" + url;
				}
			}
			return url;
		}
	}

	public String getChannel() {
		String channel = "";
		if (CommonUtils2.assetFileExists(context, "channel.txt")) {
			channel = CommonUtils2.getChannelName(context);
		} else {
			channel = defaultHost;
		}
		return channel;
	}

	/**
	 * Appends a full parameter set on every call without clearing params; later changes go through
	 * putParam. The sid comes from the user if it has one, else from sysConfig, and is left out
	 * when both are empty.
	 */
	public void buildParams() {
		if (params == null) {
			params = new ArrayList<NameValuePair>();
		}
		params.add(new NameValuePair("lat", latitude));
		params.add(new NameValuePair("lon", longitude));
		params.add(new NameValuePair("net", CommonUtils2
				.getNetworkType(context)));
		if (userDetail != null && !TextUtils.isEmpty(userDetail.getSid())) {
			params.add(new NameValuePair("sid", getUser().getSid()));
		} else if (!TextUtils.isEmpty(sysConfig.sid)) {
			params.add(new NameValuePair("sid", sysConfig.sid));
		}
		params.add(new NameValuePair("code", config.appKey));
		params.add(new NameValuePair("pf", "android"));
		params.add(new NameValuePair("pf_ver", Build.VERSION.RELEASE));
		params.add(new NameValuePair("man", Build.MANUFACTURER));
		params.add(new NameValuePair("mod", Build.MODEL));
		params.add(new NameValuePair("ver", CommonUtils2.getVersionName(context)));
		params.add(new NameValuePair("verc", CommonUtils2
				.getVersionCode(context)
				+ ""));
		params.add(new NameValuePair("fr", getChannel()));// 用 指定的渠道号
		params.add(new NameValuePair("an", "1.0"));
		// An empty languageCode is filled from the system config's language_code and kept for
		// later calls.
		if (languageCode.equals("")) {
			languageCode = AppManager.getInstance().getSysConfig().language_code;
			Logger.info("language_code == " + languageCode);
		}
		params.add(new NameValuePair("lang", languageCode));
		params.add(new NameValuePair("tz", CommonUtils2.getTimeZoneOffset()));
	}

	/**
	 * coordinate needs at least two entries: index 0 is latitude, index 1 longitude.
	 */
	public void updateLocation(String[] coordinate) {
		this.latitude = coordinate[0];
		this.longitude = coordinate[1];
		this.putParam("lat", "" + this.latitude);
		this.putParam("lon", "" + this.longitude);
	}

	/**
	 * setSid, setLanguage and setTimeZone change only params, not userDetail or languageCode, and
	 * like every putParam caller they need params built first.
	 */
	public void setSid(String value) {
		this.putParam("sid", value);
	}

	public void setLanguage(String value) {
		this.putParam("lang", value);
	}

	public void setTimeZone(String value) {
		this.putParam("tz", value);
	}

	// replaces the value of an existing parameter, or appends it
	private void putParam(String name, String value) {
		// modified stays true when no entry matches, which triggers the append; only the first
		// entry with the name is replaced.
		boolean modified = true;
		for (int i = 0; i < params.size(); i++) {
			NameValuePair param = params.get(i);
			if (param.getName().equals(name)) {
				params.set(i, new NameValuePair(name, value));
				modified = false;
				break;
			}
		}
		if (modified) {
			params.add(new NameValuePair(name, value));
		}
	}

	public List<NameValuePair> getParams() {
		return params;
	}

	/**
	 * Joins params as name=value pairs with &, URL-encoding values as UTF-8 but not names: lat 1.5
	 * and pf android give lat=1.5&pf=android. An exception, such as from a null value, ends the
	 * loop and the pairs built so far are returned.
	 */
	public String buildQueryString() {
		StringBuffer builder = new StringBuffer();
		try {
			int count = 0;
			for (NameValuePair parameter : params) {
				if (count > 0) {
					builder.append("&");
				}
				builder.append(parameter.getName());
				builder.append('=');
				builder.append(URLEncoder.encode(parameter.getValue(), "utf-8"));
				count++;
			}
		} catch (Exception ex) {
		}
		return builder.toString();
	}

	/**
	 * Runs only when the system config names a last uid; userDetail is then cleared and set from
	 * the stored user, staying null when none is stored.
	 */
	public void loadUser() {
		if (sysConfig != null && sysConfig.getLastUid().length() > 0) {
			userDetail = null;
			if (DaoManagerSys.Instance().getUser(sysConfig.getLastUid()) != null) {
				userDetail = DaoManagerSys.Instance().getUser(
						sysConfig.getLastUid());
			}
		}
	}

	/**
	 * Loads lazily, so it can still return null when there is no last uid or stored user.
	 */
	public UserDetailP getUser() {
		if (userDetail == null) {
			loadUser();
		}
		return userDetail;
	}

	/**
	 * Merges with the current user before replacing it. lastBatchGreetTime passes through the
	 * static field in both directions; for the same id an empty sid is kept from the current user,
	 * and an empty id is taken from it. Example: current id 7 with sid s, new object id 7 and no
	 * sid, ends with sid s and the user database is not reopened.
	 */
	public void setUser(UserDetailP value) {
		if (value != null) {
			if (value.lastBatchGreetTime != 0) {
				lastBatchGreetTime = value.lastBatchGreetTime;
			} else {
				if (lastBatchGreetTime != 0 && value.lastBatchGreetTime == 0) {
					value.lastBatchGreetTime = lastBatchGreetTime;
				}
			}
		}
		String userId = "";
		if (value != null && userDetail != null) {
			userId = userDetail.id;
			if (!TextUtils.isEmpty(userDetail.id)) {
				if (!TextUtils.isEmpty(value.id)) {
					if (userDetail.id.equals(value.id)
							&& TextUtils.isEmpty(value.getSid())) {
						value.setSid(userDetail.getSid());
					}
				}
				if (TextUtils.isEmpty(value.id)) {
					value.id = userDetail.id;
				}
			}
		}
		userDetail = value;
		// A non-empty sid is pushed into the request params; an empty one leaves the old sid param
		// in place.
		if (this.userDetail != null
				&& !TextUtils.isEmpty(this.userDetail.getSid())) {
			this.putParam("sid", this.userDetail.getSid());
		}
		// userId holds the previous id, or empty when there was none, so the database opens for a
		// new or changed id.
		if (value != null && !userId.equals(value.id)) {
			this.openUserDatabase();
		}
	}

	/**
	 * Never null: falls back to a new SysConfigB when nothing is stored, and saveSysConfig writes
	 * this same cached object.
	 */
	public SysConfigB getSysConfig() {
		if (sysConfig == null) {
			sysConfig = DaoManagerSys.Instance().getSysConfig();
			if (sysConfig == null) {
				sysConfig = new SysConfigB();
			}
		}
		return sysConfig;
	}

	public Header[] getHeaders() {
		return null;
	}

	public void saveSysConfig() {
		DaoManagerSys.Instance().createOrUpdateSysConfig(sysConfig);
	}

	/**
	 * Never null. A default created here is replaced once init stores its config.
	 */
	public LaunchConfig getConfig() {
		if (config == null) {
			config = new LaunchConfig();
		}
		return config;
	}

	public Activity getActivity() {
		return currentActivity;
	}

	public void setActivity(Activity activity) {
		currentActivity = activity;
	}

	public String getSharedString() {
		return sharedString;
	}

	public void setSharedString(String sharedString) {
		AppManager.sharedString = sharedString;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

}
