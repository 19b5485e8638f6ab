/*
 * Contract for a handler that turns a decoded request into the response sent back.
 */
package com.common.log.server;

import com.common.log.entity.RequestEntity;
import com.common.log.entity.ResponseEntity;

public interface RequestHandler {
	public ResponseEntity handleRequest(RequestEntity request);
}
