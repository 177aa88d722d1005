/*
 * Shows a plain Toast, centred or near the bottom, on the activity's UI thread, so callers on any
 * thread can use it. The four Short/Long helpers only pick the duration. An optional static
 * msgFilter sees each message first.
 */
package com.syvofen.mqmy.util;

import android.app.Activity;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtils
{
	
	public static MessageFilter msgFilter;
	
	public static void showToastCenter(final Activity activity , String message , final int length )
	{
		// The filter's return value is discarded, so the toast always shows message exactly as
		// passed.
		if ( msgFilter != null )
			msgFilter.filter( message );
		final String msg = message;
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast toast = ToastFactory.getToast(activity, msg, length);
				toast.setGravity( Gravity.CENTER, 0, 0 );
				toast.show();
			}
		});
	}
	
	public static void showToastBottom(final Activity activity , String message , final int length )
	{
		if ( msgFilter != null )
			msgFilter.filter( message );
		final String msg = message;
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast toast = ToastFactory.getToast(activity, msg, length);
				// Bottom gravity with a 140-pixel y offset lifts the toast above the bottom edge.
				toast.setGravity( Gravity.BOTTOM, 0, 140 );
				toast.show();
			}
		});
	}
	
	public static void showToastCenterShort(final Activity activity , String message  )
	{
		showToastCenter( activity, message, Toast.LENGTH_SHORT );
	}
	
	public static void showToastCenterLong(final Activity activity , String message  )
	{
		showToastCenter( activity, message, Toast.LENGTH_LONG );
	}
	
	public static void showToastBottomShort(final Activity activity , String message  )
	{
		showToastBottom( activity, message, Toast.LENGTH_SHORT );
	}
	
	public static void showToastBottomLong(final Activity activity , String message  )
	{
		showToastBottom( activity, message, Toast.LENGTH_LONG );
	}
	
	public interface MessageFilter
	{
		public String filter( String message );
	}
}
