/*
 * Sends a token registration to the server synchronously and reports whether the server accepted
 * it. registerToken builds a Retrofit client on each call, using the server.url system property or
 * a built-in default as base URL. It then posts the TokenModel and returns the result flag from
 * the response body. Because the call blocks the calling thread, it has to run off the main
 * thread.
 */
package com.drareren.live.n;

import com.drareren.live.AppLog;
import com.drareren.live.AppUtils;
import com.drareren.live.models.TokenModel;
import com.drareren.live.models.TokenRegisterResult;
import com.drareren.live.n.c.VideoApi;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class TokenRegistrar {
  private static final String TAG = TokenRegistrar.class.getSimpleName();

  public boolean registerToken(TokenModel tokenModel) {
    Retrofit retrofit = new Retrofit.Builder()
        .baseUrl(System.getProperty("server.url", "http://192.168.0.100:8080/"))
        .addConverterFactory(GsonConverterFactory.create())
        .client(AppUtils.createHttpClient())
        .build();
    VideoApi service = retrofit.create(VideoApi.class);
    Call<TokenRegisterResult> call =
        service.registerToken(tokenModel);
    try {
      Response<TokenRegisterResult> response = call.execute();
      // Any other status is logged and falls through to false. A 200 with an empty body also
      // yields false, as does an IOException, which is printed.
      if (response.code() == 200) {
        TokenRegisterResult responseData = response.body();
        if (responseData != null) {
          return responseData.isResult();
        }
      } else {
        AppLog.error(TAG, response.code() + "");
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
    return false;
  }
}
