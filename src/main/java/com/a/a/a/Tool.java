/*
 * Static helpers shared by the game code: logging gated by one flag, stream and HTTP reading, JSON
 * parsing, app-private file and preference storage, Play Store and package checks, string
 * encoding, and a one-button dialog. The stream helpers chain together. getInputStreamFromUrl
 * yields a stream, getInputStreamCopy can split it into two in-memory copies, and
 * getJSONObjectForInputStream or saveFile consume one. Most helpers catch their own exceptions and
 * return null, an empty string or false instead of throwing.
 */
package com.a.a.a;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class Tool {

	/* 是否记录LOG */
	public static boolean isLog = false;

	/* LOG_V日志 */
	public static void log_v(String tag, String str) {
		// When isLog is false, nothing is logged, including the debug lines written by Language.
		if (Tool.isLog)
			Log.v(tag, str);
	}

	/* LOG_E日志 */
	public static void log_e(String tag, String str) {
		if (Tool.isLog)
			Log.e(tag, str);
	}

	/* 把inputStream转换成String */
	public static String getStringForInputStream(InputStream inputstream) {
		// The stream is read one byte at a time until -1, and it is not closed here.
		ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
		try {
			int ch = 0;
			while ((ch = inputstream.read()) != -1) {
				arrayOutputStream.write(ch);
			}
		} catch (IOException e) {
			// On a read error the bytes collected so far are still returned, so a partial body
			// looks like a short valid one.
			e.printStackTrace();
		}
		// Decodes the bytes with the platform default charset.
		return arrayOutputStream.toString();
	}

	/* 从Google_Play里打开应用程序 */
	public static void showMarket(Context context, String packageName) {
		Intent intent;
		try {
			intent = context.getPackageManager().getLaunchIntentForPackage(
					"com.android.vending");
			// Play商店未安装时改用浏览器打开
			if (intent == null) {
				throw new ActivityNotFoundException();
			}
			ComponentName componentName = new ComponentName(
					"com.android.vending",
					"com.google.android.finsky.activities.LaunchUrlHandlerActivity");
			intent.setComponent(componentName);
			intent.setData(Uri.parse("market://details?id=" + packageName));
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("http://play.google.com/store/apps/details?id="
							+ packageName)));
		}
	}

	/* 把inputstream的数据转换成JSONObject */
	public static JSONObject getJSONObjectForInputStream(InputStream is) {
		JSONObject json_data = null;
		String str = Tool.getStringForInputStream(is); // 获取数据流的数据字符串
		Tool.log_v("tao", "data_string:" + str);
		try {
			// A body of exactly "0" is treated as "no data" and gives null without attempting a
			// parse. Invalid JSON also gives null, so callers must check for null.
			if (!str.equals("0")) {
				json_data = new JSONObject(str);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return json_data;
	}

	/* 通过网络连接获取InputStream */
	public static InputStream getInputStreamFromUrl(String url) {
		InputStream is = null;
		try {
			URL uri = new URL(url);
			HttpURLConnection connection = (HttpURLConnection) uri
					.openConnection();
			connection.setRequestMethod("GET");
			connection.setDoInput(true);
			// Any failure, including a bad URL, a connection error or an HTTP error that makes
			// getInputStream throw, is caught below and produces null.
			connection.connect();
			is = connection.getInputStream();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return is;
	}

	/* 复制出一份InputStream */
	public static InputStream[] getInputStreamCopy(InputStream is) throws Exception {
		// Drains the source fully into memory and returns two independent ByteArrayInputStreams
		// over identical bytes. This lets one copy be parsed and the other saved, for example. The
		// source stream is left at its end and is not closed.
		InputStream[] copies = new InputStream[2];
		ByteArrayOutputStream baos0 = new ByteArrayOutputStream();
		ByteArrayOutputStream baos1 = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		while ((len = is.read(buffer)) > 0) {
			baos1.write(buffer, 0, len);
			baos0.write(buffer, 0, len);
			Tool.log_v("tao", "buf:" + len);
		}
		copies[0] = new ByteArrayInputStream(baos0.toByteArray());
		copies[1] = new ByteArrayInputStream(baos1.toByteArray());
		baos0.close();
		baos1.close();
		return copies;
	}

	/* 保存InputStream为文件名 */
	public static void saveFile(Context context, InputStream is, String url)
			throws Exception {
		// Writes into the app's private files directory under the given name. MODE_PRIVATE
		// replaces any existing file of that name instead of appending.
		FileOutputStream outStream = context.openFileOutput(url,
				Context.MODE_PRIVATE);
		try {
			byte[] buffer = new byte[1024];
			int len = 0;
			while ((len = is.read(buffer)) > 0) {
				outStream.write(buffer, 0, len);
			}
		} finally {
			// Only the output file is closed. The input stream stays the caller's to close.
			outStream.close();
		}
	}

	/* 检查是否安装了此应用程序 */
	public static boolean checkAPP(Context context, String packageName) {
		boolean app_installed = false;
		try {
			// The lookup throws NameNotFoundException for unknown packages. That exception is the
			// only path to false.
			context.getPackageManager()
					.getApplicationInfo(packageName,
							PackageManager.GET_UNINSTALLED_PACKAGES);
			app_installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed;
	}

	/* 判断服务是否已经启动 */
	public static boolean isMyServiceRunning(Context context,
			String pkg_service_name) {
		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			// Matches on the service's fully qualified class name, not on its package.
			if (pkg_service_name.equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	/* 设置属性值 */
	public static void putIntForKey(Context context, String save_name,
			String save_key, int save_value) {
		SharedPreferences settings = context.getSharedPreferences(save_name,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(save_key, save_value);
		// commit() writes synchronously, so the value is on disk when this returns.
		editor.commit();
	}

	/* 获取属性值 */
	public static int getIntForKey(Context context, String save_name, String save_key) {
		SharedPreferences settings = context.getSharedPreferences(save_name,
				Context.MODE_PRIVATE);
		// A missing key reads as 0, so a stored 0 and an absent key cannot be told apart.
		return settings.getInt(save_key, 0);
	}

	/* 字符串进行解密和解压缩 */
	public static String getStringForDecode(String dectyption) {
		String mReturn = "";
		try {
			// Decoding runs in three steps: URL-safe Base64 without line breaks, then
			// MMRC4.RC4Base with a fixed key, then gzip decompression, and the bytes become a
			// String in the default charset. Any failure returns "".
			byte[] bin_info_code = Base64.decode(dectyption, Base64.URL_SAFE
					| Base64.NO_WRAP);
			String code_password = "red12345679";
			byte[] deciphering = MMRC4.RC4Base(bin_info_code, code_password);
			byte[] res = GZipUtils.decompress(deciphering);
			mReturn = new String(res);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mReturn;
	}

	/* 字符串进行加密 */
	public static String getStringForEncrypt(String decode) {
		String mReturn = "";
		try {
			// The text goes through MMRC4.encry_RC4_byte with the same key, then URL-safe Base64
			// without wrapping. Unlike getStringForDecode, this method applies no compression
			// step.
			mReturn = Base64.encodeToString(MMRC4.encry_RC4_byte(decode,"red12345679"),
					Base64.URL_SAFE | Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mReturn;
	}

	/* 显示确定对话框 */
	public static void showDalog_confirm(final Activity context, final String title, final String content, final String confirm) {
		// Posting to the UI thread lets callers on background threads, such as network callbacks,
		// show the dialog.
		context.runOnUiThread(new Runnable() {
			public void run(){
				AlertDialog.Builder builder = new AlertDialog.Builder(context); 
				builder.setMessage(content); 
				builder.setTitle(title); 
				builder.setPositiveButton(confirm, new
					 DialogInterface.OnClickListener() { 
					@Override 
					public  void onClick(DialogInterface dialog, int which) { 
						dialog.dismiss(); 
					} 
				}); 
				AlertDialog alertDialog = builder.create(); 
				// A tap outside the dialog does not close it, but the back key still can, because
				// the builder stays cancelable by default.
				alertDialog.setCanceledOnTouchOutside(false);
				alertDialog.show();
			 } 
		 });
	}
}
