/*
 * Lets the user pick a photo from the camera or gallery, has CropHelper crop it, and hands the
 * result to a web page as Base64. showSelectPhotoDialog starts the pick, and the host's
 * onActivityResult must forward to handleResult. onPhotoCropped, the CropHandler callback, passes
 * the bitmap to uploadPhoto, which calls a JavaScript callback in mLayout.
 */
package com.syvofen.mqmy.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.syvofen.mqmy.R;
import com.syvofen.mqmy.crop.CropHandler;
import com.syvofen.mqmy.crop.CropHelper;
import com.syvofen.mqmy.crop.CropParams;
import com.syvofen.mqmy.view.MyWebViewLayout;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class UploadAvatar implements CropHandler
{
	/**
	 * One CropParams per instance; CropHelper reads it through getCropParams, and clearCache uses
	 * its uri.
	 */
	CropParams mCropParams = new CropParams();
	Activity mActivity = null;
	Fragment mFragment = null;
	MyWebViewLayout mLayout = null;
	
	public UploadAvatar( Activity activity , Fragment fragment , MyWebViewLayout layout )
	{
		mActivity = activity;
		mFragment = fragment;
		mLayout = layout;
	}
	
	/**
	 * Leaves mFragment null, and it is still passed to every CropHelper call.
	 */
	public UploadAvatar( Activity activity , MyWebViewLayout layout )
	{
		mActivity = activity;
		mLayout = layout;
	}
	
	/**
	 * 显示选择对话框
	 */
	public void showSelectPhotoDialog()
	{
		if(!NetUtils.getInstance().checkNetWork())
		{
			MyToast.getInstance().showText( "没有网络连接" , Toast.LENGTH_SHORT );
			return;
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder( mActivity );
		String[] items = mActivity.getResources().getStringArray(R.array.get_photo_type);
		builder.setItems( items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Item 0 of get_photo_type starts the camera and item 1 the gallery; any other
				// index does nothing.
				switch (which) {
				case 0:
					CropHelper.cropPhotoFromCamera(UploadAvatar.this, mFragment );
					
					break;
				case 1:
					CropHelper.cropPhotoFromGallery(UploadAvatar.this, mFragment );
					break;
				}
			}
		});
		builder.show();
	}
	
	/**
	 * onActivityResult调用
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public void handleResult(int requestCode, int resultCode, Intent data)
	{
		CropHelper.handleResult(this, mFragment , requestCode, resultCode, data);
	}
	
	/**
	 * 压缩上传图片
	 * @param bm
	 */
	public void uploadPhoto(Bitmap bm)
	{
		try {
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();   
			// PNG is lossless, so the quality of 100 has no effect.
			bm.compress(Bitmap.CompressFormat.PNG, 100, outStream);
			byte[] data = outStream.toByteArray();
			outStream.close(); 
			
			// Base64.DEFAULT inserts line breaks every 76 characters. The text is trimmed here and
			// passed through Util.replaceBlank before it goes inside a single-quoted JavaScript
			// argument.
			String string =  Base64.encodeToString(data, Base64.DEFAULT).trim();
	        if ( mLayout != null )
	        	mLayout.loadUrl("javascript:$.Raw.CallBack(1,'" + Util.replaceBlank(string) + "')");
	        
	        // The bitmap is recycled even when mLayout is null, so callers must not use it after
	        // this call.
	        bm.recycle();
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onPhotoCropped(Bitmap bitmap, String errorMessage) {
			if( bitmap != null ){
				uploadPhoto( bitmap );
			}
			
			if( errorMessage != null )
			{
				Log.d( "onPhotoCropped", errorMessage);
			}
	}

	@Override
	public CropParams getCropParams() {
		return mCropParams;
	}

	@Override
	public Activity getContext() {
		return mActivity;
	}
	
	/**
	 * 清除缓存
	 */
	public void clearCache()
	{
		if ( UploadAvatar.this.getCropParams() != null )
			CropHelper.clearCachedCropFile(UploadAvatar.this.getCropParams().uri);
	}

}
