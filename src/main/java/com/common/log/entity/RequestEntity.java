/*
 * Pairs a parsed header with its payload bytes, both stored as given.
 */
package com.common.log.entity;

/**
 * 本地日志请求：协议头和负载
 */
public class RequestEntity {

	public ProtocolStruct protocolStruct;
	public byte[] data;

	public RequestEntity(ProtocolStruct protocolStruct, byte[] data) {
		this.protocolStruct = protocolStruct;
		this.data = data;
	}
}
