/*
 * Glide data fetcher that downloads an image URL with OkHttp and hands Glide the body as a stream.
 * loadData copies the URL and headers into a request, keeps Glide's callback and enqueues the call
 * with this object as the OkHttp callback, so onResponse or onFailure later reports the result to
 * Glide. The body and stream stay in fields so cleanup can close them once Glide is done, and
 * cancel stops a call still in flight.
 */
package app.http;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.HttpException;

import android.util.Log;

import com.bumptech.glide.load.data.DataFetcher;

import com.bumptech.glide.load.model.GlideUrl;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import com.bumptech.glide.Priority;

import com.bumptech.glide.util.ContentLengthInputStream;
import com.bumptech.glide.util.Preconditions;

public class OkHttpFetcher implements DataFetcher<InputStream>, Callback {
    private final Call.Factory callFactory;
    private final GlideUrl requestModel;
    private InputStream stream;
    private ResponseBody responseBody;
    private DataCallback<? super InputStream> callback;
    /**
     * Volatile so a cancel on another thread sees the call set by loadData.
     */
    private volatile Call call;

    public OkHttpFetcher(Call.Factory callFactory, GlideUrl requestModel) {
        this.callFactory = callFactory;
        this.requestModel = requestModel;
    }

    @Override
    public void loadData(Priority priority, final DataCallback<? super InputStream> callback) {
        Request.Builder requestBuilder = new Request.Builder().url(requestModel.toStringUrl());
        for (Map.Entry<String, String> headerEntry : requestModel.getHeaders().entrySet()) {
            String key = headerEntry.getKey();
            requestBuilder.addHeader(key, headerEntry.getValue());
        }
        Request request = requestBuilder.build();
        this.callback = callback;
        call = callFactory.newCall(request);
        // Asynchronous; the result arrives later through onResponse or onFailure below.
        call.enqueue(this);
    }

    @Override
    public void cleanup() {
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException e) {
            // ignored
        }
        if (responseBody != null) {
            responseBody.close();
        }
        callback = null;
    }

    @Override
    public void cancel() {
        // Read once into a local so the null check and the cancel act on the same call.
        Call local = call;
        if (local != null) {
            local.cancel();
        }
    }

    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @Override
    public DataSource getDataSource() {
        return DataSource.REMOTE;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        if (Log.isLoggable("OkHttpFetcher", Log.DEBUG)) {
            Log.d("OkHttpFetcher", "OkHttp failed to obtain result", e);
        }

        callback.onLoadFailed(e);
    }

    @Override
    public void onResponse(Call call, Response response) {
        // Stored before the success check so cleanup also closes the body of an unsuccessful
        // response.
        responseBody = response.body();
        if (response.isSuccessful()) {
            long contentLength = Preconditions.checkNotNull(responseBody).contentLength();
            // Wrapping with the reported length makes a body that ends before that length fail
            // while Glide reads it.
            stream = ContentLengthInputStream.obtain(responseBody.byteStream(), contentLength);
            callback.onDataReady(stream);
        } else {
            callback.onLoadFailed(new HttpException(response.message(), response.code()));
        }
    }
}
