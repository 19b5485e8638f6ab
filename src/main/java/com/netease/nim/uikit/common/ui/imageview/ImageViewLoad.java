/*
 * Loads images through Glide for views, bitmaps and disk pre-fetch. A singleton passes itself as
 * the Headers of each GlideUrl it builds, so remote requests carry a Referer built from the app's
 * version name. The view and bitmap loaders first repost themselves to the main thread through a
 * main-looper Handler. They then build a request with source disk caching and report the outcome
 * through OnLoadListener or ImageLoadListener. Glide load failures also pass the exception to
 * sendImgErrRequest.
 */
package com.netease.nim.uikit.common.ui.imageview;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.Headers;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

/**
 * 图片加载方法
 *
 */

public class ImageViewLoad implements Headers {

    /**
     * volatile lets the double-checked creation in getInstance hand other threads a fully
     * constructed object.
     */
    private static volatile ImageViewLoad instance;

    /**
     * Fallback used when a caller passes a null context to the bitmap loader or to the
     * six-argument loaders.
     */
    private Context mContext;

    /**
     * Remains null if the package lookup fails, and then appears as "null" in the Referer.
     */
    private String versionName;

    /**
     * Bound to the main looper so that calls made on other threads can be replayed on the main
     * thread.
     */
    private Handler mHandler;

    /**
     * The context of the first caller is kept; contexts passed on later calls are ignored.
     */
    public static ImageViewLoad getInstance(Context context) {
        if (instance == null) {
            synchronized (ImageViewLoad.class) {
                if (instance == null) {
                    instance = new ImageViewLoad(context);
                }
            }
        }
        return instance;
    }

    public ImageViewLoad(Context context) {
        mContext = context;
        mHandler = new Handler(Looper.getMainLooper());
        try {
            // Only versionName is read from the result. A NameNotFoundException is swallowed and
            // leaves versionName null.
            versionName = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
    }

    public void resumeRequests(Activity activity) {
        // Acts on the request manager Glide holds for this activity, so loads started with other
        // contexts are not resumed.
        Glide.with(activity).resumeRequests();
    }

    public void pauseRequests(Activity activity) {
        Glide.with(activity).pauseRequests();
    }

    /**
     * Blocks the calling thread until the 500x500 download completes. Errors are only printed, and
     * the downloaded file is not handed back.
     */
    public void loadPreImage(Context context, String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }

        // Passing this as Headers makes Glide call getHeaders for the request.
        GlideUrl glideUrl = new GlideUrl(imageUrl, this);
        FutureTarget<File> downloadTarget = Glide.with(context).load(glideUrl).downloadOnly(500, 500);

        File resultFile = null;
        try {
            resultFile = downloadTarget.get();// 同步加载到本地
        } catch (InterruptedException e) {
            e.printStackTrace();

        } catch (ExecutionException e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载图片为Bitmap并通过回调返回
     */
    public void loadImage(final Context context, final String imageUrl, final OnLoadListener onLoadListener) {
        // Off the main thread the call is queued and returns at once, so the listener fires later.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    loadImage(context, imageUrl, onLoadListener);
                }
            });
            return;
        }
        // Any exception while building the request is swallowed, and the listener is then told of
        // the failure.
        try {
            // A null context falls back to the one kept at construction.
            Context glideContext = context == null ? mContext : context;
            GlideUrl glideUrl = new GlideUrl(imageUrl, this);
            // Loads a bitmap at its original size into a target with no view. Returning false from
            // both callbacks leaves Glide's normal result handling in place.
            Glide.with(glideContext).load(glideUrl).asBitmap().listener(new com.bumptech.glide.request.RequestListener<GlideUrl, Bitmap>() {
                @Override
                public boolean onException(Exception e, GlideUrl model, Target<Bitmap> target, boolean isFirstResource) {
                    if (null != onLoadListener) {
                        onLoadListener.onLoadFinish(false, null);
                    }
                    sendImgErrRequest(e, context, imageUrl);
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, GlideUrl model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    if (null != onLoadListener) {
                        onLoadListener.onLoadFinish(true, resource);
                    }
                    return false; // normal handle
                }
            }).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
        } catch (Exception e) {
            // Errors thrown while the request is built report a failure, but they do not reach
            // sendImgErrRequest.
            if (null != onLoadListener) {
                onLoadListener.onLoadFinish(false, null);
            }
        }
    }

    public interface OnLoadListener {
        /**
         * success true comes with the loaded bitmap; false comes with null.
         */
        void onLoadFinish(boolean success, Bitmap bitmap);
    }

    @Override
    public Map<String, String> getHeaders() {
        // A new map is built for each request. If versionName is 1.0, the Referer path ends in
        // /1.0/2.
        Map<String, String> headers = new HashMap<>();
        String referer = "http://www.imagehost.example/" + versionName + "/2";
        headers.put("Referer", referer);
        return headers;
    }

    /**
     * android加载图片
     */
    public void loadImage(Context context, String imageUrl, ImageView imageView, int placeHolder) {
        // Passing 0 for errRes and null for the listener means no error image and no callback.
        loadImage(context, imageUrl, imageView, placeHolder, 0, null);
    }

    public void loadImage(Context context, String imageUrl, ImageView imageView) {
        loadImage(context, imageUrl, imageView, 0, 0, null);
    }

    public interface ImageLoadListener {
        void onImageLoadFinish(boolean success, Drawable drawable);
    }

    public void loadImage(Context context, String imageUrl, ImageView imageView, int placeHolder, ImageLoadListener imageHandler) {
        this.loadImage(context, imageUrl, imageView, placeHolder, 0, imageHandler);
    }

    /**
     * The empty-url check comes before the thread hop, so an empty or null url returns with no
     * callback on any thread.
     */
    public void loadImage(final Context context, final String imageUrl, final ImageView imageView, final int placeHolder, final int errRes, final ImageLoadListener imageHandler) {
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    loadImage(context, imageUrl, imageView, placeHolder, errRes, imageHandler);
                }
            });
            return;
        }
        // Strings without "http" anywhere, such as local paths, load at once on the main
        // thread. They get no placeholder, error image or listener.
        if (imageUrl.indexOf("http") == -1) {
            Glide.with(context).load(imageUrl).asBitmap().into(imageView);
            return;
        }

        // Matches ".gif" anywhere in the string, so a url such as /a.gif?s=1 also counts.
        final boolean isGif = imageUrl != null && imageUrl.contains(".gif");

        // Exceptions while building the request are swallowed, and imageHandler is then told of
        // the failure.
        try {
            DrawableTypeRequest<GlideUrl> glideRequest = Glide.with(context == null ? mContext : context).load(new
                    GlideUrl(imageUrl, this));
            if (isGif) {
                glideRequest.dontAnimate();
            }
            // Both callbacks return false, so Glide still applies the error image or the resource
            // to the view.
            glideRequest.diskCacheStrategy(DiskCacheStrategy.SOURCE).listener(new
                    com.bumptech.glide.request.RequestListener<GlideUrl, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, GlideUrl model, Target<GlideDrawable> target,
                                           boolean isFirstResource) {
                    if (null != imageHandler) {
                        imageHandler.onImageLoadFinish(false, null);
                    }
                    sendImgErrRequest(e, context, imageUrl);
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, GlideUrl model,
                                               Target<GlideDrawable> target, boolean isFromMemoryCache,
                                               boolean isFirstResource) {
                    if (null != imageHandler) {
                        imageHandler.onImageLoadFinish(true, resource);
                    }
                    return false; // normal handle
                }
            });
            // 0 means no placeholder. errRes is used only when positive, so 0 or a negative value
            // means no error image.
            if (placeHolder != 0) {
                glideRequest.placeholder(placeHolder);
                if (isGif) {
                    glideRequest.dontAnimate();
                }
            }
            if (errRes > 0) {
                glideRequest.error(errRes);
            }
            // crossFade fades the loaded drawable in over the placeholder.
            glideRequest.crossFade().into(imageView);
        } catch (Exception e) {
            if (null != imageHandler) {
                imageHandler.onImageLoadFinish(false, null);
            }
        }
    }

    /**
     * Loads into the view without animation; passing 0 for errRes means no error image.
     */
    public void loadImageNoAnimation(Context context, String imageUrl, ImageView imageView, int placeHolder, ImageLoadListener imageHandler) {
        this.loadImageNoAnimation(context, imageUrl, imageView, placeHolder, 0, imageHandler);
    }

    /**
     * Unlike loadImage there is no empty-url check and no path for non-http strings, so every url
     * goes through GlideUrl. Any exception raised while the request is built reaches the catch
     * block, and the handler gets a failure.
     */
    public void loadImageNoAnimation(final Context context, final String imageUrl, final ImageView imageView, final int placeHolder, final int errRes, final ImageLoadListener imageHandler) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    loadImageNoAnimation(context, imageUrl, imageView, placeHolder, errRes, imageHandler);
                }
            });
            return;
        }

        final boolean isGif = imageUrl != null && imageUrl.contains(".gif");

        try {
            DrawableTypeRequest<GlideUrl> glideRequest = Glide.with(context == null ? mContext : context).load(new
                    GlideUrl(imageUrl, this));
            if (isGif) {
                glideRequest.dontAnimate();
            }
            glideRequest.diskCacheStrategy(DiskCacheStrategy.SOURCE).listener(new
                    com.bumptech.glide.request.RequestListener<GlideUrl, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, GlideUrl model, Target<GlideDrawable> target,
                                           boolean isFirstResource) {
                    if (null != imageHandler) {
                        imageHandler.onImageLoadFinish(false, null);
                    }
                    sendImgErrRequest(e, context, imageUrl);
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, GlideUrl model,
                                               Target<GlideDrawable> target, boolean isFromMemoryCache,
                                               boolean isFirstResource) {
                    if (null != imageHandler) {
                        imageHandler.onImageLoadFinish(true, resource);
                    }
                    return false; // normal handle
                }
            });
            if (placeHolder != 0) {
                glideRequest.placeholder(placeHolder);
                if (isGif) {
                    glideRequest.dontAnimate();
                }
            }
            if (errRes > 0) {
                glideRequest.error(errRes);
            }
            // dontTransform skips the fit or crop Glide would otherwise derive from the
            // ImageView's scale type.
            glideRequest.dontAnimate().dontTransform().into(imageView);
        } catch (Exception e) {
            if (null != imageHandler) {
                imageHandler.onImageLoadFinish(false, null);
            }
        }
    }

    /**
     * Renders the stack trace between CRLF pairs. If e is null, the resulting NullPointerException
     * is caught and the fixed text is returned instead.
     */
    private String getErrorInfoFromException(Exception e) {
        try {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            return "\r\n" + sw.toString() + "\r\n";
        } catch (Exception e2) {
            return "bad getErrorInfoFromException";
        }
    }

    /**
     * Called from each Glide onException callback with the url that failed; it formats e with
     * getErrorInfoFromException.
     */
    private void sendImgErrRequest(Exception e, Context context, String imageUrl) {
        String errMsg = getErrorInfoFromException(e);

    }
}
