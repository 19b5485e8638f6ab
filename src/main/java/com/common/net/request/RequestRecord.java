/*
 * Bundles a CgiRequest with its listener and reply class; all three fields are public, final and
 * set only by the constructor.
 */
package com.common.net.request;

import com.common.protocol.ProtocolListener;

public class RequestRecord {

	public final CgiRequest request;
	public final ProtocolListener listener;
	public final Class<?> responseClass;

	public RequestRecord(CgiRequest request, ProtocolListener listener,
			Class<?> responseClass) {
		this.request = request;
		this.listener = listener;
		this.responseClass = responseClass;
	}

}
