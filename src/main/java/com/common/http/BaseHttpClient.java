package com.common.http;

import java.io.Closeable;
import java.io.IOException;

/**
 * Shared helpers of the app's HTTP clients.
 */
public class BaseHttpClient {

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // ignored
            }
        }
    }
}
