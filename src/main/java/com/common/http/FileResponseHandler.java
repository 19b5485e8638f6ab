/*
 * Streams an HTTP response body into a file instead of memory, then passes that file to subclass
 * callbacks. writeEntityToFile copies the entity in 4096-byte chunks, reports progress after each
 * chunk and returns null. The final byte-array onSuccess and onFailure overrides forward to the
 * abstract File-based versions, passing the same file. The file is either given by the caller or
 * created as a temporary file in the context's cache directory.
 */
package com.common.http;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public abstract class FileResponseHandler extends ResponseHandler{
	private static final String LOG_TAG = "FileAsyncHttpResponseHandler";
	protected final File file;

	
	public FileResponseHandler(File file) {
		super();
		assert (file != null);

		this.file = file;
	}
	
	public FileResponseHandler(Context context) {
		super();

		// createTempFile returns null when creation fails, so file can be null when this
		// constructor is used.
		this.file = createTempFile(context);
	}
	/** 是否删除文件*/
	public boolean deleteFile() {
        // Returns false when there is no file or File.delete fails.
        return getFile()!=null&&getFile().delete();
    }
	protected File createTempFile(Context context) {
		assert (context != null);
		File res = null;

		try {
			// File.createTempFile puts a unique part between the "temp_" prefix and the "_handled"
			// suffix, so repeated calls never reuse a name.
			res = File.createTempFile("temp_", "_handled", context.getCacheDir());
		} catch (IOException e) {
			Log.e(LOG_TAG, "Cannot create temporary file", e);
		}
		return res;
	}

	public abstract void onSuccess(int statusCode, Header[] headers, File response);

	public abstract void onFailure(int statusCode, Header[] headers, Throwable e, File response);

	/**
	 * 返回当前的文件
	 */
	protected File getFile() {
		assert (file != null);
		return file;
	}
	

	/**
	 * Attention: this method should never be called by developer.
	 *
	 * @see ResponseHandler#onFailure(int, org.apache.http.Header[], byte[], Throwable)
	 */
	@Override
	public final void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		onFailure(statusCode, headers, error, getFile());
	}

	/**
	 * Attention: this method should never be called by developer.
	 *
	 * @see ResponseHandler#onSuccess(int, org.apache.http.Header[], byte[])
	 */
	@Override
	public final void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		onSuccess(statusCode, headers, getFile());
	}
	

	/**
	 * 将响应的实例写入到文件中
	 */
	@Override
	protected byte[] writeEntityToFile(HttpEntity entity) throws IOException {

		if (entity != null) {
			@SuppressWarnings("resource")
			InputStream instream = entity.getContent();
			long contentLength = entity.getContentLength();

			@SuppressWarnings("resource")
			FileOutputStream buffer = new FileOutputStream(getFile());
			if (instream != null) {
				try {
					byte[] tmp = new byte[4096];
					int l, count = 0;
					// do not send messages if request has been cancelled
					while ((l = instream.read(tmp)) != -1 && !Thread.currentThread().isInterrupted()) {
						count += l;
						buffer.write(tmp, 0, l);
						// contentLength is -1 when the entity does not state its length, and it is
						// narrowed to int before being passed on.
						onProgress(count, (int) contentLength);
					}
					if (l != -1) {
						throw new InterruptedIOException("Interrupted while reading response body");
					}
				} finally {
					// Runs whether the copy finished or threw, so both streams are closed on every
					// path.
					BaseHttpClient.closeQuietly(instream);
					buffer.flush();
					BaseHttpClient.closeQuietly(buffer);
				}
			}
		}
		// The body now lives in the file, so no byte array is handed back to the base handler.
		return null;// 返回原来的byte[] 为空值
	}
	
	

	
}
