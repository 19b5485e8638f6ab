/*
 * Uploads compressed logs to a report server on request and keeps failed uploads on disk for later
 * retry. handleRequest acts on command 10 by decoding ReportParamsData and starting report on a
 * new thread. It acts on command 13 by starting a pass over saved failures once enough minutes
 * have passed since the last pass, and it always replies with command 20 and "OK". Each upload
 * goes through sendRequest and isSuccess, and a failure is written by saveReportData as a .report
 * file under the log root. startCheck later reads each file back, deletes it and resends with a
 * raised retry count until the configured limit, when the zip is deleted instead.
 */
package com.common.log.server;

import android.text.TextUtils;

import com.common.log.AndroidLog;
import com.common.log.LogConsts;
import com.common.log.entity.ProtocolStruct;
import com.common.log.entity.ReportParamsData;
import com.common.log.entity.RequestEntity;
import com.common.log.entity.ResponseEntity;
import com.common.log.http.multipart.FilePart;
import com.common.log.http.multipart.MultipartEntity;
import com.common.log.http.multipart.Part;
import com.common.log.http.multipart.PartBase;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class ReportRequestHandler implements RequestHandler{
	
	private static final String TAG = "ReportRequestHandler";
	/**
	 * The base address comes from a system property when set, else the default, and is fixed when
	 * the class loads.
	 */
	private static final String REPORT_URL  = System.getProperty("qiyu.logreport", "http://report.service.example") + "/mobile/report";
	private static final String BOUNDARY = UUID.randomUUID().toString(); //边界标识*****
	private static final String CONTENT_TYPE = "multipart/form-data"; // 内容类型*****
	private static final String CHARSET = "utf-8";
	private static final String REPORT_REQUEST_SUFFIX = ".report";
	/**
	 * Time in milliseconds of the last retry pass; it starts at 0, so the first command 13 passes
	 * the interval check for any interval below the minutes since the epoch.
	 */
	private long timeStamp; 
	
	public static final ReportRequestHandler Instance = new ReportRequestHandler();
	
	private ReportRequestHandler() {
		
	}

	@Override
	public ResponseEntity handleRequest(RequestEntity request) {
		
		try {
			if (request != null && request.protocolStruct != null) {
				
				AndroidLog.d(TAG, "handleRequest start, request cmd = " + (int) request.protocolStruct.cmd);
			
				// Commands 13 and 10 are the only ones acted on; any other command, a null request
				// or a thrown error still gets the same reply below.
				if (request.protocolStruct.cmd == 13) {
					checkFailedRequestQueue();
				}
				else if (request.protocolStruct.cmd == 10) {
					ReportParamsData params = ReportParamsData.unmarshall(request.data);
					report(params);
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		// The reply goes out before any upload finishes, since report only starts a thread, so
		// "OK" means the request was received, not that the upload worked.
		byte[] replyDataByte = "OK".getBytes();	
        ProtocolStruct replyProtocolStruct = new ProtocolStruct((byte) 20, replyDataByte.length);
        return new ResponseEntity(replyProtocolStruct, replyDataByte);	
	}
	
	
	/**
	 * Runs on its own thread and calls setFilePath on the params, so they must not be null; if no
	 * compressed log file exists, nothing is sent and nothing is queued.
	 */
	public void report(final ReportParamsData reportParamsData){
		
		Thread reportThread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					File logZipFile = LogRequestHandler.getInstance().getCompressedLogFile();
					if (logZipFile != null && logZipFile.exists()) {
						reportParamsData.setFilePath(logZipFile.getAbsolutePath());
						HttpResponse response = sendRequest(reportParamsData);
						// One immediate second try when the first attempt returns null (any thrown
						// error) or a status outside 200 to 299, such as 503; only the second
						// result decides below.
						if (response == null || (response.getStatusLine().getStatusCode() < 200 || response.getStatusLine().getStatusCode() >= 300)) {
							AndroidLog.d(TAG, "request report failed and immediately retry once");
							response = sendRequest(reportParamsData);
						}
						
						// A 2xx status is not enough: the JSON body must also pass isSuccess
						// before the zip is deleted, otherwise the params are saved for
						// startCheck.
						if (response != null && (response.getStatusLine().getStatusCode() >= 200 && response.getStatusLine().getStatusCode() < 300)) {
							boolean success = isSuccess(response);
							if (success){
								AndroidLog.d(TAG, "request report success and delete zip file");
								deleteReportZipFile(reportParamsData);
							}
							else {
								onFailed(reportParamsData);
							}
						}
						else {
							AndroidLog.d(TAG, "request report failed and return http code = "+(response == null? -1 :response.getStatusLine().getStatusCode()));
							onFailed(reportParamsData);
						}
					}
					else {
						AndroidLog.d(TAG, "request report log zip File is null");
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		reportThread.setName("reportThread");
		reportThread.start();
	}
	
	/**
	 * Returns null when the params or file path are empty, or on any error while sending; callers
	 * treat null like a non-2xx status.
	 */
	private HttpResponse sendRequest(ReportParamsData reportParamsData){

		HttpResponse response = null;
		if (reportParamsData != null && !TextUtils.isEmpty(reportParamsData.getFilePath())) {
			HttpClient client = new DefaultHttpClient();
			
			//设置http协议版本
			client.getParams().setParameter("http.protocol.version", HttpVersion.HTTP_1_1);
			
			//设置连接超时时间
			client.getParams().setParameter("http.connection.timeout", 5*60 *1000);
			
			//设置请求数据超时时间
			client.getParams().setParameter("http.socket.timeout", 5*60 *1000);
			
			HttpPost requestPost = new HttpPost(REPORT_URL); 
			try {
				ArrayList parts = reportParamsData.getAllParts();
				
				File file = new File(reportParamsData.getFilePath());
				boolean fileExist = file.exists();
				boolean canRead = file.canRead();
				// The zip is added as part "appLog" only if it can be read; otherwise the request
				// goes out with the other parts alone.
				if (file != null && fileExist && canRead) {
					FilePart filePart = new FilePart("appLog", file);
					parts.add(filePart);
				}
				
				requestPost.setEntity(new MultipartEntity((Part[]) parts.toArray(new PartBase[parts.size()])));
				requestPost.addHeader("Charset", "utf-8");
				requestPost.addHeader("Connection", "Keep-Alive");
				response  = client.execute(requestPost);
				if (response.getEntity() != null) {
					// The body is buffered before the finally block shuts the connection manager
					// down, so isSuccess can still read it afterwards.
					response.setEntity(new BufferedHttpEntity(response.getEntity()));
				}
			} catch (Throwable e) {
				e.printStackTrace();
			} finally {
				client.getConnectionManager().shutdown();
			}
		}
		return response;
	}
	
	private boolean isSuccess(HttpResponse response){
		boolean isSuccess = false;
		if (response != null) {
			try {
				HttpEntity entity = response.getEntity();
				String result = EntityUtils.toString(entity, "utf-8");
				AndroidLog.d(TAG, "repost response = "+result);
				if (!TextUtils.isEmpty(result)) {
					JSONObject jsonObject = new JSONObject(result);
					int errCode = jsonObject.getInt("err_code");
					// err_code 200, or any code of 400 and above, returns true, so the caller
					// deletes the zip and queues no retry; any other code, a blank body or a parse
					// error returns false.
					if (errCode == 200 || errCode >= 400) {
						isSuccess = true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return isSuccess;
	}
	
	private void onFailed(ReportParamsData reportParamsData){
		AndroidLog.d(TAG, "ReportRequestHandler failed");
		saveReportData(reportParamsData);
	}
	
	/**
	 * Returns null when LogConsts.LOG_ROOT_DIR is empty; otherwise, for example, root
	 * "/sdcard/log" gives "/sdcard/log/report/".
	 */
	private String getReportRequestDirPath(){
		String rootDirPath = LogConsts.LOG_ROOT_DIR;
		String reportRequestDirPath = null;
		if (!TextUtils.isEmpty(rootDirPath)){
			reportRequestDirPath = rootDirPath+"/report/";
		}
		return reportRequestDirPath;
	}
	
	private File createNewReportFile(){
		File file = null;
		String reportRequestDirPath = getReportRequestDirPath();
		
		if (!TextUtils.isEmpty(reportRequestDirPath)) {
			File reportRequestDir = new File(reportRequestDirPath);
			if (reportRequestDir.exists()) {
				// A plain file holding the directory's name is removed so the directory can be
				// made.
				if (!reportRequestDir.isDirectory()) {
					reportRequestDir.delete();
					reportRequestDir.mkdirs();
				}
			}
			else {
				reportRequestDir.mkdirs();
			}
		}
		
		//生成非本次生成的文件名
		boolean exist = true;
		// Up to five names of the form month-day-hour-minute-second-number.report are tried; the
		// number is (int)(i + random*1000), e.g. i = 2 and random 0.5 give 502, so it lies in i to
		// i+999.
		for (int i = 0; i < 5; i++) {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd-HH-mm-ss-");
	    	String dateTime = simpleDateFormat.format(new Date(System.currentTimeMillis()));
	    	int randNum = (int) (i+Math.random()*1000);
	    	String reportFileName = dateTime + String.valueOf(randNum) + REPORT_REQUEST_SUFFIX;
	    	file = new File(reportRequestDirPath+"/"+reportFileName);
	    	if (!file.exists()) {
	    		exist = false;
	    		break;
    		}
		}
		
		// When all five names are taken the method returns null and saveReportData writes nothing.
		if (!exist){
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		else {
			file = null;
		}
		
		return file;
	}
	
	/**
	 * The file holds toByteArray output, which readParamsData turns back into params through
	 * ReportParamsData.unmarshall.
	 */
	private void saveReportData(ReportParamsData reportParamsData){
		if (reportParamsData != null) {
			File saveFile = createNewReportFile();
			
			if (saveFile != null && saveFile.exists() && saveFile.canWrite()) {
				FileOutputStream fileOutputStream = null;
				try {
					fileOutputStream = new FileOutputStream(saveFile);
					fileOutputStream.write(reportParamsData.toByteArray());
				} catch (Exception e) {
					e.printStackTrace();
				}
				finally {
					if (fileOutputStream != null) {
						try {
							fileOutputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}
	
	/**
	 * Does nothing unless more than the minimum retry interval, in minutes, has passed since the
	 * last pass; timeStamp is updated before the thread starts, so calls arriving meanwhile are
	 * skipped.
	 */
	public void checkFailedRequestQueue(){
		AndroidLog.d(TAG, "checkFailedRequestQueue");
		if (isOverCheckInterval()) {
			AndroidLog.d(TAG, "checkFailedRequestQueue OverCheckInterval");
			timeStamp = System.currentTimeMillis();
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					startCheck();
				}
			}).start();
		}
	}
	
	private void startCheck(){
		AndroidLog.d(TAG, "startCheck");
		String reportRequestDirPath = getReportRequestDirPath();
		if (!TextUtils.isEmpty(reportRequestDirPath)) {
			File reportRequestDir = new File(reportRequestDirPath);
			if (reportRequestDir.exists() && reportRequestDir.isDirectory()) {
				File[] reportFiles = reportRequestDir.listFiles();
				for (int i = 0; i < reportFiles.length; i++) {
					
					ReportParamsData reportParamsData = readParamsData(reportFiles[i]);
					if (reportParamsData != null) {
						// The saved file is deleted before the resend; a failure writes a new file
						// through onFailed that carries the raised retry count.
						reportFiles[i].delete();
						// Counts up to the limit are retried: with a limit of 3, stored counts 0
						// to 3 are resent, while a count of 4 drops the entry and deletes its zip.
						if (reportParamsData.getRetryTime() > LogConsts.getFeedbackRetryTimes()) {
							AndroidLog.i(TAG, "over retry time, retry="+reportParamsData.getRetryTime());
							deleteReportZipFile(reportParamsData);
						} else {
							reportParamsData.setRetryTime(reportParamsData.getRetryTime()+1);
							HttpResponse response = sendRequest(reportParamsData);
							if (response != null && (response.getStatusLine().getStatusCode() >= 200 && response.getStatusLine().getStatusCode() < 300)) {
								boolean success = isSuccess(response);
								if (success){
									AndroidLog.d(TAG, "retry success, delete zip file");
									deleteReportZipFile(reportParamsData);
								}
								else {
									onFailed(reportParamsData);
								}
							}
							else {
								AndroidLog.d(TAG, "request report failed and return http code = "+(response == null? -1 :response.getStatusLine().getStatusCode()));
								onFailed(reportParamsData);
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Removes only the zip named by the params; saved .report files are removed separately in
	 * startCheck.
	 */
	private void deleteReportZipFile(ReportParamsData params){
		if (params != null && !TextUtils.isEmpty(params.getFilePath())) {
			String zipFilePath = params.getFilePath();
			File file = new File(zipFilePath);
			if (file.exists()) {
				file.delete();
			}
		}
	}
	
	private ReportParamsData readParamsData(File file){
		ReportParamsData params = null;
		// Files without the .report suffix give null, which startCheck ignores, leaving those
		// files in place.
		if (file != null && file.exists() && file.canRead() && file.getName().endsWith(REPORT_REQUEST_SUFFIX)) {
			byte[] data = new byte[(int) file.length()];
			FileInputStream fileInputStream = null;
			try {
				fileInputStream = new FileInputStream(file);
				fileInputStream.read(data);
				params = ReportParamsData.unmarshall(data);
			} catch (Exception e) {
				e.printStackTrace();
			}
			finally {
				if (fileInputStream != null) {
					try {
						fileInputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		
		return params;
	}
	
	  private boolean isOverCheckInterval() {  
	        boolean isOver = false;  
	        // Integer division truncates to whole minutes: 10 min 59 s gives 10, which with an
	        // interval of 10 is not over, while 11 minutes is.
	        long time = (System.currentTimeMillis() - timeStamp) / (60*1000);  
	        if (time > LogConsts.getMinFeedbackRetryInteval()) {  
	            isOver = true;  
	        }  
	        return isOver;  
	    }  

	
}
