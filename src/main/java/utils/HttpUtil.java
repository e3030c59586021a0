package utils;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Asynchronous HTTP GET; a successful body is handed to the callback on the main thread.
 */
public class HttpUtil {

	public static abstract class HttpCallBack {
		public abstract void success(String body);

		public void failure(IOException e) {
		}
	}

	/**
	 * The download server's setting. By default the code's fixed addresses: the index files in
	 * https://downloads.example/uploads/file/, each listed file at https://www.label-vendor.example/
	 * + its url. setDownloadServer(base) points both at one server: base + "uploads/file/" and base
	 * (the tests point them at stubs/http on 127.0.0.1).
	 */
	private static String sIndexBase = "https://downloads.example/uploads/file/";
	private static String sFileBase = "https://www.label-vendor.example/";

	public static void setDownloadServer(String base) {
		sIndexBase = base + "uploads/file/";
		sFileBase = base;
	}

	/** The address of an index file of the download server, e.g. "download.json". */
	public static String indexUrl(String name) {
		return sIndexBase + name;
	}

	/** The address of a file the index lists by its url. */
	public static String fileUrl(String url) {
		return sFileBase + url;
	}

	private static HttpUtil mInstance = null;
	private final OkHttpClient mClient = new OkHttpClient();
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public static synchronized HttpUtil getInstance() {
		if (mInstance == null)
			mInstance = new HttpUtil();
		return mInstance;
	}

	public void get(String url, final HttpCallBack cb) {
		Request request = new Request.Builder().url(url).build();
		mClient.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, final IOException e) {
				mHandler.post(new Runnable() {
					public void run() {
						cb.failure(e);
					}
				});
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				final String body;
				try {
					body = response.body().string();
				} catch (final IOException e) {
					response.close();
					onFailure(call, e);
					return;
				}
				final boolean ok = response.isSuccessful();
				response.close();
				mHandler.post(new Runnable() {
					public void run() {
						if (ok)
							cb.success(body);
						else
							cb.failure(new IOException("HTTP " + body));
					}
				});
			}
		});
	}
}
