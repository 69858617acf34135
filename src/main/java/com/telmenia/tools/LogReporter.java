/*
 * Sends log strings to an HTTP endpoint without blocking the caller. log puts each string on an
 * unbounded queue, and a single daemon thread takes them off and posts each as a JSON object. url,
 * mode and version are read when a message is sent, not when it is queued. Nothing leaves the
 * queue until start has run, so messages logged earlier wait there.
 */
package com.telmenia.tools;

import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONObject;

/**
 * Sends log messages to the log server. log() only queues a message; one background thread, started
 * by start(), posts each as JSON with the version and mode to url.
 */
public class LogReporter {

	private static final String tag = LogReporter.class.getName();
	private static final BlockingQueue<String> messages = new LinkedBlockingQueue<String>();
	private static Thread sender = null;

	public static String url = "";
	public static int mode = 0;
	public static String version = "";

	/**
	 * Starts the sender once; later calls leave the running thread alone.
	 */
	public static synchronized void start() {
		if (sender != null) return;
		// take blocks until a message arrives, and the loop ends only when the thread is
		// interrupted.
		sender = new Thread(() -> {
			while (true) {
				try {
					send(messages.take());
				} catch (InterruptedException e) {
					return;
				}
			}
		}, "LogReporter");
		// As a daemon, this thread never keeps the process alive.
		sender.setDaemon(true);
		sender.start();
	}

	public static void log(String msg) {
		messages.offer(msg);
	}

	private static void send(String msg) {
		try {
			JSONObject body = new JSONObject();
			body.put("msg", msg);
			body.put("version", version);
			body.put("mode", mode);
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			connection.setDoOutput(true);
			try (OutputStream out = connection.getOutputStream()) {
				out.write(body.toString().getBytes("UTF-8"));
			}
			// Reading the response code completes the request. Any failure, such as a url that
			// can't be parsed or a five-second timeout, lands in the catch, and that message is
			// dropped without a retry.
			Log.i(tag, "log sent: " + connection.getResponseCode());
			connection.disconnect();
		} catch (Exception e) {
			Log.e(tag, "log failed: " + e);
		}
	}
}
