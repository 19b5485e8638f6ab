/*
 * Reads the whole response body through writeEntityToFile before choosing a callback, so onSuccess
 * or onFailure runs on the thread that called sendResponseMessage, with the body already in hand.
 * A read error goes to onFailure with a null body; a status of 300 or more goes to onFailure with
 * the body and an IOException carrying the reason phrase. onProgress is called after each chunk is
 * read.
 */
package com.common.http;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;

/**
 * Receives an HTTP response: the body is read by writeEntityToFile (in memory here; subclasses
 * may stream it elsewhere), then onSuccess (status below 300) or onFailure is called.
 */
public abstract class ResponseHandler {

    public abstract void onSuccess(int statusCode, Header[] headers, byte[] responseBody);

    public abstract void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error);

    /**
     * Called while the body is read; totalSize is -1 when the length is unknown.
     */
    public void onProgress(int bytesWritten, int totalSize) {
    }

    /**
     * Hands the response to this handler.
     */
    public void sendResponseMessage(HttpResponse response) {
        StatusLine status = response.getStatusLine();
        byte[] body;
        try {
            body = writeEntityToFile(response.getEntity());
        } catch (IOException e) {
            // Read failures, including interruption, report the status but no body.
            onFailure(status.getStatusCode(), response.getAllHeaders(), null, e);
            return;
        }
        // Redirect statuses count as failures too, e.g. 304 reaches onFailure.
        if (status.getStatusCode() >= 300) {
            onFailure(status.getStatusCode(), response.getAllHeaders(), body,
                    new IOException(status.getReasonPhrase()));
        } else {
            onSuccess(status.getStatusCode(), response.getAllHeaders(), body);
        }
    }

    protected byte[] writeEntityToFile(HttpEntity entity) throws IOException {
        if (entity == null) {
            // A missing entity or content stream gives a null body, which still reaches onSuccess
            // for a status below 300.
            return null;
        }
        InputStream instream = entity.getContent();
        if (instream == null) {
            return null;
        }
        long contentLength = entity.getContentLength();
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try {
            byte[] tmp = new byte[4096];
            int l, count = 0;
            // The interrupt flag is checked after each read, so a chunk read while interrupted is
            // dropped and l is left not -1.
            while ((l = instream.read(tmp)) != -1 && !Thread.currentThread().isInterrupted()) {
                count += l;
                buffer.write(tmp, 0, l);
                // contentLength is -1 when unknown and is passed on as totalSize.
                onProgress(count, (int) contentLength);
            }
            // l differs from -1 here only when the loop stopped on the interrupt flag rather than
            // at end of stream.
            if (l != -1) {
                throw new InterruptedIOException("Interrupted while reading response body");
            }
        } finally {
            // Closes the stream on both normal and exceptional exit; close errors are swallowed.
            BaseHttpClient.closeQuietly(instream);
        }
        return buffer.toByteArray();
    }
}
