/*
 * WorkManager worker that refreshes the saved video URLs with a blocking server request on the
 * worker's background thread.
 */
package com.drareren.live.service;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.drareren.live.AppLog;
import com.drareren.live.n.VideoRepository;

public class UrlRequestsService extends Worker {
  private static final String TAG = UrlRequestsService.class.getSimpleName();

  public UrlRequestsService(Context context, WorkerParameters workerParams) {
    super(context, workerParams);
  }

  @Override public ListenableWorker.Result doWork() {
    AppLog.info(TAG, "doWork");
    VideoRepository videoRepository = new VideoRepository();
    videoRepository.fetchVideosSync(getApplicationContext());

    // Success is reported even when the fetch failed, so WorkManager never retries it.
    return ListenableWorker.Result.success();
  }
}
