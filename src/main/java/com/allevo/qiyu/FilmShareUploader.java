/*
 * Posts a film review, with optional images, and stores it locally when posting fails.
 * requestUploadPolicy loads an upload policy, and onLoadFinish keeps it in movieEntity and builds
 * an OSS client from its temporary credentials, so the policy must have loaded before images are
 * sent or the share is saved as failed. submitFilmShare keeps the review, then either posts it at
 * once or has prepareImages re-save the images on a worker thread and message the handler, which
 * uploads each file. Upload callbacks count results: once every image succeeds the review is
 * posted with their URLs, otherwise saveFailedShare writes the feed item to the database. All
 * state lives in one shared instance, so each submission overwrites the previous one.
 */
package com.allevo.qiyu;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.common.mediaplayer.util.NetworkUtils;
import com.common.model.base.BaseModel;
import com.common.protocol.ErrorCode;
import com.common.system.NotifyManager;
import com.common.utils.CommonToast;
import com.allevo.qiyu.db.DbManager;
import com.allevo.qiyu.db.MovieCommentInfo;
import com.allevo.qiyu.ui.model.FilmCommentModel;
import com.allevo.qiyu.ui.model.FilmImgPolicyModel;
import com.allevo.qiyu.ui.model.entity.FilmImgMovieEntity;
import com.allevo.qiyu.ui.model.entity.FindFeedItem;
import com.allevo.qiyu.utils.Bimp;
import com.allevo.qiyu.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 影片分享上传器，上传影片分享截图和影评
 */
public class FilmShareUploader implements BaseModel.IModelListener {
	/**
	 * Posts the review; its picUrls is set just before each comment call, to an empty string
	 * without images or a JSON array of URLs with them.
	 */
	private FilmCommentModel recommendModel;// 影评数据模型
	/**
	 * Reset by the handler before each batch and raised under a lock on this instance from the
	 * upload callbacks, which may arrive on other threads.
	 */
	private int successCount;// 上传成功图片数
	private int failureCount;// 上传失败图片数
	/**
	 * Holds the caller's paths at first, then the listing of the saved image directory; entry i is
	 * uploaded under the policy's id at index i.
	 */
	private List<String> localPaths = new ArrayList<>();// 所有将要上传的图片本地路径
	/**
	 * Cleared per submission and filled only after every image has succeeded.
	 */
	private List<String> uploadedUrls = new ArrayList<>();// 所有已上传的图片线上路径
	private String content;
	private String movieId;
	/**
	 * When null, saveFailedShare writes nothing and sends no notification.
	 */
	private FindFeedItem feedItem;// 待提交的影评流条目
	private Context context;
	private static FilmShareUploader instance;
	private OSSClient ossClient;
	private FilmImgPolicyModel tokenModel;
	/**
	 * Set only by a successful policy load; supplies bucket, directory, ids, CDN URL, endpoint and
	 * credentials.
	 */
	private FilmImgMovieEntity movieEntity;

	public int uploadStatus;

	/**
	 * 获取影片分享上传器实例
	 */
	public static FilmShareUploader getInstance(Context $context) {
		// Double-checked creation: only the context passed on the first call is kept; later
		// contexts are ignored.
		if (instance == null) {
			synchronized (FilmShareUploader.class) {
				if (instance == null) {
					instance = new FilmShareUploader($context);
				}
			}
		}
		return instance;
	}

	/**
	 * 创建上传器并监听上传凭证的加载结果
	 */
	private FilmShareUploader(Context $context) {
		context = $context;
		tokenModel = new FilmImgPolicyModel();
		// Registering routes the policy result to onLoadFinish.
		tokenModel.register(this);
		recommendModel = new FilmCommentModel();
	}

	/**
	 * 请求图片上传凭证
	 */
	public void requestUploadPolicy() {
		// Returns before the policy arrives; the result comes through onLoadFinish.
		tokenModel.requestImgPolicy();
	}

	/**
	 * Created with the no-argument constructor, this handler runs on the looper of the thread that
	 * built the instance, so message 0 from the worker thread moves the upload start there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (NetworkUtils.isNetworkAvailable(context)) {
					// With no loaded policy, nothing is uploaded and the share is saved as failed.
					if (movieEntity != null) {
						// Counters start at zero so the totals below are compared against this
						// batch only.
						failureCount = 0;
						successCount = 0;
						// Object keys pair file i with id i, so the policy's id list needs at
						// least as many entries as localPaths; with dir "d" and ids ["x","y"] the
						// keys are "d/x.jpg" and "d/y.jpg".
						for (int i = 0; i < localPaths.size(); i++) {
							String objectKey = movieEntity.getData().getDir() + "/"
									+ movieEntity.getData().getIds().get(i) + ".jpg";
							Log.d("PutObject", "path=" + localPaths.get(i) + ",getBucketName="
									+ movieEntity.getData().getBucketName() + ",objectKey=" + objectKey
									+ ",drr.get(i)=" + localPaths.get(i));
							uploadImage(movieEntity.getData().getBucketName(), objectKey, localPaths.get(i));
						}
					} else {
						saveFailedShare("");
					}
				} else {
					saveFailedShare("");
				}
				break;
			}
		}
	};

	/**
	 * 在后台线程中处理图片并保存到本地目录，完成后通知 handler 开始上传
	 *
	 * @param frontPaths
	 *            原始图片本地路径
	 * @param dir
	 *            保存图片的目录名
	 */
	private void prepareImages(final List<String> frontPaths, final String dir) {
		// Each image is saved under SDPATH + dir, named after its file without extension;
		// "/a/pic.png" becomes "pic".
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (null != frontPaths) {
						for (int i = 0; i < frontPaths.size(); i++) {
							String path = frontPaths.get(i);
							FileUtils.saveBitmap(Bimp.getimage(path),
									"" + path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf(".")),
									dir + "/");
						}

						// The upload list is rebuilt from the directory itself, so it holds every
						// file present there, in the order listFiles returns, which need not match
						// frontPaths.
						File filePath = new File(FileUtils.SDPATH + dir);
						if (filePath != null) {
							File[] files = filePath.listFiles();
							localPaths.clear();
							if (files != null && files.length > 0) {
								for (int i = 0; i < files.length; i++) {
									localPaths.add(files[i].getPath());
								}
							}
						}
						// Hands off to the handler's thread to start the uploads.
						Message msg = handler.obtainMessage();
						msg.what = 0;
						handler.sendMessage(msg);
					}

				} catch (IOException e) {
					e.printStackTrace();
					// A failed image save is stored as a failed share with an empty message.
					saveFailedShare("");
				}
			}
		}).start();
	}

	/**
	 * 上传电影分享图片与影评
	 *
	 * @param frontPaths
	 *            上传图片本地路径
	 * @param $content
	 *            影评
	 * @param $movieId
	 *            影片资源id
	 * @param feedItem
	 *            影评流条目
	 * @param localBitmapLength
	 *            未使用
	 */
	public void submitFilmShare(List<String> frontPaths, String $content, String $movieId, FindFeedItem feedItem,
			int localBitmapLength) {
		Log.d("PutObject", "list.size=" + frontPaths.size());
		this.feedItem = feedItem;
		uploadedUrls.clear();
		localPaths.clear();
		// Replaced by prepareImages with the paths of the re-saved copies.
		localPaths.addAll(frontPaths);// 上传图片本地路径
		content = $content;// 影评
		movieId = $movieId;// 影片资源id
		// The creation time names the image directory, so 12345 gives FileUtils.SDPATH + "12345".
		long createDate = feedItem.getCreateDate();
		// With images the review waits for all uploads; without them it is posted at once with
		// empty picUrls.
		if (frontPaths != null && frontPaths.size() > 0) {
			prepareImages(frontPaths, createDate + "");
		} else {
			if (NetworkUtils.isNetworkAvailable(context)) {
				recommendModel.setPicUrls("");
				String tagId = "";
				String tagName = "";
				if (feedItem != null) {
					tagId = TextUtils.isEmpty(feedItem.getSubjectId()) ? "" : feedItem.getSubjectId();
					tagName = TextUtils.isEmpty(feedItem.getSubjectTitle()) ? "" : feedItem.getSubjectTitle();
					if (!TextUtils.isEmpty(feedItem.getSubjectTitle())) {
						// The subject is sent as a separate tag, so its "#title#" marker is
						// stripped from the text; title "Jazz" turns "#Jazz# great" into " great".
						content = content.replace("#" + feedItem.getSubjectTitle() + "#", "");
					}
				}
				// On success shows a toast, sends three notifications and deletes the local images
				// on a new thread; any other code is saved as a failed share with that code as its
				// message.
				recommendModel.comment(movieId, content, tagId, tagName, new FilmCommentModel.ResultCallback() {

					@Override
					public void onResult(int resultCode, FindFeedItem feedItem) {
						if (resultCode == ErrorCode.SUCCESS) {
							CommonToast.showToastShort(R.string.film_share_suc);
							// 上传成功,发送推荐完成事件
							NotifyManager.getInstance().notify("", "movie_film_recom_finish");
							// 发送电影推荐成功事件
							NotifyManager.getInstance().notify(feedItem, "film_recommend_suc_iswrite");
							// 发送刷新个人主页的影评页的事件
							NotifyManager.getInstance().notify(null, "mine_dynamic_refresh");

							new Thread(new Runnable() {
								@Override
								public void run() {
									FileUtils.delFile();
								}
							}).start();
						} else {
							// The result code, as text, becomes the stored comment error.
							saveFailedShare(resultCode + "");
						}
					}
				});
			} else {
				saveFailedShare("");
			}
		}
	}

	/**
	 * 上传图片到服务器
	 *
	 * @param bucketName
	 *            存储空间名
	 * @param objectKey
	 *            文件名
	 * @param filePath
	 *            本地路径
	 */
	private void uploadImage(String bucketName, String objectKey, String filePath) {
		// 构造上传请求
		PutObjectRequest put = new PutObjectRequest(bucketName, objectKey, filePath);
		ObjectMetadata metadata = new ObjectMetadata();
		// Every upload is tagged as a JPEG, whatever the source file's format.
		metadata.setContentType("image/jpg");// 格式设置为jpg上传
		put.setMetadata(metadata);
		// 上传过程中的进度回调函数
		put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
			@Override
			public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
				Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
			}
		});
		// 异步上传并设置回调函数
		ossClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
			@Override
			public void onSuccess(PutObjectRequest request, PutObjectResult result) {
				final int succeeded;
				final int finished;
				// Snapshots are taken under the lock so each callback tests a consistent total and
				// only one callback reaches each final count.
				synchronized (FilmShareUploader.this) {
					successCount += 1;// 成功图片数+1
					succeeded = successCount;
					finished = successCount + failureCount;
				}
				Log.d("PutObject", "onSuccess  successCount=" + succeeded);
				// Only the callback that brings successes to the batch size posts the review; URLs
				// come from the policy ids by index, so CDN "c", dir "d" and ids ["x"] give
				// "c/d/x.jpg".
				if (succeeded == localPaths.size()) {
					for (int i = 0; i < localPaths.size(); i++) {
						uploadedUrls.add(movieEntity.getData().getOssCdnUrl() + "/" + movieEntity.getData().getDir()
								+ "/" + movieEntity.getData().getIds().get(i) + ".jpg");
					}
					// JSONArray转换成String
					String picUrls = JSONArray.toJSON(uploadedUrls).toString();
					Log.d("PutObject", "JSONArray.toJSON=" + picUrls);
					recommendModel.setPicUrls(picUrls);
					String tagId = "";
					String tagName = "";
					if (feedItem != null) {
						tagId = TextUtils.isEmpty(feedItem.getSubjectId()) ? "" : feedItem.getSubjectId();
						tagName = TextUtils.isEmpty(feedItem.getSubjectTitle()) ? "" : feedItem.getSubjectTitle();
						if (!TextUtils.isEmpty(feedItem.getSubjectTitle())) {
							content = content.replace("#" + feedItem.getSubjectTitle() + "#", "");
						}
					}
					// 调用接口，图片全部上传完毕
					recommendModel.comment(movieId, content, tagId, tagName, new FilmCommentModel.ResultCallback() {
						@Override
						public void onResult(int resultCode, FindFeedItem feedItem) {
							if (resultCode == ErrorCode.SUCCESS) {
								CommonToast.showToastShort(R.string.film_share_suc);
								// 上传成功,发送推荐完成事件
								NotifyManager.getInstance().notify("", "movie_film_recom_finish");
								// 发送电影推荐成功事件
								NotifyManager.getInstance().notify(feedItem, "film_recommend_suc_iswrite");
								// 发送刷新个人主页的影评页的事件
								NotifyManager.getInstance().notify(null, "mine_dynamic_refresh");

								// Unlike the no-image path, local files are deleted on the
								// callback's own thread.
								FileUtils.delFile();
							} else {
								saveFailedShare(resultCode + "");
							}
						}
					});

				} else {
					// 失败图片数+成功图片数==上传总图片数，保存
					if (finished == localPaths.size()) {
						saveFailedShare("");
					}
				}

			}

			@Override
			public void onFailure(PutObjectRequest request, ClientException clientExcepion,
					ServiceException serviceException) {
				final int finished;
				synchronized (FilmShareUploader.this) {
					failureCount += 1;// 失败图片数+1
					finished = successCount + failureCount;
				}
				Log.d("PutObject", "onFailure failureCount=" + failureCount);
				// 所有图片上传完毕
				if (finished == localPaths.size()) {
					saveFailedShare("");
				}

			}
		});
	}

	/**
	 * 保存失败的影评
	 */
	private void saveFailedShare(String resultMsg) {
		if (feedItem != null) {
			MovieCommentInfo commentInfo = new MovieCommentInfo();
			// The record is keyed by the feed item's id and holds the whole item, with its comment
			// error, serialized by Gson.
			commentInfo.setId(feedItem.getId());
			feedItem.setCommentError(resultMsg);
			com.google.gson.Gson gson = new com.google.gson.Gson();
			String json = gson.toJson(feedItem);
			Log.d("PutObject", "PutObject  json=" + json);
			commentInfo.setJson(json);
			commentInfo.setCreateDate(feedItem.getCreateDate() + "");
			DbManager.getInstance(context).insertMovieComment(commentInfo);
			NotifyManager.getInstance().notify("", "film_recommend_send_failure");
		}
	}

	@Override
	public void onLoadFinish(BaseModel model, int returnCode, String message, boolean expired,
			boolean hasMore, boolean unmodified) {
		// Any other code leaves the previous policy and client in place.
		if (returnCode == ErrorCode.SUCCESS) {
			movieEntity = tokenModel.getMovieEntity();
			if (movieEntity != null) {
				Log.d("a", "mFilmImgMovieEntity.getData().getAccessKeyId()="
						+ movieEntity.getData().getAccessKeyId());
				// Temporary credentials: access key id, secret and security token from the policy.
				OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(
						movieEntity.getData().getAccessKeyId(), movieEntity.getData().getAccessKeySecret(),
						movieEntity.getData().getSecurityToken());
				ClientConfiguration conf = new ClientConfiguration();
				// Connections and socket reads time out after 15 seconds; up to 8 requests run at
				// once and each failure is retried at most twice.
				conf.setConnectionTimeout(15 * 1000); // 连接超时
				conf.setSocketTimeout(15 * 1000); // socket超时
				conf.setMaxConcurrentRequest(8); // 最大并发请求数
				conf.setMaxErrorRetry(2); // 失败后最大重试次数
				ossClient = new OSSClient(context, movieEntity.getData().getEndPoint(), credentialProvider, conf);
			}
		}
	}
}
