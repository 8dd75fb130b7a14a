package com.sysavel.hellovegas;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts GameActivity as Android does, after clearing what the previous test left in the
 * plugins' singletons, and reads what reached the native stand-in (GAME_NATIVE_LOG). The web log
 * server is a receiver on 127.0.0.1 that weblog.url points at.
 */
public final class Game {

	public static final Path NATIVE_LOG = Paths.get(System.getenv("GAME_NATIVE_LOG"));
	/** Form bodies the log server received, decoded. */
	public static final BlockingQueue<String> posts = new LinkedBlockingQueue<String>();

	static {
		try {
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/log", exchange -> {
				try (InputStream in = exchange.getRequestBody()) {
					posts.add(URLDecoder.decode(new String(in.readAllBytes(), StandardCharsets.UTF_8), "UTF-8"));
				}
				exchange.sendResponseHeaders(200, -1);
				exchange.close();
			});
			server.start();
			System.setProperty("weblog.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/log");
		} catch (Exception e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	public static ActivityController<GameActivity> start() throws Exception {
		return start(new Intent(Intent.ACTION_MAIN));
	}

	public static ActivityController<GameActivity> start(Intent intent) throws Exception {
		set("org.cocos2dx.helper.HelperPlugin", "instance_", null);
		set("org.cocos2dx.google.iab.IabPlugin", "instance_", null);
		set("org.cocos2dx.google.iab.ThreadSafeIabWrapperImpl", "instance_", null);
		set("org.cocos2dx.facebook.FacebookPlugin", "s_Instance", null);
		set("org.cocos2dx.passcode.PasscodePlugin", "instance_", null);
		set("org.cocos2dx.google.push.PushPlugin", "instance_", null);
		set("org.cocos2dx.weblog.WeblogPlugin", "mLatestJsonData", null);
		((Map<?, ?>) get("org.cocos2dx.google.iab.util.IabHelper", "owned_")).clear();
		set("com.facebook.AccessToken", "current_", null);
		set("com.facebook.Profile", "current_", null);
		((List<?>) get("com.facebook.Profile", "trackers_")).clear();
		GameActivity.removeLinkParams();
		GameActivity.initDeepLinkCode();
		GameActivity.setPushCode("", "");
		Files.write(NATIVE_LOG, new byte[0]);
		posts.clear();

		// A device always signs the package; Robolectric's doesn't until told.
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg);
		info.signatures = new Signature[] { new Signature(new byte[] { 1, 2, 3, 4 }) };
		return Robolectric.buildActivity(GameActivity.class, intent).setup();
	}

	private static Field field(String className, String name) throws Exception {
		Field f = Class.forName(className).getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	private static void set(String className, String name, Object value) throws Exception {
		field(className, name).set(null, value);
	}

	private static Object get(String className, String name) throws Exception {
		return field(className, name).get(null);
	}

	/** Runs what is due on the main looper, then gives the native calls recorded so far. */
	public static List<String> calls() throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		return Files.readAllLines(NATIVE_LOG);
	}

	/** The recorded calls to one native method, each as its tab-separated arguments. */
	public static List<String> calls(String name) throws Exception {
		List<String> found = new ArrayList<String>();
		for (String line : calls()) {
			if (line.equals(name))
				found.add("");
			else if (line.startsWith(name + "\t"))
				found.add(line.substring(name.length() + 1));
		}
		return found;
	}

	/** Waits up to five seconds for the count of calls to one native method made on other threads. */
	public static List<String> awaitCalls(String name, int count) throws Exception {
		for (int i = 0; i < 50 && calls(name).size() < count; i++)
			Thread.sleep(100);
		return calls(name);
	}
}
