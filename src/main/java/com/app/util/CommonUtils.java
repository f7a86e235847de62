/*
 * Collects static helpers for the app's language lists, comma joining, keyword highlighting,
 * turning a content or file Uri into a filesystem path, and downsampled bitmap decoding. The
 * language helpers read the stored language code from the system config held by AppManager and
 * find it by position in R.array.language_code, so they depend on that array lining up with the
 * name arrays. The Uri helpers route by authority or scheme, with queryDataColumn doing the
 * ContentResolver lookup, and decodeSampledBitmap calls calculateInSampleSize between its two
 * decode passes.
 */
package com.app.util;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.app.baseproduct.R;
import com.app.model.AppManager;
import com.app.model.protocol.MsgP;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtils {

	public static List<MsgP> messages = new ArrayList<MsgP>();
	/**
	 * Entry i is read for the code at position i of R.array.language_code, so this order must
	 * match that resource.
	 */
	public static int[] languageNameIds = {
		R.array.language_cn,
		R.array.language_tw,
		R.array.language_en,
		R.array.language_vi,
		R.array.language_ja,
		R.array.language_ko,
		R.array.language_fr,
		R.array.language_de,
		R.array.language_ru,
		R.array.language_pt,
		R.array.language_es,
		R.array.language_ar
};
	
	/**
	 * Every code is checked without breaking, so the last matching position wins; a set code that
	 * matches no entry leaves the result null, while an unset code falls back to the English
	 * names.
	 */
	public static String[] getLanguageNames(Context context){
		
		String[] languageNames = null;
		String[] languageCodes = context.getResources()
				.getStringArray(R.array.language_code);
		if(AppManager.getInstance().getSysConfig().language_code != null){
			
			for(int i = 0; i < languageCodes.length; i++){
				
				if(AppManager.getInstance().getSysConfig().language_code.equals(languageCodes[i])){
					
					languageNames = context.getResources().getStringArray(languageNameIds[i]);
				}
			}
			
		}else{
			
			languageNames = context.getResources().getStringArray(R.array.language_en);
		}
		
		return languageNames;
	}
	
	/**
	 * Returns the position of the stored code in R.array.language_code, or the passed index
	 * unchanged when nothing matches; the stored code must be non-null because equals is called on
	 * it.
	 */
	public static int findLanguageIndex(int languageIndex){
		
		String language_code = AppManager.getInstance().getSysConfig().language_code;
		String[] languageCodes = AppManager.getInstance().getActivity().getResources().getStringArray(R.array.language_code);
		
		for(int i = 0; i < languageCodes.length ; i++){
			
			if(language_code.equals(languageCodes[i])){
				
				languageIndex = i;
			}
		}
		
		return languageIndex;
	}
	
	/**
	 * 合并
	 * @param one
	 * @param two
	 * @return
	 */
	public static String joinWithComma(String one,String two){	
		
		// Each non-empty part is followed by a comma, so ("a", "b") gives "a,b,", ("a", null)
		// gives "a,", and two empty parts give an empty string.
		StringBuffer sb=new StringBuffer();
		if(!TextUtils.isEmpty(one)&&!one.equals("")){
			
			sb.append(one+",");
		}
		if(!TextUtils.isEmpty(two)&&!two.equals("")){
			
			sb.append(two+",");
		}
		return sb.toString()!=null?sb.toString():"";
	}
	/**
	 * 搜索关键字高亮显示
	 * @param color
	 * @param str
	 * @param keywords
	 * @return
	 */
	public static SpannableString highlightMatches(int color,String str,String keywords){
		SpannableString sp=new SpannableString(str);
		// keywords is matched as literal text, so characters like "." or "(" stand for themselves.
		// Each match gets its own color span.
		Pattern p=Pattern.compile(keywords, Pattern.LITERAL);
		// Matching is case-sensitive because only the LITERAL flag is given.
		Matcher m=p.matcher(sp);
		while(m.find()){
			int start=m.start();
			int end=m.end();
			sp.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return sp;
	}
	/**
	 * 根据Uri获取文件路径
	 */
	
	@SuppressLint("NewApi")
	public static String getPathFromUri(final Context context,final Uri uri){
		// On API 19 and above, document Uris are resolved by their provider authority; all other
		// Uris are resolved by scheme.
		boolean isKitKat=Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT;
		if(isKitKat&&DocumentsContract.isDocumentUri(context, uri)){
			if(isExternalStorageUri(uri)){
				String docId=DocumentsContract.getDocumentId(uri);
				// A document id has the form type:path, so "primary:DCIM/a.jpg" becomes the
				// external storage directory plus "/DCIM/a.jpg"; any other type falls through to
				// the final null.
				String split[]=docId.split(":");
				String type=split[0];
				if("primary".equalsIgnoreCase(type)){
					return Environment.getExternalStorageDirectory()+"/"+split[1];
                }
		     }else if(isDownloadsUri(uri)){
		    	 // The downloads document id is parsed with Long.valueOf, so a non-numeric id
		    	 // throws NumberFormatException.
		    	 final String id=DocumentsContract.getDocumentId(uri);
		    	 final Uri contentUri=ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),Long.valueOf(id));
		    	 return queryDataColumn(context, contentUri, null, null);
		      }else if(isMediaUri(uri)){
		    	  final String docId=DocumentsContract.getDocumentId(uri);
		    	  // For a media id such as "image:42", the type picks the MediaStore table and 42
		    	  // becomes the _id selection argument.
		    	  final String split[]=docId.split(":");
		    	  final String type=split[0];
		    	  Uri contentUri=null;
		    	  if("image".equals(type)){
		    		  contentUri=MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		    	  }else if("video".equals(type)){
		    		  contentUri=MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		    	  }else if("audio".equals(type)){
		    		  contentUri=MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		    	  }
		    	  final String selection="_id=?";
		    	  final String selectionArgs[]=new String[]{split[1]};
		    	  return queryDataColumn(context, contentUri, selection, selectionArgs);
		       }
		     }else if ("content".equalsIgnoreCase(uri.getScheme())) {
		         // For this authority the last path segment is returned as the result, with no
		         // query.
		         if (isGooglePhotosUri(uri)) {
		            return uri.getLastPathSegment();
		         }
		         return queryDataColumn(context, uri, null, null);
		      }
		      else if ("file".equalsIgnoreCase(uri.getScheme())) {
		         return uri.getPath();
		      }
		      // Reached for other schemes and for document Uris whose authority or storage type
		      // matched no branch above.
		      return null;
	}
	private static boolean isExternalStorageUri(Uri uri) {
	    return "com.android.externalstorage.documents".equals(uri.getAuthority());
	}
	private static boolean isDownloadsUri(Uri uri) {
	    return "com.android.providers.downloads.documents".equals(uri.getAuthority());
	}
	
	private static boolean isMediaUri(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
     }
	
	private static boolean isGooglePhotosUri(Uri uri) {
	    return "com.google.android.apps.photos.content".equals(uri.getAuthority());
	}

	/**
	 * Reads the _data column of the first result row, giving null when the query returns no cursor
	 * or no rows; the finally block closes the cursor on every path, including the early returns.
	 */
	private static String queryDataColumn(final Context context,final Uri uri,
			final String selection,final String[] selectionArgs) {
		final String column="_data";
		final String projection[] = {column };
		Cursor cursor=null;
		try {
			cursor=context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
			if(cursor==null) return null;
			if(cursor.moveToFirst()){
			    int columnIndex=cursor.getColumnIndexOrThrow(column);
			    return cursor.getString(columnIndex);
			}
		    }finally{
		    	if(cursor!=null) cursor.close();
		    }
		return null;
	}
	
	/**
	 * 2个地址拼接起来
	 * @param address_1
	 * @param address_2
	 * @return
	 */
	public static String concatWithComma(String address_1, String address_2){
		
		// A comma goes after address_1 only if it does not already end with one, so ("Road 1",
		// "City") and ("Road 1,", "City") both give "Road 1,City", while ("Road 1", null) gives
		// "Road 1,".
		StringBuffer all_address = new StringBuffer();
		if(!TextUtils.isEmpty(address_1)){	//如果详细地址不为空
			
			if(address_1.endsWith(",")){	//如果地址已经以","结尾
				
				all_address.append(address_1);
				
			}else{	//否则
				
				all_address.append(address_1).append(",");
			}
		}
		if(!TextUtils.isEmpty(address_2)){	//如果地址名称不为空
			
			all_address.append(address_2);
		}
		
		return all_address.toString();
	}
	
	/**
	 * 获取图片缩放比例
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,  
			int reqWidth, int reqHeight) {  
	    // 原始图片的高宽  
	    final int height = options.outHeight;  
	    final int width = options.outWidth;  
	    int inSampleSize = 1;  
	  
	    // With 480 by 800 requested, a 960 by 1600 image gives ratios 2 and 2, so 2; a 600 by 2000
	    // image gives width ratio round(1.25)=1 and height ratio round(2.5)=3, so 1 is used.
	    // Images within both limits keep 1.
	    if (height > reqHeight || width > reqWidth) {  
	  
	        // 计算出实际宽高和目标宽高的比率  
	        final int heightRatio = Math.round((float) height / (float) reqHeight);  
	        final int widthRatio = Math.round((float) width / (float) reqWidth);  
	        // 选择宽和高中最小的比率作为inSampleSize的值，这样可以保证最终图片的宽和高  
	        // 一定都会大于等于目标的宽和高。  
	        inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;  
	    }  
	    return inSampleSize;  
	}
	
	/**
	 *  根据路径获得图片并压缩，返回bitmap用于显示
	 */
	public static Bitmap decodeSampledBitmap(String imagePath) {  
	  
	    final BitmapFactory.Options options = new BitmapFactory.Options();  
	  
	    // 获取图片的真实大小  
	    options.inJustDecodeBounds = true;  
	    // With inJustDecodeBounds set, this call only fills outWidth and outHeight and returns no
	    // pixels, so the sample size is chosen before the full image is allocated.
	    BitmapFactory.decodeFile(imagePath, options);  
	  
	    // Targets 480 wide by 800 high, following the (reqWidth, reqHeight) parameter order.
	    options.inSampleSize = calculateInSampleSize(options, 480, 800);  
	  
	    options.inJustDecodeBounds = false;  
	  
	    // 根据计算的SampleSize得到压缩后的图片  
	    Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);  
	  
	    return bitmap;  
	}
	
	/**
	 * 判断是否是特殊的安装渠道
	 */
	public static boolean isSpecialChannel(String channel){
		
		// channel must be non-null since equals is called on it; both names are compared exactly.
		return channel.equals("google_play") || channel.equals("market_guge_01");
	}
	
	public static String getCurrentLanguageName(){
		
		String languageName = "";
		
		if(AppManager.getInstance().getSysConfig().language_code != null){
			
			String[] languageCodes = AppManager.getInstance().getContext().getResources().getStringArray(R.array.language_code);
			// Names come from R.array.language at the index of the matching code, so both arrays
			// must share one order; the result stays empty when the code is unset or unmatched.
			String[] languageNames = AppManager.getInstance().getContext().getResources().getStringArray(R.array.language);
			if (languageNames != null){
				
				for(int i = 0; i < languageCodes.length; i++){	//获取当前语言名字
					
					if(languageCodes[i].equals(AppManager.getInstance().getSysConfig().language_code)){
						
						languageName = languageNames[i];
					}
				}
			}
			
		}
		
		return languageName;
	}
}
