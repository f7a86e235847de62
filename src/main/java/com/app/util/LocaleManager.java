/*
 * Keeps the app's chosen language in step with the resource configuration, as a lazily created
 * singleton. setup must run first: it stores the context and its Configuration, which updateLocale
 * later changes, and picks the locale API by SDK level. When no language code is stored, setup
 * derives one from the system locale and saves it; otherwise it applies the stored code if it
 * differs from the current locale's language. updateLocale maps a code to a Locale, saves the code
 * in the system config and pushes the configuration to the context's resources.
 */
package com.app.util;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import com.app.model.AppManager;

import java.util.Locale;

public class LocaleManager {

	private static LocaleManager instance;
	/**
	 * Set by setup: true below API 24, where the single configuration.locale field is used instead
	 * of the locale list.
	 */
	static boolean legacyLocaleApi = true;
	public static Locale chineseSimplified = Locale.SIMPLIFIED_CHINESE;
	public static Locale chineseTraditional = Locale.TRADITIONAL_CHINESE;
	private Context context;
	private String languageCode = "";
	Locale currentLocale = null;
	public Configuration configuration = null;
	
	public static LocaleManager getInstance(){
		
		if(instance == null)
			instance = new LocaleManager();
		
		return instance;
	}
	
	public synchronized void setup(Context context){
		
		this.context = context;
		configuration = this.context.getResources().getConfiguration();
		if (Build.VERSION.SDK_INT >= 24) {
			currentLocale = configuration.getLocales().get(0);
			legacyLocaleApi = false;
		} else {
			currentLocale = configuration.locale;
			legacyLocaleApi = true;
		}
		
		
		/**
		 * 获取本地系统语言
		 */
		if(AppManager.getInstance().getSysConfig().language_code == null){	//如果语言为null
			
			// For Chinese, a country ending in CN gives zh-CN and any other country gives zh-TW;
			// Vietnamese gives vi and every other language gives en.
			if(Locale.getDefault().getLanguage().startsWith("zh")){	//如果是中文，按地区区分简繁体
				
				if(currentLocale.getCountry().endsWith("CN")){
					
					languageCode = "zh-CN";
					
				}else{
					
					languageCode = "zh-TW";
				}
				
			}else if(Locale.getDefault().getLanguage().startsWith("vi")){	//否则如果是越南文，则语言为越南语
				
				languageCode = "vi";
				
			}else{
				
				languageCode = "en";
			}
			
			AppManager.getInstance().getSysConfig().language_code = languageCode;
			AppManager.getInstance().saveSysConfig();
			
		}else{
			
			languageCode = AppManager.getInstance().getSysConfig().language_code;
			if(!(languageCode.equals(""))){	//如果设置的语言与本地系统不一样，则以设置的为准
				
				// The stored code is compared with the bare language, so "zh-CN" never equals "zh"
				// and Chinese codes are reapplied on every setup.
				if(!(currentLocale.getLanguage().equals(languageCode))){
					
					updateLocale(languageCode);
				}
			}
		}
	}
	
	public void updateLocale(String appCode){

		Logger.info("updataLocale", "appCode="+appCode);
		if(legacyLocaleApi) {
			Locale locale;
			if(appCode.equals("zh-CN")) {
				locale = Locale.SIMPLIFIED_CHINESE;
			} else if(appCode.equals("zh-TW")) {
				locale = Locale.TRADITIONAL_CHINESE;
			} else {
				locale = new Locale(appCode.toUpperCase());
			}
			configuration.locale = locale;
		}else {
			Locale locale;
			// Any code ending in TW or CN is treated as Chinese; unlisted codes fall back to
			// English.
			if(appCode.endsWith("TW")){
				
				locale =Locale.TRADITIONAL_CHINESE;
				
			} else if(appCode.endsWith("CN")){
				
				locale = Locale.SIMPLIFIED_CHINESE;
				
			} else if(appCode.equals("ar")){
				
				locale = new Locale("ar");
				
			} else if(appCode.equals("de")){
				
				locale = Locale.GERMAN;
				
			} else if(appCode.equals("es")){
				
				locale = new Locale("es", "ES");
				
			} else if(appCode.equals("fr")){
				
				locale = Locale.FRENCH;
				
			} else if(appCode.equals("ja")){
				
				locale = Locale.JAPAN;
				
			} else if(appCode.equals("ko")){
				
				locale = Locale.KOREAN;
				
			} else if(appCode.equals("pt")){
				
				locale = new Locale("pt", "BR");
				
			} else if(appCode.equals("ru")){
				
				locale = new Locale("ru", "RU");
				
			} else if(appCode.equals("vi")){
				
				locale = new Locale("vi", "VN");
				
			} else {
				
				locale = Locale.ENGLISH;
			}
			configuration.setLocale(locale);
		}
		AppManager.getInstance().getSysConfig().language_code = appCode;
		AppManager.getInstance().saveSysConfig();
		
		if(AppManager.getInstance().getParams()!=null){
			AppManager.getInstance().setLanguage(appCode);
		}
		
		// Applies the changed configuration to the resources of the context given to setup.
		context.getResources().updateConfiguration(configuration,  context.getResources().getDisplayMetrics());
	}
	
	public Configuration getConfiguration2(){
		
		return configuration;
	}
}
