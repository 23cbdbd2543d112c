/*
 * Decodes the raw response stream straight into a Bitmap with BitmapFactory, which yields null
 * when the data cannot be decoded; ConnError is left untouched.
 */
package com.telrivo.yunspace.connection.analyer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.telrivo.connect.interfaces.CallBackFace;

import java.io.InputStream;

/**
 * 返回图片 图片解析器
 * 
 */
public class BitmapAnalyer extends CallBackFace.SimpleReturnAnalyer<Bitmap> {

	@Override
	public Bitmap executeAnaly(InputStream inputStream, CallBackFace.ConnError error) {
		return BitmapFactory.decodeStream(inputStream);
	}

}
