/*
 * Provides two image steps: loadScaledBitmap decodes a file and shrinks it to fit a 1080 by 1080
 * box while keeping its aspect ratio, and compressToFile re-encodes a file over one megabyte as
 * JPEG at quality 50 in place. The scale factors are static fields, so each call overwrites the
 * values left by the previous one.
 */
package com.app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;

import com.app.model.dao.bean.SelectImageItem;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ImageCompressor {

	private  static float maxWidth = 1080;
	private  static float maxHeight = 1080;
	static float scaleX;
	static float scaleY;
	public static ArrayList<SelectImageItem> selectedImages = new ArrayList<SelectImageItem>();
	public static int selectedCount = 0;
	
	/**
	 * 宽高超过界限时缩放到最大宽高
	 */
	public static Bitmap loadScaledBitmap(String imagePath){
		
		// The path must decode to a bitmap, since its width is read next.
		Bitmap bitmap = BitmapFactory.decodeFile(imagePath);

		float currentWidth = bitmap.getWidth();
		float currentHeight = bitmap.getHeight();

		
		if(Math.max(currentWidth, currentHeight) > maxWidth||Math.min(currentWidth, currentHeight) > maxHeight){	//如果宽高中的任何一个超过界限
			
			// Both axes share the larger divisor. For 2160x1440 the divisors are 2 and 1.333, so
			// 2 is used for both, giving an output of 1080x720.
			scaleX = currentWidth/maxWidth;
			scaleY = currentHeight/maxHeight;

			if(currentWidth/scaleX>maxWidth){

				scaleX = scaleX*(currentWidth/scaleX/maxWidth);
			}

			if(currentHeight/scaleY>maxHeight){

				scaleY = scaleY*(currentHeight/scaleY/maxHeight);
			}

			scaleX = scaleY = Math.max(scaleX, scaleY);

			// Converts the shared divisor into Matrix factors, keeping the aspect ratio.
			scaleX = currentWidth/scaleX/currentWidth;
			scaleY =currentHeight/scaleY/currentHeight;
			
			Matrix matrix = new Matrix();  
			
			matrix.postScale(scaleX, scaleY);
			// Builds a new bitmap from the whole source through the matrix, with filtering turned
			// on.
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			
			Log.i("val", "压缩过后的宽。。。。"+bitmap.getWidth());
			Log.i("val", "压缩过后的高。。。。"+bitmap.getHeight());
		}else {

			Log.i("val", "宽。。。。"+bitmap.getWidth());
			Log.i("val", "高。。。。"+bitmap.getHeight());

		}
		
		return bitmap;
	}
	
	/**
	 * 大于1M时以JPEG质量50重新压缩写回原文件
	 */
	public static File compressToFile(String image_url) throws IOException{
		
		Bitmap bitmap = BitmapFactory.decodeFile(image_url);
		File file = new File(image_url);
		
		long sum = file.length();
		
		// Size is compared in whole kilobytes after integer division, so a file must reach 1025 KB
		// (1,049,600 bytes) to be re-encoded.
		if(sum/1024 > 1024){	//判断图片大小是否大于1M
			
			long currentSum_1 = sum/1024;	//得到图片大小

			if(currentSum_1 > 1024){	//如果图片的大小大于1M
				
				// Overwrites the source file with JPEG data whatever its original format, keeping
				// the same path.
				BufferedOutputStream os  = new BufferedOutputStream(new FileOutputStream(file));  
				bitmap.compress(Bitmap.CompressFormat.JPEG, 50,  os);  
				os.flush();
				os.close();
			}
			
			Log.i("val", "压缩的大小     "+file.length());
			
		}else{
			
			Log.i("val", "没有压缩的大小     "+file.length());
		}
		
		return file;
	}
}
