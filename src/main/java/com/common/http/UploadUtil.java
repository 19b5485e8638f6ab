/*
 * Sends multipart HTTP POST uploads from background threads and delivers each outcome to a
 * caller's callback on the main thread. The three public entry points cover different cases: one
 * file to the fixed save URL, text parameters plus several files to a given URL, and text
 * parameters plus one image to a given URL, where the last one also updates the stored user
 * profile. Before upload, files given by path are downscaled and re-encoded into numbered JPEG
 * temp files in the cache directory. Every result goes through sendResultToCallback, which first
 * deletes the cache directory's files and then posts the result through the shared main-thread
 * Handler.
 */
package com.common.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.common.utils.FileUtil;
import com.common.utils.PrefrencesUtils;
import com.common.utils.Utils;
import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.ui.entity.login.User;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传文件至Server的方法
 */
public class UploadUtil {
	
	/**
	 * Static and replaced by every upload call; a worker thread reports to the callback passed to
	 * its own call.
	 */
	private static Handler mHandler;
	private static final String TAG = "uploadFile";
	private static final int TIME_OUT = 30 * 1000; // 超时时间
	private static final String CHARSET = "utf-8"; // 设置编码
	private static simpleOprationCallback mCallback;
	/**
	 * Holds a one-element array with the callback of the call that started the current worker
	 * thread, so a worker still reports to its own caller after a later call has overwritten
	 * mCallback.
	 */
	private static final ThreadLocal<simpleOprationCallback[]> sWorkerCallback = new ThreadLocal<simpleOprationCallback[]>();
	/**
	 * Created once per process and shared by every request; it is passed to MultipartEntity and
	 * also written into the hand-set Content-Type header, so both must use this same value.
	 */
	private static final String BOUNDARY = UUID.randomUUID().toString(); // 边界标识 随机生成
	private static final String PREFIX = "--", LINE_END = "\r\n";
	private static final String CONTENT_TYPE = "multipart/form-data"; // 内容类型
	/**
	 * Used only by the single-file upload; the other uploads post to the URL their caller passes
	 * in.
	 */
	private static final String RequestURL = CgiPrefix.MIME_SAVE;
	
	/**
	 * When true, every path given to the toUploadFile overloads is replaced by a recompressed temp
	 * JPEG copy; toUploadImageFile sends its File unchanged regardless.
	 */
	private static boolean isNeedCompress = true;   // 是否需要对图片进行压缩
	
	/**
	 * Temp files are removed before the result is posted, so they are gone after every outcome,
	 * including success. onOprFinish runs on the main looper, and mHandler must already be set,
	 * which each public entry does first.
	 */
	private static void sendResultToCallback(final boolean success,final String result){
		cleanTempFiles();
		final simpleOprationCallback[] own = sWorkerCallback.get();
		// Validation failures run on the caller's thread, where the ThreadLocal is normally empty,
		// so they fall back to the mCallback that was just assigned.
		final simpleOprationCallback callback = own != null ? own[0] : mCallback;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (callback != null){
					if (success)
						callback.onOprFinish(true, result);
					else
						callback.onOprFinish(false, result);
				}
			}
		});
	}
	
	/**
	 * A null or empty path fails at once without starting a thread, though the callback still
	 * fires later through the main-thread Handler; otherwise the upload runs on a new thread.
	 */
	public static void uploadFile(final String file_path,
			final simpleOprationCallback callback){
		mHandler = new Handler(Looper.getMainLooper());
		mCallback = callback;
		
		if (file_path == null || file_path.length() == 0){
			sendResultToCallback(false,"错误的图片路径");
			return;
		}
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Bound before any upload work, so every sendResultToCallback call from this
				// thread picks this call's callback.
				sWorkerCallback.set(new simpleOprationCallback[]{callback});
				toUploadFile(file_path);
			}
		}).start();
	}
	
	/**
	 * params and pathList must be non-null because size() is called on both; the call is rejected
	 * only when both are empty, so either one alone may be empty.
	 */
	public static void uploadMutiFile(final String url,final HashMap<String, String> params,final ArrayList<String> pathList,
			final simpleOprationCallback callback){
		mHandler = new Handler(Looper.getMainLooper());
		mCallback = callback;
		
		if (Utils.isEmpty(url)){
			sendResultToCallback(false,"错误的请求地址");
			return;
		}
		if (params.size() == 0 && pathList.size() == 0){
			sendResultToCallback(false,"错误的参数");
			return;
		}
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				sWorkerCallback.set(new simpleOprationCallback[]{callback});
				toUploadFile(url, params, pathList);
			}
		}).start();
	}
	
	/**
	 * params must be non-empty, but file may be null, in which case only the text parameters are
	 * sent.
	 */
	public static void uploadMutiImageFile(final String url,final HashMap<String, String> params,final File file,
			final simpleOprationCallback callback){
		mHandler = new Handler(Looper.getMainLooper());
		mCallback = callback;
		
		if (Utils.isEmpty(url)){
			sendResultToCallback(false,"错误的请求地址");
			return;
		}
		if (params.size() == 0){
			sendResultToCallback(false,"错误的参数");
			return;
		}
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				sWorkerCallback.set(new simpleOprationCallback[]{callback});
				toUploadImageFile(url, params, file);
			}
		}).start();
	}
	
	/**
	 * Adds the possibly compressed file as the "attach" part and posts it to RequestURL. A 200
	 * response is parsed as JSON: for example {"code":0,"prompt":"ok","output":{"avatar":"a.jpg"}}
	 * gives onOprFinish(true, "a.jpg"), while a non-zero code reports prompt as the failure text.
	 */
	private static void toUploadFile(String pathToOurFile) { 
       HttpClient httpclient = new DefaultHttpClient(); 
       String newFilePath=pathToOurFile;
       httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1); 
       
       HttpPost httppost = new HttpPost(RequestURL); 
       if(isNeedCompress){
    	   newFilePath=bitmapToFile(pathToOurFile);
       }
       File file = new File(newFilePath);
       MultipartEntity mpEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, BOUNDARY, Charset.forName(CHARSET));
       
       //添加上传文件
       try{
	       FileBody fileBody = new FileBody(file);
	       mpEntity.addPart("attach",fileBody);
       }catch(Exception e){
    	   sendResultToCallback(false,"添加文件失败");
    	   httpclient.getConnectionManager().shutdown();
    	   return;
       }
       httppost.setEntity(mpEntity); 
       httppost.addHeader("Charset", CHARSET);
       httppost.addHeader("Connection", "Keep-Alive");
       // The header carries the same BOUNDARY as the entity, so the separators the server reads
       // match those written in the body.
       httppost.addHeader("Content-Type", "multipart/form-data;boundary="+BOUNDARY);
       httppost.addHeader("User-Agent", HttpHelper.userAgent);
      try {
    	  HttpResponse response = httpclient.execute(httppost);
          // Only status 200 is parsed; any other status gives the generic upload-failure message.
          if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){ 
              HttpEntity resEntity = response.getEntity();
              if(resEntity != null) { 
            	  String json = EntityUtils.toString(resEntity, CHARSET);
            	  try {
            		  JSONObject jsonObject = new JSONObject(json);
                      // getInt and getString throw JSONException when a key is missing, and that
                      // lands in the catch below as a parse failure.
                      int code = jsonObject.getInt("code");
                      String errStr = jsonObject.getString("prompt");
                      if (code == 0) {
                    	  JSONObject outputObject = jsonObject.getJSONObject("output");
                    	  if (outputObject != null){
                    		  String path = outputObject.getString("avatar");
                        	  sendResultToCallback(true, path);
                    	  }else{
                    		  sendResultToCallback(false, errStr);
                    	  }
                      }else{
                    	  sendResultToCallback(false, errStr);
                      }
				} catch (Exception e) {
					sendResultToCallback(false, "解析上传结果失败");
				}
            } 
              if (resEntity != null) { 
                  resEntity.consumeContent(); 
              } 
          }else{
        	  sendResultToCallback(false, "上传失败");
         }
           httpclient.getConnectionManager().shutdown();
	} catch (ClientProtocolException e) {
		 sendResultToCallback(false, "上传失败");
	} catch (IOException e) {
		 sendResultToCallback(false, "上传失败");
	} finally {
		 httpclient.getConnectionManager().shutdown();
	}
  }
	
    /**
     * Each map entry becomes a UTF-8 text part, and each path becomes a file part under the
     * repeated name "attach[]". On code 0 the value of output.id is the success result; otherwise
     * prompt is reported.
     */
    private static void toUploadFile(String url,HashMap<String, String> params,ArrayList<String> pathList) {
         HttpClient httpclient = new DefaultHttpClient();
         String newFilePath="";
         httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);

         HttpPost httppost = new HttpPost(url);
         MultipartEntity mpEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, BOUNDARY, Charset.forName(CHARSET));
         
         try {
        	//添加请求参数
        	 String key = "";
             // HashMap iteration order is unspecified, so the order of the text parts in the body
             // is not fixed.
             for (Map.Entry<String, String> entry : params.entrySet()) {
            	key = entry.getKey();
                mpEntity.addPart(key, new StringBody(entry.getValue(),Charset.forName(CHARSET)));
             }
             
             //添加上传文件
             File file;
             for (String path : pathList) {
            	 newFilePath=path;
            	 if(isNeedCompress){
            		 // Each path gets its own temp file, because getSeqPath skips names that
            		 // earlier iterations already created; for example, with temp1.jpeg present
            		 // the next image goes to temp2.jpeg.
            		 newFilePath=bitmapToFile(path); 
            	 }
            	 file = new File(newFilePath);
            	 mpEntity.addPart("attach[]", new FileBody(file));
			}
		 } catch (UnsupportedEncodingException e) {
			 sendResultToCallback(false, "添加文件失败");
			 httpclient.getConnectionManager().shutdown();
			return;
		 }
         httppost.setEntity(mpEntity);
         httppost.addHeader("Charset", CHARSET);
         httppost.addHeader("Connection", "Keep-Alive");
         httppost.addHeader("Content-Type", "multipart/form-data;boundary="+BOUNDARY);
         httppost.addHeader("User-Agent", HttpHelper.userAgent);
         
        try {
           HttpResponse response = httpclient.execute(httppost);
           if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
               HttpEntity resEntity = response.getEntity();
               if(resEntity != null) {
            	  String json = EntityUtils.toString(resEntity, CHARSET);
            	  try {
					JSONObject jsonObject = new JSONObject(json);
					int code = jsonObject.getInt("code");
	               	String errStr = jsonObject.getString("prompt");
	               	if (code == 0) {
	               		JSONObject outputObject = jsonObject.getJSONObject("output");
	               		if (outputObject != null){
	               			String id = outputObject.getString("id");
	                   	    sendResultToCallback(true, id);
	               		}else{
	               			sendResultToCallback(false, errStr);
	               		}
	               	}else{
	               		sendResultToCallback(false, errStr);
	               	}
				} catch (Exception e) {
					sendResultToCallback(false, "解析结果失败");
					System.out.println("-----------e----"+e);
				}
               }
                 if (resEntity != null) {
                     resEntity.consumeContent();
                 }
             }else{
           	     sendResultToCallback(false, "上传失败");
            }
              httpclient.getConnectionManager().shutdown();
   	} catch (ClientProtocolException e) {
   		 sendResultToCallback(false, "上传失败");
   	} catch (IOException e) {
   		 sendResultToCallback(false, "上传失败");
   	} finally {
   		 httpclient.getConnectionManager().shutdown();
   	}
   }
    
    /**
     * Sends the parameters and an optional "file" part with the login cookie, and reads retCode
     * and retMsg instead of code and prompt. On success retMsg is passed back as the result value,
     * not an id or path.
     */
    private static void toUploadImageFile(String url,HashMap<String, String> params,File imageFile) {
        HttpClient httpclient = new DefaultHttpClient();
        httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);

        HttpPost httppost = new HttpPost(url);
        MultipartEntity mpEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, BOUNDARY, Charset.forName(CHARSET));
        
        try {
       	//添加请求参数
       	 String key = "";
        for (Map.Entry<String, String> entry : params.entrySet()) {
       	key = entry.getKey();
           mpEntity.addPart(key, new StringBody(entry.getValue(),Charset.forName(CHARSET)));
        }
        
        //添加上传文件
        if (imageFile != null){
            mpEntity.addPart("file",new FileBody(imageFile));	
        }
		} catch (Exception e) {
			sendResultToCallback(false, "添加文件失败");
			httpclient.getConnectionManager().shutdown();
			return;
		}
        httppost.setEntity(mpEntity);
        httppost.addHeader("Charset", CHARSET);
        httppost.addHeader("Connection", "Keep-Alive");
        httppost.addHeader("Content-Type", "multipart/form-data;boundary="+BOUNDARY);
        httppost.addHeader("User-Agent", HttpHelper.userAgent);
        // Only this upload attaches the LoginManager cookie; the other two send no Cookie header.
        httppost.addHeader("Cookie", LoginManager.getInstance().getCookie());
        
       try {
          HttpResponse response = httpclient.execute(httppost);
          if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
              HttpEntity resEntity = response.getEntity();
              if(resEntity != null) {
           	  String json = EntityUtils.toString(resEntity, CHARSET);
           	System.out.println("----json------"+json);
           	  try {
					JSONObject jsonObject = new JSONObject(json);
					int code = jsonObject.getInt("retCode");		//服务器返回的结果
	               	String errStr = jsonObject.getString("retMsg");	//服务器返回的错误信息
	               	// userinfo and its four fields are read only when retCode is zero.
	               	if (code == 0) {
	               		JSONObject userinfoObj = jsonObject.getJSONObject("userinfo");
	               		String nickname = userinfoObj.getString("nickname");
	               		String sex = userinfoObj.getString("sex");
	               		String headImgUrl = userinfoObj.getString("headImgUrl");
	               		String signature = userinfoObj.getString("signature");
	                   	//修改本地的用户信息存储
	               		User user = LoginManager.getInstance().getOwnerInfo();
	                   	// The same four values are written both to preferences and to the
	                   	// in-memory owner User, so both copies hold the server's latest profile.
	                   	PrefrencesUtils.setValueToPrefrences("nickName", nickname);
	                   	PrefrencesUtils.setValueToPrefrences("sex", sex);
	                   	PrefrencesUtils.setValueToPrefrences("headImageUrl", headImgUrl);
	                   	PrefrencesUtils.setValueToPrefrences("signature", signature);
	                   	
	                   	user.setHeadImgUrl(headImgUrl);
	                   	user.setNickname(nickname);
	                   	user.setSignature(signature);
	                   	user.setSex(sex);
	                   	LoginManager.getInstance().setOwnerInfo(user);
	                   	sendResultToCallback(true, errStr);
	               	}else{
	               		sendResultToCallback(false, errStr);
	               	}
				} catch (JSONException e) {
					e.printStackTrace();
					sendResultToCallback(false, "解析结果失败");
				}
              }
                if (resEntity != null) {
                    resEntity.consumeContent();
                }
            }else{
          	     sendResultToCallback(false, "上传失败");
           }
             httpclient.getConnectionManager().shutdown();
  	} catch (ClientProtocolException e) {
  		 sendResultToCallback(false, "上传失败");
  	} catch (IOException e) {
  		 sendResultToCallback(false, "上传失败");
  	} finally {
  		 httpclient.getConnectionManager().shutdown();
  	}
  }
	
	/**
	 * Returns the smaller of the two rounded dimension ratios, or 1 when the image already fits.
	 * For example, height 3000 and width 2000 against 480x480 give heightRatio round(6.25)=6 and
	 * widthRatio round(4.17)=4, so the result is 4.
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options,int reqWidth, int reqHeight) {  
		// 源图片的高度和宽度  
		final int height = options.outHeight;  
		final int width = options.outWidth;  
		//计算缩小的倍数  
		int inSampleSize = 1;  
		// 也可根据需求对高宽比进行计算，进行缩小倍数inSampleSize  
		if (height > reqHeight || width > reqWidth) {  
			// 计算出实际宽高和目标宽高的比率  
			 final int heightRatio = Math.round((float) height / (float) reqHeight);  
			 final int widthRatio = Math.round((float) width / (float) reqWidth); 
			 // Picking the smaller ratio keeps the side that is closer to the target at or above
			 // about 480 pixels, rather than shrinking it below that size.
			 if (heightRatio < widthRatio){
				 inSampleSize = heightRatio;
			 }else{
				 inSampleSize = widthRatio;
			 }
	      }  
	      return inSampleSize;  
	 }  
		
	 /**
	  * Decodes the file twice: the first pass reads only the dimensions, and the second decodes
	  * pixels subsampled to a target near 480x480.
	  */
	 private static Bitmap getSmallBitmap(String filePath) {  
		 //宽高设置为480  
		int width = 480;  
		int height = 480;  
		BitmapFactory.Options options = new BitmapFactory.Options();  
		// With this flag set, decodeFile returns no bitmap but fills outWidth and outHeight, which
		// calculateInSampleSize reads.
		options.inJustDecodeBounds = true;  
		//此时只获取图片大小，并不读取数据  
		BitmapFactory.decodeFile(filePath, options);  
  
		options.inSampleSize = calculateInSampleSize(options, width, height);  
		options.inJustDecodeBounds = false;  
		return BitmapFactory.decodeFile(filePath, options);  
	 } 
	
	 /**
	  * Writes the downscaled image as a JPEG at quality 40 to a new numbered temp path and returns
	  * that path in every case. If decoding fails the file is still created but stays empty, and
	  * an IOException is only printed.
	  */
	 private static String bitmapToFile(String filePath){
		 
		 Bitmap bitmap = getSmallBitmap(filePath);
		 ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		 String tempPath = getSeqPath();
		 File fPath = new File(tempPath);
		 try {
			if (fPath.exists()){
				fPath.delete();
			}
			fPath.createNewFile();
			FileOutputStream fOut = new FileOutputStream(fPath);
			try {
			 if (bitmap != null && bitmap.compress(Bitmap.CompressFormat.JPEG, 40, fOut)){ //压缩
				 fOut.flush();
			 }
			} finally {
				 fOut.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		 return tempPath;
	 }
	 
	 /**
	  * Returns the first cache path named temp<i>.jpeg, for i counting from 1, that does not exist
	  * yet. The initial temp0 value is overwritten before any check, so with temp1 and temp2
	  * present the result is temp3.jpeg.
	  */
	 private static String getSeqPath(){
		String cacheDir = FileUtil.getCacheDir();
		String tempPath = cacheDir + "/temp0.jpeg";
		int i = 0;
		while(true){
			i ++;
			tempPath = cacheDir  +"/"+"temp" + i + ".jpeg";
			File file = new File(tempPath);
			if (file != null && file.exists()){
			}else{
				break;
			}
		}
		return tempPath;
	 }
	 
	 /**
	  * Deletes every regular file directly inside the cache directory, not only this class's temp
	  * JPEGs, while subdirectories are left in place.
	  */
	 private static void cleanTempFiles(){
		 String tempPath = FileUtil.getCacheDir();
		 File fileDir = new File(tempPath);
		 File[] files = fileDir.listFiles();
		 File file;
		 for (int i = 0;i < files.length;i ++){
			 file = files[i];
			 if (file.isFile()){
				 file.delete();
			 }
		 }
	 }
	
	/**
	 * respondJson holds whatever the path produces: the avatar path, an output id, the server
	 * message, or a local error text.
	 */
	public interface simpleOprationCallback{
		public void onOprFinish(boolean success, String respondJson);
	}
}
