/*
 * Sends multipart/form-data POST requests: formUpload writes the text parts, then the file parts,
 * then the closing boundary, and returns the response body as a String. sendFile runs it on a new
 * thread against BASE_URL plus a relative path, with the JSON in one text part and an optional
 * file part, and reports through a Handler message. copy streams bytes from the local file into
 * the connection and from the connection into the reply buffer.
 */
package com.zendatia.bond.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/** multipart表单上传 */
public class Common {

	/** 服务器地址,sendFile的相对路径接在其后 */
	public static final String BASE_URL = "https://api.example/";
	/**
	 * The same boundary goes into the Content-Type header and in front of every part, so the two
	 * uses must stay identical.
	 */
	private static final String BOUNDARY = "----BondFormBoundary7MA4YWxk";

	/**
	 * 同步上传:textParams为文本字段,fileParams为文件字段(值为本地路径),返回服务器应答(不为null)
	 */
	public static String formUpload(String urlStr, Map<String, String> textParams,
			Map<String, String> fileParams) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(urlStr).openConnection();
		conn.setConnectTimeout(30000);
		conn.setReadTimeout(30000);
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		OutputStream out = conn.getOutputStream();
		// Each text part is the boundary line, its headers, a blank line, the UTF-8 value and a
		// closing CRLF.
		if (textParams != null) {
			for (Map.Entry<String, String> e : textParams.entrySet()) {
				out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
						+ "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n").getBytes("UTF-8"));
				out.write(e.getValue().getBytes("UTF-8"));
				out.write("\r\n".getBytes("UTF-8"));
			}
		}
		if (fileParams != null) {
			for (Map.Entry<String, String> e : fileParams.entrySet()) {
				// File entries with a null path are skipped; a path that does not exist makes
				// FileInputStream throw, which ends the whole upload.
				if (e.getValue() == null) {
					continue;
				}
				File file = new File(e.getValue());
				out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
						+ "\"; filename=\"" + file.getName()
						+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
				try (InputStream in = new FileInputStream(file)) {
					copy(in, out);
				}
				out.write("\r\n".getBytes("UTF-8"));
			}
		}
		out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		out.flush();
		// Closing the output stream completes the request body before getResponseCode reads the
		// status.
		out.close();
		// For status 400 and above the body comes from the error stream, which may be null; the
		// reply is then an empty String.
		InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		if (in != null) {
			copy(in, reply);
			in.close();
		}
		conn.disconnect();
		return reply.toString("UTF-8");
	}

	/**
	 * 后台上传json(字段jsonStr)和文件(字段filepath,可为null),完成后handler收到what 0、obj为应答,出错what -1
	 */
	public static void sendFile(final String path, final String json, final String filePath,
			final Handler handler, Context context) {
		new Thread() {
			@Override
			public void run() {
				Message msg = Message.obtain();
				try {
					Map<String, String> text = new HashMap<String, String>();
					text.put("jsonStr", json);
					Map<String, String> files = new HashMap<String, String>();
					if (filePath != null) {
						files.put("filepath", filePath);
					}
					msg.obj = formUpload(BASE_URL + path, text, files);
					msg.what = 0;
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = -1;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
	}
}
