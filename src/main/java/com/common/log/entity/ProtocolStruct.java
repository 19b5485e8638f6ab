/*
 * Fixed five-byte header: one command byte, then a big-endian int giving the payload length,
 * written and parsed with ByteBuffer.
 */
package com.common.log.entity;

import java.nio.ByteBuffer;

/**
 * 本地日志协议头：1字节命令字 + 4字节负载长度（大端）
 */
public class ProtocolStruct {

	private static final int PROTOCOL_STRUCT_LENGTH = 5;

	/** 命令字 */
	public byte cmd;
	/** 负载长度 */
	public int length;

	public ProtocolStruct(byte cmd, int length) {
		this.cmd = cmd;
		this.length = length;
	}

	public static int getProtocolStructLength() {
		return PROTOCOL_STRUCT_LENGTH;
	}

	/**
	 * 解析协议头，数据不足时返回null
	 */
	public static ProtocolStruct unmash(byte[] data) {
		if (data == null || data.length < PROTOCOL_STRUCT_LENGTH) {
			return null;
		}
		// Only the first five bytes are read; longer arrays are accepted.
		ByteBuffer buffer = ByteBuffer.wrap(data, 0, PROTOCOL_STRUCT_LENGTH);
		return new ProtocolStruct(buffer.get(), buffer.getInt());
	}

	public byte[] toByteArray() {
		return ByteBuffer.allocate(PROTOCOL_STRUCT_LENGTH).put(cmd).putInt(length).array();
	}

	public boolean isValid() {
		// Since byte is signed, command 0 and values 128 to 255 (read as negative) are invalid.
		return cmd > 0 && length >= 0;
	}

	@Override
	public String toString() {
		return "ProtocolStruct{cmd=" + cmd + ", length=" + length + "}";
	}
}
