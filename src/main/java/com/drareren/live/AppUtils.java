/*
 * Static helpers for the app: device checks (installed apps, network state, the signing
 * certificate fingerprint), an HTTP client factory, storage of stream URLs and the YouTube API key
 * in the SharedPreferences file named after the app, and scheduling of the periodic URL-fetch
 * worker. The API key is stored as hex from AesHexCipher.encrypt and read back through
 * AesHexCipher.decrypt, so saveYoutubeApiKey and loadYoutubeApiKey must agree on the preference
 * key and on the whitespace stripping. saveFirstUrlResponse combines the key save with the same
 * URL update rules as saveVideoUrls.
 */
package com.drareren.live;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.drareren.live.models.ResponseFirstUrlRequestsModel;
import com.drareren.live.models.VideoModel;
import com.drareren.live.service.UrlRequestsService;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import okhttp3.OkHttpClient;

public class AppUtils
{
	private final static String logTag = AppUtils.class.getSimpleName();

	/**
	 * Formats bytes as uppercase hex pairs joined by colons. For example, {0x0A, (byte) 0xB3}
	 * gives "0A:B3", and an empty array gives an empty string.
	 */
	private static String bytesToColonHex(byte[] bytes)
	{
		StringBuilder buf = new StringBuilder(bytes.length * 2);
		for (int i = 0; i < bytes.length; i++)
		{
			// The byte widens to int, so a negative byte comes out as eight digits: (byte) 0xB3
			// gives "ffffffb3", which is trimmed to its last two below. 0x0A gives "a", which is
			// padded to "0a".
			String s = Integer.toHexString(bytes[i]);
			int n = s.length();
			if (n == 1) s = "0" + s;
			if (n > 2) s = s.substring(n - 2, n);
			buf.append(s.toUpperCase());
			if (i < bytes.length-1) buf.append(':');
		}
		return buf.toString();
	}

	public static boolean isYoutubeInstalled(Context context)
	{
		boolean appInstalled = false;
		PackageManager pm = context.getPackageManager();
		List<ApplicationInfo> packages = pm.getInstalledApplications(0);
		// Scans the installed applications for the YouTube package name and stops at the first
		// match.
		for (ApplicationInfo packageInfo : packages)
		{
			if (packageInfo.packageName.equals("com.google.android.youtube"))
			{
				appInstalled = true;
				break;
			}
		}

		return appInstalled;
	}

	/**
	 * Returns the SHA-1 of the app's first signing certificate in colon hex form; its 20 bytes
	 * give 59 characters. Checked exceptions are printed rather than rethrown, and the result
	 * stays null if the digest step fails.
	 */
	public static String getSigningCertSha1(Context context)
	{
		PackageManager pm = context.getPackageManager();

		String packageName = context.getPackageName();

		PackageInfo packageInfo = null;

		try
		{
			packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}

		byte[] certBytes = packageInfo.signatures[0].toByteArray();
		InputStream input = new ByteArrayInputStream(certBytes);

		CertificateFactory cf = null;

		try
		{
			cf = CertificateFactory.getInstance("X509");
		}
		catch (CertificateException e)
		{
			e.printStackTrace();
		}

		X509Certificate c = null;

		try
		{
			c = (X509Certificate) cf.generateCertificate(input);
		}
		catch (CertificateException e)
		{
			e.printStackTrace();
		}

		String hexString = null;

		try
		{
			MessageDigest md = MessageDigest.getInstance("SHA1");
			byte[] sha1Bytes = md.digest(c.getEncoded());
			hexString = bytesToColonHex(sha1Bytes);
		}
		catch (NoSuchAlgorithmException e1)
		{
			e1.printStackTrace();
		}
		catch (CertificateEncodingException e)
		{
			e.printStackTrace();
		}

		return hexString;
	}

	public static OkHttpClient createHttpClient()
	{
		OkHttpClient.Builder b = new OkHttpClient.Builder();
		// Read and connect timeouts are both 60 seconds, and each call builds a separate client.
		b.readTimeout(60, TimeUnit.SECONDS).connectTimeout(60, TimeUnit.SECONDS);
		return b.build();
	}

	public static String loadYoutubeApiKey(Context context)
	{
		String encryptedHex = null;

		try
		{
			SharedPreferences sharedPref = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);

			encryptedHex = sharedPref.getString(context.getString(R.string.youtube_api_key), null);

			// Returns null when no key has been saved. Any decryption failure or other exception
			// also returns null, so callers treat null as "no key".
			if (encryptedHex == null)
				return null;
			else
			{
				// Whitespace is removed so that hexToBytes reads only digit pairs; a stray space
				// would shift every later pair.
				encryptedHex = encryptedHex.replaceAll("[\\n\\t ]", "");
				encryptedHex = AesHexCipher.decrypt(encryptedHex);
			}
		}
		catch (NoSuchPaddingException | NoSuchAlgorithmException  | BadPaddingException | InvalidKeyException | IllegalBlockSizeException e)
		{
			AppLog.error(logTag, "saveYoutubeKey ex");
			return null;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
		return encryptedHex;
	}

	public static boolean isNetworkAvailable(Context context)
	{
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Returns true only when an active network exists and reports itself as connected,
		// available, and connected-or-connecting.
		NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();

		if (activeNetwork == null)
			return false;

		if (!activeNetwork.isConnected())
			return false;

		if (!activeNetwork.isAvailable())
			return false;

		return activeNetwork.isConnectedOrConnecting();
	}

	public static void saveVideoUrls(Context context, VideoModel info)
	{
		if (info == null)
			return;

		SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();

		// The old values are read before any write. The empty default means the first non-empty
		// URL always counts as changed.
		String oldMakkahUrl = prefs.getString(context.getString(R.string.youtube_mecca_url_setting), "");
		String oldMadinahUrl = prefs.getString(context.getString(R.string.youtube_madinah_url_setting), "");

		// A URL is stored only when it is non-null, non-empty and different from the stored one,
		// and its type is written with it so the two stay paired.
		if (info.getMakkahUrl() != null && !info.getMakkahUrl().isEmpty() && !info.getMakkahUrl().equals(oldMakkahUrl))
		{
			editor.putString(context.getString(R.string.youtube_mecca_url_setting), info.getMakkahUrl());
			editor.putInt(context.getString(R.string.youtube_mecca_url_type), info.getMakkahType());
			editor.apply();
		}

		if (info.getMadinahUrl() != null && !info.getMadinahUrl().isEmpty() && !info.getMadinahUrl().equals(oldMadinahUrl))
		{
			editor.putString(context.getString(R.string.youtube_madinah_url_setting), info.getMadinahUrl());
			editor.putInt(context.getString(R.string.youtube_madinah_url_type), info.getMadinahType());
			editor.apply();
		}
	}

	public static void saveFirstUrlResponse(Context context, ResponseFirstUrlRequestsModel info)
	{
		if (info == null)
			return;

		SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();

		String oldMakkahUrl = prefs.getString(context.getString(R.string.youtube_mecca_url_setting), "");
		String oldMadinahUrl = prefs.getString(context.getString(R.string.youtube_madinah_url_setting), "");

		// The key is saved before the URL checks, whatever its value. A null key makes encrypt
		// throw, and saveYoutubeApiKey catches and prints that exception.
		saveYoutubeApiKey(context, info.getYoutubeResponseApiKey());

		if (info.getMakkahUrl() != null && !info.getMakkahUrl().isEmpty() && !info.getMakkahUrl().equals(oldMakkahUrl))
		{
			editor.putString(context.getString(R.string.youtube_mecca_url_setting), info.getMakkahUrl());
			editor.putInt(context.getString(R.string.youtube_mecca_url_type), info.getMakkahType());
			editor.apply();
		}

		if (info.getMadinahUrl() != null && !info.getMadinahUrl().isEmpty() && !info.getMadinahUrl().equals(oldMadinahUrl))
		{
			editor.putString(context.getString(R.string.youtube_madinah_url_setting), info.getMadinahUrl());
			editor.putInt(context.getString(R.string.youtube_madinah_url_type), info.getMadinahType());
			editor.apply();
		}
	}

	public static void saveYoutubeApiKey(Context context, String key)
	{
		try
		{
			SharedPreferences sharedPref = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);

			String encrypted = AesHexCipher.encrypt(key);
			// Strips the same whitespace characters that loadYoutubeApiKey strips before
			// decrypting.
			encrypted = encrypted.replaceAll("[\\n\\t ]", "");

			// apply writes asynchronously, but later reads in the same process see the new value
			// through the in-memory preferences.
			sharedPref.edit().putString(context.getString(R.string.youtube_api_key), encrypted).apply();
		}
		catch (NoSuchPaddingException | NoSuchAlgorithmException  | BadPaddingException | InvalidKeyException | IllegalBlockSizeException e)
		{
			AppLog.error(logTag, "saveYoutubeKey " + e);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static void scheduleUrlRequests(Context context, int latencySeconds)
	{
		AppLog.info(logTag, "scheduleUrlRequestService");

		Constraints.Builder builder = new Constraints.Builder();

		builder.setRequiresBatteryNotLow(true);
		builder.setRequiredNetworkType(NetworkType.CONNECTED);

		Constraints constraint  = builder.build();
		// Runs UrlRequestsService every 12 hours, only while the battery is not low and a network
		// is connected.
		PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(UrlRequestsService.class, 12, TimeUnit.HOURS).setConstraints(constraint).build();

		WorkManager manager = WorkManager.getInstance(context);
		// The work is unique under a fixed name with the KEEP policy: if work with this name is
		// already scheduled, this request is dropped, so repeated calls do not reset the 12-hour
		// period.
		manager.enqueueUniquePeriodicWork("Send Data", ExistingPeriodicWorkPolicy.KEEP, request);
	}
}
