/*
 * Retrofit endpoint definitions: three POST requests under one server path, each sending its model
 * as a JSON body and returning a Call that the caller runs with execute or enqueue. The leading
 * slash makes each path absolute from the host, replacing any path in the base URL.
 */
package com.drareren.live.n.c;

import com.drareren.live.models.FirstRequestGetVideosModel;
import com.drareren.live.models.RequestModel;
import com.drareren.live.models.ResponseFirstUrlRequestsModel;
import com.drareren.live.models.TokenModel;
import com.drareren.live.models.TokenRegisterResult;
import com.drareren.live.models.VideoModel;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface VideoApi {
  @POST("/StreamSecureVideoApp/makkah/video/get_videos")
  Call<VideoModel> getVideos(@Body RequestModel requestModel);

  @POST("/StreamSecureVideoApp/makkah/video/get_videos_with_key")
  Call<ResponseFirstUrlRequestsModel> getVideosWithKey(@Body FirstRequestGetVideosModel requestModel);

  @POST("/StreamSecureVideoApp/makkah/video/register_token_id")
  Call<TokenRegisterResult> registerToken(@Body TokenModel tokenModel);
}
