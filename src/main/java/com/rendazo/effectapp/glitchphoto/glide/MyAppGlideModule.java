/*
 * Configures Glide to load URLs through an OkHttp client with 5-second timeouts and a 200 MiB
 * internal disk cache, and reports download progress per URL. An interceptor wraps each response
 * body in ProgressResponseBody, whose source counts bytes as Glide reads them and passes running
 * totals to ProgressDispatcher. The dispatcher looks up the ProgressCallback registered under the
 * exact URL string through addProgressListener, skips updates that stay within the same percent
 * step, and posts the rest to the main thread. Registration has to happen before the load starts,
 * and the listener is removed once bytes read reach the total.
 */
package com.rendazo.effectapp.glitchphoto.glide;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

@GlideModule
public class MyAppGlideModule extends AppGlideModule {

    // Информаци о листенерах
    private interface UrlProgressListener {
        void onProgress(HttpUrl url, long bytesRead, long totalBytes);
    }


    // публичный ProgressCallback
    public interface ProgressCallback {
        /**
         * Runs on the main thread with the bytes read so far and the body's content length, which
         * OkHttp gives as -1 when unknown.
         */
        void update(long bytesRead, long expectedSize);

        // шаг процента, с которым сообщается прогресс
        float getPercentScale();
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // Only one dispatcher is built here, but its listener maps are static, so
        // addProgressListener reaches it without holding a reference.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.SECONDS)
                .addInterceptor(createProgressInterceptor(new ProgressDispatcher()))
                .build();

        // Replacing the GlideUrl loader sends every Glide URL load through this client, and so
        // through the progress interceptor.
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(client));
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        super.applyOptions(context, builder);

       // 209715200 bytes is 200 MiB, kept in the app's internal cache directory.
       builder.setDiskCache(new InternalCacheDiskCacheFactory(context, 209715200));

    }

    private static Interceptor createProgressInterceptor(final UrlProgressListener listener) {
        return new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                okhttp3.Request request = chain.request();
                // The body is wrapped after proceed, so progress covers reading the body, not
                // connecting or receiving headers.
                okhttp3.Response response = chain.proceed(request);
                return response.newBuilder()
                        .body(new ProgressResponseBody(request.url(), response.body(), listener))
                        .build();
            }
        };
    }

    public static void addProgressListener(String url, ProgressCallback callback) {
        ProgressDispatcher.addListener(url, callback);
    }

    public static void removeProgressListener(String url) {
        ProgressDispatcher.removeListener(url);
    }

    private static class ProgressResponseBody extends ResponseBody {
        private final HttpUrl url;
        private final ResponseBody originalBody;
        private final UrlProgressListener listener;
        private BufferedSource bufferedSource;

        ProgressResponseBody(HttpUrl url, ResponseBody originalBody, UrlProgressListener listener) {
            this.url = url;
            this.originalBody = originalBody;
            this.listener = listener;
        }

        private Source wrapWithProgress(Source source) {
            return new ForwardingSource(source) {
                long totalBytesRead = 0L;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long bytesRead = super.read(sink, byteCount);
                    // End of stream (-1) sets the running total to the content length, so the last
                    // report matches it: a 1000-byte body read as 400, 400 and 200 reports 400,
                    // 800, 1000, then 1000 again.
                    long fullLength = originalBody.contentLength();
                    if (bytesRead == -1) {
                        totalBytesRead = fullLength;
                    } else {
                        totalBytesRead += bytesRead;
                    }
                    listener.onProgress(url, totalBytesRead, fullLength);
                    return bytesRead;
                }
            };
        }

        @Override
        public MediaType contentType() {
            return originalBody.contentType();
        }

        @Override
        public long contentLength() {
            return originalBody.contentLength();
        }

        @Override
        public BufferedSource source() {
            try {
                // Built once so repeated source() calls share one counting stream; if wrapping
                // throws, the field stays null and null is returned.
                if (bufferedSource == null) {
                    bufferedSource = Okio.buffer(wrapWithProgress(originalBody.source()));
                }
            } catch (Exception ignore) {
            }
            return bufferedSource;
        }
    }

    /**
     * Диспетчер, передающий события прогресса подписчикам по URL
     */
    private static class ProgressDispatcher implements UrlProgressListener {
        /**
         * Keys are the strings given to addProgressListener and must equal HttpUrl.toString()
         * exactly for a callback to fire; the map is synchronized because network threads and
         * callers touch it concurrently.
         */
        private static final Map<String, ProgressCallback> listeners = Collections.synchronizedMap(new HashMap<>());

        // Корзина для хранения последнего процентного значения.
        // Потребуется вызывать обратный вызов, только если процент изменился
        // избежать уведомления о потоке пользовательского интерфейса
        private static final Map<String, Long> lastPercents = Collections.synchronizedMap(new HashMap<>());

        // Обработчик событий потока пользовательского интерфейса
        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        ProgressDispatcher() {
        }

        // Добавить слушателя для URL
        static void addListener(String key, ProgressCallback listener) {
            listeners.put(key, listener);
        }

        static void removeListener(String key) {
            listeners.remove(key);
            lastPercents.remove(key);
        }

        // Проверить нужно ли выполнять обновление или нет
        private boolean shouldNotify(String key, long bytesRead, long totalBytes, float percentScale) {
            // A scale of 0, zero bytes read and exact completion always notify, bypassing the step
            // check.
            if (percentScale == 0 || bytesRead == 0 || totalBytes == bytesRead) {
                return true;
            }
            Long lastPercent = lastPercents.get(key);
            // Новое значение процента
            long newPercent = (long) (bytesRead * 100f / totalBytes / percentScale);

            if (lastPercent != null && newPercent == lastPercent) {
                return false;
            }

            // Сохранить новое значение процента
            lastPercents.put(key, newPercent);
            return true;
        }

        @Override
        public void onProgress(HttpUrl url, final long bytesRead, final long totalBytes) {


            final String key = url.toString();
            final ProgressCallback callback = listeners.get(key);
            if (callback == null) {
                // никого не слушает. сиди тихо(c)
                return;
            }


            // Completion also clears the stored percent, yet the callback already fetched above
            // still gets this final update.
            if (totalBytes <= bytesRead) {
                // Завершение, уберите слушателя
                removeListener(key);
            }

            if (shouldNotify(key, bytesRead, totalBytes, callback.getPercentScale())) {
                // bytesRead and totalBytes are final, so the posted Runnable reports the numbers
                // from this read.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.update(bytesRead, totalBytes);
                    }
                });
            }
        }
    }
}
