/*
 * Fetches the live video URLs from the server in three ways and either delivers or stores the
 * result. fetchVideos and fetchVideosWithKey enqueue asynchronous Retrofit calls and report to the
 * single listener set by setListener, passing null on a non-200 status or a network failure; with
 * no listener the result is dropped. fetchVideosSync blocks on the plain request and writes a
 * successful result straight through AppUtils.saveVideoUrls. Each method builds its own Retrofit
 * client from the server.url system property, falling back to a built-in base URL.
 */
package com.drareren.live.n;

import android.content.Context;

import com.drareren.live.AppLog;
import com.drareren.live.AppUtils;
import com.drareren.live.m.VideoUrlListener;
import com.drareren.live.models.FirstRequestGetVideosModel;
import com.drareren.live.models.RequestModel;
import com.drareren.live.models.ResponseFirstUrlRequestsModel;
import com.drareren.live.models.VideoModel;
import com.drareren.live.n.c.VideoApi;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class VideoRepository {
  private static final String TAG = VideoRepository.class.getSimpleName();

  /**
   * This field is read inside the callbacks when the response arrives, not when the call is made,
   * so setListener has to run before a fetch completes. MyGcmListenerService sets it just before
   * calling fetchVideos.
   */
  private VideoUrlListener listener = null;

  public void fetchVideos() {
    // Retrofit
    Retrofit retrofit = new Retrofit.Builder()
        .baseUrl(System.getProperty("server.url", "http://192.168.0.100:8080/"))
        .addConverterFactory(GsonConverterFactory.create())
        .client(AppUtils.createHttpClient())
        .build();

    VideoApi service = retrofit.create(VideoApi.class);
    Call<VideoModel> call =
        service.getVideos(new RequestModel());
    // enqueue runs the request on Retrofit's background executor and, on Android, delivers these
    // callbacks on the main thread.
    call.enqueue(new Callback<VideoModel>() {
      @Override public void onResponse(Call<VideoModel> call, Response<VideoModel> response) {
        AppLog.info(TAG, "onResponse " + response.code());
        if (response.code() == 200) {
          VideoModel responseData = response.body();
          // A 200 with an empty body still reaches the listener as null, the same value used for
          // failures, so listeners cannot tell the two apart.
          if (listener != null) {
            listener.onVideosReceived(responseData);
          }
        } else if (listener != null) {
          listener.onVideosReceived(null);
        }
      }

      @Override public void onFailure(Call<VideoModel> call, Throwable t) {
        if (listener != null) {
          listener.onVideosReceived(null);
        }
      }
    });
  }

  public void fetchVideosWithKey(Context context) {
    // Retrofit
    Retrofit retrofit = new Retrofit.Builder()
        .baseUrl(System.getProperty("server.url", "http://192.168.0.100:8080/"))
        .addConverterFactory(GsonConverterFactory.create())
        .client(AppUtils.createHttpClient())
        .build();

    // The body carries the installed app's signing certificate SHA-1 and a fixed app id of 1, both
    // serialized next to the inherited KEY.
    FirstRequestGetVideosModel firstRequestGetVideosModel = new FirstRequestGetVideosModel();
    firstRequestGetVideosModel.setSha1(AppUtils.getSigningCertSha1(context));
    firstRequestGetVideosModel.setId_app(1);

    VideoApi service = retrofit.create(VideoApi.class);
    Call<ResponseFirstUrlRequestsModel> call = service.getVideosWithKey(firstRequestGetVideosModel);
    call.enqueue(new Callback<ResponseFirstUrlRequestsModel>() {
      @Override public void onResponse(Call<ResponseFirstUrlRequestsModel> call,
          Response<ResponseFirstUrlRequestsModel> response) {
        AppLog.info(TAG, "onResponse " + response.code());
        if (response.code() == 200) {
          ResponseFirstUrlRequestsModel responseData = response.body();
          if (listener != null) {
            listener.onFirstUrlsReceived(responseData);
          }
        } else if (listener != null) {
          listener.onFirstUrlsReceived(null);
        }
      }

      @Override public void onFailure(Call<ResponseFirstUrlRequestsModel> call, Throwable t) {
        // Unlike fetchVideos, this method logs the failure, and a null throwable logs an empty
        // message.
        AppLog.error(TAG, (t != null ? t.getMessage() : ""));
        if (listener != null) {
          listener.onFirstUrlsReceived(null);
        }
      }
    });
  }

  /**
   * This must run off the main thread because execute blocks; UrlRequestsService calls it from a
   * WorkManager worker.
   */
  public void fetchVideosSync(Context context) {
    // Retrofit
    Retrofit retrofit = new Retrofit.Builder()
        .baseUrl(System.getProperty("server.url", "http://192.168.0.100:8080/"))
        .addConverterFactory(GsonConverterFactory.create())
        .client(AppUtils.createHttpClient())
        .build();

    VideoApi service = retrofit.create(VideoApi.class);
    Call<VideoModel> call = service.getVideos(new RequestModel());
    try {
      Response<VideoModel> response = call.execute();
      // On a non-200 status nothing is saved, so the previously stored URLs stay in place. A 200
      // with an empty body passes null to saveVideoUrls.
      if (response  != null && response.code() == 200) {
        VideoModel responseData = response.body();
        AppUtils.saveVideoUrls(context, responseData);
      }
    } catch (IOException e) {
      // Network errors are only logged, and the caller gets no signal that the fetch failed.
      AppLog.error(TAG, e.getMessage());
    }
  }

  public void setListener(VideoUrlListener listener) {
    this.listener = listener;
  }
}
