package com.syvofen.mqmy.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvofen.mqmy.R;
import com.syvofen.mqmy.app.MQMYApplication;

/**
 * Process-wide singleton that reuses one Toast, rebuilding it only when switching between text
 * style and view style.
 */
@SuppressLint("ShowToast")
public class MyToast{
	private static MyToast mToast;
	private static Context context;
	private Toast toast;
	private String createType = "";
	public final static int TOAST_SUCCESS_VIEW = 0;//成功
	public final static int TOAST_FAILED_VIEW = 1;//失败
	public final static int TOAST_WAITING_VIEW = 2;//等待

	/**
	 * Not synchronized; the application context is captured on the first call.
	 */
	public static MyToast getInstance()
	{
		if(mToast == null){
			mToast = new MyToast();
			context = MQMYApplication.getInstance().getContext();
		}
		return mToast;
	}

	/**
	 * 显示文本消息
	 * 
	 * @param resId
	 *            文本资源
	 * @param duration
	 *            显示时间长度
	 */
	public void showText(int resId, int duration)
	{
		showText( context.getResources().getText( resId ), duration );
	}

	/**
	 * 显示文本消息
	 * 
	 * @param text
	 *            文本
	 * @param duration
	 *            显示时间长度
	 */
	public void showText( CharSequence text, int duration )
	{
		initToastWithText( text, duration );
		show();
	}

	/**
	 * 显示文本消息
	 * 
	 * @param text
	 *            文本
	 * @param duration
	 *            显示时间长度
	 * @param gravity
	 * 		Location where the Toast should be displayed.
	 * @param xOffset
	 * 		Extra horizontal offset in pixels to apply to the gravity's location.
	 * @param yOffset
	 * 		Extra vertical offset in pixels to apply to the gravity's location.
	 */
	public void showText( CharSequence text, int duration , int gravity , int xOffset , int yOffset )
	{
		initToastWithText( text, duration );
		// Gravity stays on the reused text toast, so a later plain showText keeps this position.
		toast.setGravity( gravity , xOffset, yOffset);
		show();
	}

	/**
	 * 显示文本消息
	 *
	 * @param resId
	 *            文本资源ID
	 * @param duration
	 *            显示时间长度
	 * @param gravity
	 * 		Location where the Toast should be displayed.
	 * @param xOffset
	 * 		Extra horizontal offset in pixels to apply to the gravity's location.
	 * @param yOffset
	 * 		Extra vertical offset in pixels to apply to the gravity's location.
	 */
	public void showText( int resId, int duration , int gravity , int xOffset , int yOffset )
	{
		String text = context.getString( resId );
		showText(text, duration, gravity, xOffset, yOffset );
	}

	/**
	 * 显示文本消息
	 * 
	 * @param text
	 *            文本内容
	 * @param duration
	 *            显示时间长度
	 */
	public void showTextInCenter( CharSequence text, int duration )
	{
		showText( text, duration , Gravity.CENTER , 0, 0);
	}

	/**
	 * 显示文本消息
	 * 
	 * @param resId
	 *            文本资源
	 * @param duration
	 *            显示时间长度
	 */
	public void showTextInCenter( int resId, int duration )
	{
		showText( resId , duration , Gravity.CENTER , 0, 0 );
	}
	
	/**
	 * 显示View
	 * 
	 * @param view
	 * @param duration
	 */
	public void showView( View view, int duration )
	{
		// The empty text is only a placeholder; setView replaces the content.
		initToastWithView( "", duration );
		toast.setView( view );
		show();
	}

	/**
	 * 显示View
	 *
	 * @param view
	 * @param duration
	 */
	public void showViewInCenter( View view, int duration )
	{
		initToastWithView( "", duration );
		toast.setGravity( Gravity.CENTER, 0, 0 );
		toast.setView( view );
		show();
	}

	/**
	 * 显示View
	 * 
	 * @param showView
	 *            0:视图成功 1:视图失败 2:视图等待
	 * @param text
	 *            显示的文字
	 */
	public void showIconViewInCenter( int showView, String text )
	{
		initToastWithView( "", Toast.LENGTH_SHORT );
		toast.setGravity( Gravity.CENTER, 0, 0 );
		toast.setView( toastShowView( context , showView, text ) );
		show();
	}

	/**
	 * 解析my_toast_view布局文件
	 * 
	 * @param context1
	 * 		上下文
	 * @param showView
	 *            0:视图成功 1:视图失败 2:视图等待
	 * @param text1
	 *            显示的文字
	 * @return
	 */
	public View toastShowView( Context context1 , int showView , String text1 )
	{
		View view = View.inflate( context1 , R.layout.my_toast_view , null );
		ImageView iv = ( ImageView ) view.findViewById( R.id.toast_view_img );
		// Only success and failure set an icon; waiting or any other value leaves the image as the
		// layout defines it.
		if ( showView == TOAST_SUCCESS_VIEW )
		{
			iv.setBackgroundResource( R.mipmap.success );
		}
		else if ( showView == TOAST_FAILED_VIEW )
		{
			iv.setBackgroundResource( R.mipmap.error );
		}
		TextView tv = ( TextView ) view.findViewById( R.id.toast_view_text );
		tv.setText( text1 );
		return view;
	}

	/**
	 * 初始化Toast,获取一个toast对象，设置时间长度
	 * 
	 * @param text
	 * @param duration
	 */
	@SuppressLint("ShowToast")
	private void initToastWithText( CharSequence text, int duration )
	{
		// A view-style toast is cancelled and rebuilt before text is set; an existing text toast
		// is reused, so a toast already on screen just changes its text.
		if (toast == null || createType.equals("view"))
		{
			cancel();
			createType = "text";
			toast = Toast.makeText(context , text , duration);
		} else {
			toast.setText(text);
			toast.setDuration(duration);
		}
	}

	/**
	 * 初始化Toast,获取一个toast对象，设置时间长度
	 * 当前没有可用于视图的toast对象时重新生成一个
	 * @param text
	 * @param duration
	 */
	@SuppressLint("ShowToast")
	private void initToastWithView( CharSequence text, int duration )
	{
		// An existing view-style toast is reused as is, keeping its old gravity and duration; the
		// duration argument then has no effect.
		if (toast == null || createType.equals("text"))
		{
			cancel();
			createType = "view";
			toast = Toast.makeText(context , text , duration);
		}
	}

	/**
	 * 取消Toast
	 */
	public void cancel()
	{
		if( toast != null ){
			toast.cancel();
			// Nulling forces the next init to build a fresh toast.
			toast = null;
		}
	}

	/**
	 * 显示Toast,需要在UI线程中使用
	 */
	public void show()
	{
		// Throws NullPointerException if called before any show method or after cancel.
		toast.show();
	}

}
