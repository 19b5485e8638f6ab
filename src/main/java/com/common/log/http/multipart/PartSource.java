package com.common.log.http.multipart;

import java.io.IOException;
import java.io.InputStream;

/**
 * A PartSource is the Strategy for reading data from different sources.
 */
public interface PartSource {

    /**
     * Gets the length of the data.
     *
     * @return the length of the data.
     */
    long getLength();

    /**
     * Gets the file name of the source.
     *
     * @return the name of the file.
     */
    String getFileName();

    /**
     * Gets the content of the part.
     *
     * @return The content InputStream.
     * @throws IOException If an IO problem occurs.
     */
    InputStream createInputStream() throws IOException;
}
