/*
 * Report state that round-trips through bytes: a file path, a retry count and ordered form fields.
 * toByteArray writes the layout unmarshall reads, and getAllParts turns the fields into text parts
 * for a multipart body.
 */
package com.common.log.entity;

import com.common.log.http.multipart.Part;
import com.common.log.http.multipart.StringPart;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 日志上报参数：日志压缩文件路径、已重试次数和随上报提交的表单参数
 */
public class ReportParamsData {

	private String filePath;
	private int retryTime;
	/**
	 * LinkedHashMap keeps insertion order, so fields are serialized and become parts in the order
	 * they were added.
	 */
	private LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

	/**
	 * 数据依次为 UTF文件路径、int重试次数、int参数个数、每个参数的UTF名和UTF值；格式不对时返回null
	 */
	public static ReportParamsData unmarshall(byte[] data) {
		if (data == null) {
			return null;
		}
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
			ReportParamsData reportParamsData = new ReportParamsData();
			reportParamsData.filePath = in.readUTF();
			reportParamsData.retryTime = in.readInt();
			// A negative count skips the loop; a count larger than the data holds runs out of
			// bytes and yields null.
			int count = in.readInt();
			for (int i = 0; i < count; i++) {
				String name = in.readUTF();
				// A repeated name keeps its first position but takes the last value.
				reportParamsData.params.put(name, in.readUTF());
			}
			return reportParamsData;
		} catch (IOException e) {
			return null;
		}
	}

	public byte[] toByteArray() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bos);
		try {
			// A null path or value is written as an empty string, so a round trip turns null into
			// "".
			out.writeUTF(filePath == null ? "" : filePath);
			out.writeInt(retryTime);
			out.writeInt(params.size());
			for (Map.Entry<String, String> entry : params.entrySet()) {
				out.writeUTF(entry.getKey());
				out.writeUTF(entry.getValue() == null ? "" : entry.getValue());
			}
			out.flush();
		} catch (IOException e) {
			// writeUTF throws for a string over 65535 encoded bytes; the returned array then holds
			// only the fields written before it.
			e.printStackTrace();
		}
		return bos.toByteArray();
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public int getRetryTime() {
		return retryTime;
	}

	public void setRetryTime(int retryTime) {
		this.retryTime = retryTime;
	}

	/**
	 * 表单参数对应的part，每次返回新的列表
	 */
	public ArrayList<Part> getAllParts() {
		ArrayList<Part> parts = new ArrayList<Part>();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			parts.add(new StringPart(entry.getKey(), entry.getValue()));
		}
		return parts;
	}
}
