/*
 * Checks Tool's helpers one by one under Robolectric, each test setting up only what it needs: a
 * local HttpServer on a free port for the network reads, shadow package and activity managers for
 * the store and service lookups, and the JDK's ARCFOUR cipher as a reference for the string codec.
 * Logging is switched through GooglePay.setLogMode, and dialogs and settings use a real Activity
 * built by Robolectric.
 */
package com.a.a.a;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.util.Base64;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ToolTest {
	/**
	 * A field initializer, and JUnit makes a new instance per test method, so each test gets its
	 * own Activity.
	 */
	Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void logModeSwitchesTheAndroidLog() {
		GooglePay.setLogMode(false);
		Tool.log_v("ToolTest", "off");
		GooglePay.setLogMode(true);
		Tool.log_v("ToolTest", "on v");
		Tool.log_e("ToolTest", "on e");
		GooglePay.setLogMode(false);
		// Only the two lines logged while logging is on may reach the log, and the second is the
		// error line, so log_v and log_e both obey the switch.
		assertEquals(2, ShadowLog.getLogsForTag("ToolTest").size());
		assertEquals("on e", ShadowLog.getLogsForTag("ToolTest").get(1).msg);
	}

	@Test
	public void jsonOverHttp() throws Exception {
		// Port 0 takes any free port, and a backlog of 0 uses the system default.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			// /json sends an object, /zero the bare JSON value 0, anything else plain text, so
			// only the first may parse.
			byte[] body = (path.equals("/json") ? "{\"a\":1}" : path.equals("/zero") ? "0" : "no json").getBytes();
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
			JSONObject json = Tool.getJSONObjectForInputStream(Tool.getInputStreamFromUrl(base + "json"));
			assertEquals(1, json.getInt("a"));
			// A body that is valid JSON but not an object still gives null.
			assertNull(Tool.getJSONObjectForInputStream(Tool.getInputStreamFromUrl(base + "zero")));
			assertNull(Tool.getJSONObjectForInputStream(Tool.getInputStreamFromUrl(base + "bad")));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void streamCopiesAndSavedFile() throws Exception {
		byte[] data = new byte[3000];
		Arrays.fill(data, (byte) 7);
		// Both copies must carry all 3000 bytes: one is read back as a string, the other written
		// to files/saved.bin.
		InputStream[] copies = Tool.getInputStreamCopy(new ByteArrayInputStream(data));
		assertEquals(new String(data), Tool.getStringForInputStream(copies[0]));
		Tool.saveFile(activity, copies[1], "saved.bin");
		assertArrayEquals(data, Files.readAllBytes(new File(activity.getFilesDir(), "saved.bin").toPath()));
	}

	@Test
	public void marketOpensStoreAppOrWebPage() {
		Tool.showMarket(activity, "com.example.game");
		Intent web = shadowOf(activity).getNextStartedActivity();
		assertEquals("http://play.google.com/store/apps/details?id=com.example.game", web.getDataString());

		ResolveInfo store = new ResolveInfo();
		store.activityInfo = new ActivityInfo();
		store.activityInfo.packageName = "com.android.vending";
		store.activityInfo.name = "com.android.vending.Main";
		// Registering a launcher activity for the store package makes the store look installed.
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
				.addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.android.vending"), store);
		Tool.showMarket(activity, "com.example.game");
		Intent app = shadowOf(activity).getNextStartedActivity();
		assertEquals("market://details?id=com.example.game", app.getDataString());
		assertEquals("com.google.android.finsky.activities.LaunchUrlHandlerActivity", app.getComponent().getClassName());
	}

	@Test
	public void appAndServiceChecks() {
		assertTrue(Tool.checkAPP(activity, activity.getPackageName()));
		assertFalse(Tool.checkAPP(activity, "no.such.app"));
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName("com.example", "com.example.SyncService");
		shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Arrays.asList(running));
		assertTrue(Tool.isMyServiceRunning(activity, "com.example.SyncService"));
		assertFalse(Tool.isMyServiceRunning(activity, "com.example.OtherService"));
	}

	@Test
	public void intSettingsPerFile() {
		// Values are kept per file name, and a missing file or key reads as 0.
		Tool.putIntForKey(activity, "fileA", "coins", 5);
		assertEquals(5, Tool.getIntForKey(activity, "fileA", "coins"));
		assertEquals(0, Tool.getIntForKey(activity, "fileB", "coins"));
		assertEquals(0, Tool.getIntForKey(activity, "fileA", "gems"));
	}

	/**
	 * Reference RC4 from the JDK's SunJCE provider with the codec's key, so expected values do not
	 * come from MMRC4.
	 */
	static byte[] rc4(byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance("ARCFOUR", "SunJCE");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("red12345679".getBytes(), "ARCFOUR"));
		return cipher.doFinal(data);
	}

	/**
	 * getStringForEncrypt must equal RC4 then URL-safe Base64 with no line breaks, and
	 * getStringForDecode must undo Base64 and RC4 and then gunzip.
	 */
	@Test
	public void stringCodecIsRc4Base64AndGzip() throws Exception {
		String text = "{\"level\":12,\"name\":\"hero\"}";
		assertEquals(Base64.encodeToString(rc4(text.getBytes()), Base64.URL_SAFE | Base64.NO_WRAP),
				Tool.getStringForEncrypt(text));

		ByteArrayOutputStream zipped = new ByteArrayOutputStream();
		OutputStream gzip = new GZIPOutputStream(zipped);
		gzip.write(text.getBytes());
		gzip.close();
		String encoded = Base64.encodeToString(rc4(zipped.toByteArray()), Base64.URL_SAFE | Base64.NO_WRAP);
		assertEquals(text, Tool.getStringForDecode(encoded));
		// Text that was encrypted but never gzipped fails the GZIP step and decodes to an empty
		// string, and encrypting null gives one as well.
		assertEquals("", Tool.getStringForDecode(Tool.getStringForEncrypt(text)));
		assertEquals("", Tool.getStringForEncrypt(null));
	}

	@Test
	public void confirmDialogShowsOnTheUiThread() throws Exception {
		Thread worker = new Thread(() -> Tool.showDalog_confirm(activity, "Title", "Message", "Yes"));
		worker.start();
		worker.join();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Title", shadowOf(dialog).getTitle().toString());
		assertEquals("Message", shadowOf(dialog).getMessage().toString());
		assertEquals("Yes", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertTrue(dialog.isShowing());
	}
}
