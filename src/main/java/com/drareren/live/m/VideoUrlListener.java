/*
 * Callback contract for VideoRepository results, where each method receives null when the request
 * failed or returned a non-200 status.
 */
package com.drareren.live.m;

import com.drareren.live.models.ResponseFirstUrlRequestsModel;
import com.drareren.live.models.VideoModel;

public interface VideoUrlListener {
  void onVideosReceived(VideoModel videoModel);
  void onFirstUrlsReceived(ResponseFirstUrlRequestsModel responseFirstUrlRequestsModel);
}
