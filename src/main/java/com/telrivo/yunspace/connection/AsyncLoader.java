/*
 * Singleton that fetches bitmaps and book extra data over the network and keeps them in memory
 * maps. Image requests for the same URL are coalesced: the first caller starts a request, and
 * later callers only append a holder to that URL's waiting list. When the request ends, a message
 * to loadImageHandler notifies every waiting callback and removes the list. Bitmaps are held
 * through soft references, so memory pressure can clear them, and the URL is then fetched again.
 */
package com.telrivo.yunspace.connection;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.telrivo.connect.interfaces.CallBackFace;
import com.telrivo.connect.request.DefaultProperty;
import com.telrivo.connect.service.ConnCallBack;
import com.telrivo.yunspace.connection.property.ISBN;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 图片加载类，异步加载图片 图片加载完成后调用
 *
 * @see ImageCallback
 */
public class AsyncLoader {
    private volatile static AsyncLoader asyncloader = null;

    /**
     * URL to soft reference; an entry can outlive its bitmap once the reference is cleared.
     */
    private Map<String, SoftReference<Bitmap>> imageCache = null;
    /**
     * ISBN to data; a null value marks a request that was started and has not yet succeeded.
     */
    private Map<String, com.telrivo.yunspace.domain.BookAdditional> additionCache = null;

    /**
     * URL to the callbacks waiting on its single in-flight request; a non-empty list means a
     * request is already running.
     */
    private Map<String, List<ImageLoadHold>> onLoadHoldMapCache = null;

    /**
     * Bound to the looper of the thread that first creates the singleton, so network results
     * posted from request callbacks reach image callbacks on that thread.
     */
    final Handler loadImageHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message message) {
            ImageInfo imageInfo = (ImageInfo) message.obj;
            List<ImageLoadHold> onLoadHoldList = onLoadHoldMapCache.get(imageInfo.imageUrl);
            switch (message.what) {
                case ImageCallback.BITMAP_LOAD_SUCCESS:
                    if (onLoadHoldList != null && onLoadHoldList.size() != 0) {
                        for (ImageLoadHold loadHold : onLoadHoldList) {
                            loadHold.callback.imageLoaded(imageInfo.bitmap, loadHold.tag);
                        }
                    }

                    break;
                case ImageCallback.BITMAP_LOAD_FALSE:
                    if (onLoadHoldList != null && onLoadHoldList.size() != 0) {
                        for (ImageLoadHold loadHold : onLoadHoldList) {
                            loadHold.callback.imageloadedfalse(loadHold.tag);
                        }
                    }

                    break;
                default:
                    break;
            }
            // After every waiting callback is told, the list and its entry are dropped, so the
            // next loadBitmap for that URL starts a fresh request.
            onLoadHoldList.clear();
            onLoadHoldMapCache.remove(imageInfo.imageUrl);
            return true;
        }

    });

    private AsyncLoader() {
        imageCache = new HashMap<String, SoftReference<Bitmap>>();
        onLoadHoldMapCache = new HashMap<String, List<ImageLoadHold>>();
        additionCache = new HashMap<String, com.telrivo.yunspace.domain.BookAdditional>();
    }

    /**
     * Double-checked lazy creation; the volatile field makes the fully built instance visible to
     * other threads.
     */
    public static AsyncLoader getAsyncloader() {
        if (asyncloader == null) {
            synchronized (Appendable.class) {
                if (asyncloader == null)
                    asyncloader = new AsyncLoader();
            }
        }
        return asyncloader;
    }

    /**
     * 根据url地址异步加载图片数据，返回图片
     *
     * @param imageUrl      : 图片的地址
     * @param tag           : 每张图片的唯一标记
     * @param reload        : true, 如果内存中存在图片， 直接返回; false, 不管内存中是否已有图片，重新加载返回;
     * @param imageCallback : 图片加载完成后回调的方法
     * @return 加载好的图片
     */
    public Bitmap loadBitmap(final String imageUrl, final String tag, Boolean reload, final ImageCallback imageCallback) {
        // Only when reload is true does a cached, still-live bitmap return at once. With false, or
        // with a cleared reference, the call takes the network path and answers through the
        // callback.
        if (reload && imageCache.containsKey(imageUrl)) {
            SoftReference<Bitmap> softReference = imageCache.get(imageUrl);
            Bitmap bitmap = softReference.get();
            if (bitmap != null) {
                return bitmap;
            }
        }

        // Example: three calls for one URL before the response arrives start one request and leave
        // three holders, so all three callbacks fire from that single response.
        List<ImageLoadHold> callBackList = onLoadHoldMapCache.get(imageUrl);
        if (callBackList == null || callBackList.size() == 0) {
            ConnRequest request = new ConnRequest();
            request.setURL(imageUrl);
            request.setRequestKey("autoAddress");
            ServiceConnect.getImageBitmap(request, new ConnCallBack<Bitmap>() {
                @Override
                public void onSuccess(Bitmap bitmap, int statusCode) {
                    ImageInfo info = new ImageInfo();
                    info.imageUrl = imageUrl;
                    info.bitmap = bitmap;
                    if (bitmap != null) {
                        imageCache.put(imageUrl, new SoftReference<Bitmap>(bitmap));
                        Message message = loadImageHandler.obtainMessage(ImageCallback.BITMAP_LOAD_SUCCESS, info);
                        loadImageHandler.sendMessage(message);
                    } else {
                        Message message = loadImageHandler.obtainMessage(ImageCallback.BITMAP_LOAD_FALSE, info);
                        loadImageHandler.sendMessage(message);
                    }
                }

                @Override
                public void onError(CallBackFace.ConnError err) {
                    ImageInfo info = new ImageInfo();
                    info.imageUrl = imageUrl;
                    Message message = loadImageHandler.obtainMessage(ImageCallback.BITMAP_LOAD_FALSE, info);
                    loadImageHandler.sendMessage(message);
                }
            });
        }
        if (callBackList == null) {
            callBackList = new ArrayList<ImageLoadHold>();
        }
        ImageLoadHold loadHold = new ImageLoadHold();
        loadHold.callback = imageCallback;
        loadHold.imageUrl = imageUrl;
        loadHold.tag = tag;
        callBackList.add(loadHold);
        onLoadHoldMapCache.put(imageUrl, callBackList);

        // Null means the image arrives later through the callback.
        return null;
    }

    public com.telrivo.yunspace.domain.BookAdditional loadBookAdditional(final String isbn, final String tag, Boolean reload,
                                                                        final BookAdditionalCallback callback) {
        com.telrivo.yunspace.domain.BookAdditional addtional = null;
        // With reload true and the key present, the cached value is returned without a request.
        // The value is null while an earlier request for the ISBN is pending, and no callback is
        // registered in that case.
        if (reload && additionCache.containsKey(isbn)) {
            addtional = additionCache.get(isbn);
        } else {
            // The null placeholder is stored before the request so that reload calls made
            // meanwhile find the key.
            additionCache.put(isbn, null);
            ConnRequest connRequest = new ConnRequest();
            connRequest.setRequestKey("bookAdditional");
            connRequest.setResetProperty(new ISBN(isbn));
            connRequest.addProperty(new DefaultProperty("returnType", "json"));
            ServiceConnect.getBookAdditional(connRequest, new ConnCallBack<com.telrivo.yunspace.domain.BookAdditional>() {
                @Override
                public void onSuccess(com.telrivo.yunspace.domain.BookAdditional info, int statusCode) {
                    if (info != null) {
                        // Delivered directly from the request callback, not through
                        // loadImageHandler as images are.
                        callback.additionalLoaded(info, tag);
                        additionCache.put(isbn, info);
                    } else {
                        // A null result drops the placeholder without calling either callback
                        // method, so a later call retries.
                        additionCache.remove(isbn);
                    }
                }

                @Override
                public void onError(CallBackFace.ConnError err) {
                    additionCache.remove(isbn);
                    callback.additionalfalse(tag);
                }
            });
        }

        return addtional;
    }

    /**
     * ImageInfo 类封装， 记录每次异步请求 图片地址和bitmap
     */
    private class ImageInfo {
        public String imageUrl;// 图片地址
        public Bitmap bitmap;// 异步加载完成的的到的图片
    }

    /**
     * 记录回调需要的参数
     */
    private class ImageLoadHold {
        public ImageCallback callback;// 接口回调
        public String imageUrl;
        public String tag;
    }

    public interface ImageCallback {

        int BITMAP_LOAD_SUCCESS = 0x0;// 图片读取成功
        int BITMAP_LOAD_FALSE = 0x1;// 图片读取失败

        /**
         * 图片加载完成后回调参数 ： {@link #BITMAP_LOAD_SUCCESS} ;{@link #BITMAP_LOAD_FALSE}
         *
         * @param bitmap : 图片加载好的的Bitmap
         * @param tag    : 此张图片的唯一标识
         */
        void imageLoaded(Bitmap bitmap, String tag);

        /**
         * 图片加载失败时的回调
         */
        void imageloadedfalse(String tag);

    }

    public interface BookAdditionalCallback {

        int LOAD_SUCCESS = 0;
        int LOAD_FALSE = 1;

        void additionalLoaded(com.telrivo.yunspace.domain.BookAdditional bookAdditional, String tag);

        void additionalfalse(String tag);
    }
}
