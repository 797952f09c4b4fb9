/*
 * Checks two AppUtils preference routines against the shared preferences that TestDevice exposes.
 * saveVideoUrls must write a city's URL and type only when that URL is new and non-empty.
 * loadYoutubeApiKey must decrypt a stored AesHexCipher hex string even with whitespace inside, yet
 * return null for hex that is no cipher text.
 */
package com.drareren.live;

import static com.drareren.live.TestDevice.context;
import static com.drareren.live.TestDevice.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.drareren.live.models.VideoModel;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class AppUtilsTest {
  /**
   * Builds a VideoModel with both cities' URL and type filled in.
   */
  private static VideoModel videos(String makkahUrl, int makkahType, String madinahUrl, int madinahType) {
    VideoModel model = new VideoModel();
    model.setMakkahUrl(makkahUrl);
    model.setMakkahType(makkahType);
    model.setMadinahUrl(madinahUrl);
    model.setMadinahType(madinahType);
    return model;
  }

  @Test
  public void onlyANewNonEmptyUrlIsStoredWithItsType() {
    String makkahType = context().getString(R.string.youtube_mecca_url_type);
    // The empty Madinah URL must leave its key absent, not stored as empty.
    AppUtils.saveVideoUrls(context(), videos("mk", 1, "", 2));
    assertEquals(1, prefs().getInt(makkahType, 0));
    assertFalse(prefs().contains(context().getString(R.string.youtube_madinah_url_setting)));

    // The same URL again keeps the stored type; the other city is stored alone.
    AppUtils.saveVideoUrls(context(), videos("mk", 2, "md", 3));
    assertEquals(1, prefs().getInt(makkahType, 0));
    assertEquals("md", prefs().getString(context().getString(R.string.youtube_madinah_url_setting), null));
    assertEquals(3, prefs().getInt(context().getString(R.string.youtube_madinah_url_type), 0));
  }

  @Test
  public void storedKeyIsReadBackDespiteSpacesAndNotWhenItIsNoCipherText() throws Exception {
    String key = context().getString(R.string.youtube_api_key);
    String hex = AesHexCipher.encrypt("yt-key");
    // Splits the hex after eight characters with a space, newline and tab, which the reader is
    // expected to drop.
    prefs().edit().putString(key, hex.substring(0, 8) + " \n\t" + hex.substring(8)).commit();
    assertEquals("yt-key", AppUtils.loadYoutubeApiKey(context()));

    prefs().edit().putString(key, "0A0B").commit();
    assertNull(AppUtils.loadYoutubeApiKey(context()));
  }
}
