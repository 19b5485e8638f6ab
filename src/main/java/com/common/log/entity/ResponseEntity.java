/*
 * Header and payload paired for sending back; toByteArray puts the five header bytes first.
 */
package com.common.log.entity;

/**
 * 本地日志应答：协议头和负载
 */
public class ResponseEntity {

	public ProtocolStruct protocolStruct;
	public byte[] data;

	public ResponseEntity(ProtocolStruct protocolStruct, byte[] data) {
		this.protocolStruct = protocolStruct;
		this.data = data;
	}

	/**
	 * 协议头加负载，协议头为空时返回null
	 */
	public byte[] toByteArray() {
		if (protocolStruct == null) {
			return null;
		}
		byte[] header = protocolStruct.toByteArray();
		// A null payload gives just the header bytes; the header's length field is not checked
		// against the payload.
		int dataLength = data == null ? 0 : data.length;
		byte[] result = new byte[header.length + dataLength];
		System.arraycopy(header, 0, result, 0, header.length);
		if (dataLength > 0) {
			System.arraycopy(data, 0, result, header.length, dataLength);
		}
		return result;
	}
}
