/*
 * Wraps one shared async HTTP client so that every API request first confirms the login session is
 * usable. Each request method hands checkGuestLogin a callback and acts on the code it receives: 1
 * sends the request, 2 re-runs the same call after 500 ms, and 4 re-runs it after a Google
 * access-token task, but only for Google sessions. checkGuestLogin answers at once when the
 * session has not expired, or after a social token refresh or a guest login/refresh when it has.
 * Relative paths are joined to the v2 or v1 API base, and login flags are kept in Prefs as three
 * mutually exclusive booleans.
 */
package com.app.foodmandu.http;

import android.accounts.Account;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import com.app.foodmandu.Log.Logger;
import com.app.foodmandu.R;
import com.app.foodmandu.apiInterface.AsyncHttpClient;
import com.app.foodmandu.apiInterface.AsyncHttpResponseHandler;
import com.app.foodmandu.apiInterface.RequestParams;
import com.app.foodmandu.enums.SocialLoginType;
import com.app.foodmandu.feature.http.GuestLoginHttpService;
import com.app.foodmandu.feature.http.SocialLoginService;
import com.app.foodmandu.feature.splash.SplashScreenActivity;
import com.app.foodmandu.model.LoginType;
import com.app.foodmandu.model.UserCredentials;
import com.app.foodmandu.model.UserInfo;
import com.app.foodmandu.model.listener.GuestLoginHttpListener;
import com.app.foodmandu.model.listener.SocialLoginHttpListener;
import com.app.foodmandu.util.Util;
import com.app.foodmandu.util.prefs.Prefs;
import com.facebook.AccessToken;
import com.google.android.gms.auth.GoogleAuthUtil;

import java.util.Objects;

import org.jetbrains.annotations.Nullable;

public class FoodManduRestClient {
	private static final String TAG = "FoodManduRestClient";
	private static final String SCOPES = "https://www.googleapis.com/auth/plus.profile.emails.read";
	/**
	 * One client instance serves every method here, so tags passed to getWithTag can be cancelled
	 * later through cancelWithTag.
	 */
	private static final AsyncHttpClient client = new AsyncHttpClient();
	/**
	 * While true, checkGuestLogin answers code 2 at once, so every pending request keeps
	 * rescheduling itself every 500 ms until the flag is cleared elsewhere.
	 */
	public static boolean tokenreqRunning = false;
	/**
	 * Passing null params falls through to the client's params-free get, so callers may omit query
	 * parameters.
	 */
	public static void get(final String url, final RequestParams params, final AsyncHttpResponseHandler responseHandler) {
		checkGuestLogin(message -> {
			if(message.what == 1){
				if(params != null) {
					client.get(getAbsoluteUrl(url), params, responseHandler);
				} else {
					client.get(getAbsoluteUrl(url), responseHandler);
				}
			} else if (message.what == 2){
				// new Handler() binds to the calling thread's Looper, so this retry only works
				// when the callback runs on a thread that has one, such as the main thread.
				new Handler().postDelayed(() -> get(url, params, responseHandler), 500);
			} else if (message.what == 4){
				// A failed social refresh (code 4) is retried only for Google logins; the whole
				// method is re-entered, so checkGuestLogin runs again before anything is sent.
				if(Util.getSocialLoginStatus() && Prefs.getBoolean("prefs_lg_type_google", false)) {
					// requireNonNull throws if no social login is stored, even though the status
					// flag said there was one.
					Logger.d(TAG + ": token", Objects.requireNonNull(Util.getSocialLogin()).getToken() != null ? "set" : "null");
					new GetAccessTokenTask(() -> get(url, params, responseHandler)).execute();
				}
			}
			return false;
		});
	}
	
	/**
	 * Same flow as the params overload, without query parameters.
	 */
	public static void get(final String url, final AsyncHttpResponseHandler responseHandler) {
		checkGuestLogin(message -> {
			if(message.what == 1){
				client.get(getAbsoluteUrl(url), responseHandler);
			} else if (message.what == 2){
				new Handler().postDelayed(() -> get(url, responseHandler), 500);
			} else if (message.what == 4){
				if(Util.getSocialLoginStatus() && Prefs.getBoolean("prefs_lg_type_google", false)) {
					new GetAccessTokenTask(() -> {
						Logger.d(TAG + ": token", Util.getSocialLogin().getToken() != null ? "set" : "null");
						get(url, responseHandler);
					}).execute();
				}
			}
			return false;
		});
	}
	
	/**
	 * Uses the v1 base, which has no check for absolute URLs, so a full URL passed here would be
	 * joined to the base.
	 */
	public static void getV1(final String url, final AsyncHttpResponseHandler responseHandler) {
		checkGuestLogin(message -> {
			if(message.what == 1){
				client.get(getAbsoluteUrlV1(url), responseHandler);
			}else if (message.what == 2){
				new Handler().postDelayed(() -> getV1(url, responseHandler), 500);
			} else if(message.what == 4){
				if(Util.getSocialLoginStatus() && Prefs.getBoolean("prefs_lg_type_google", false)) {
					new GetAccessTokenTask(() -> {
						Logger.d(TAG + ": token", Util.getSocialLogin().getToken() != null ? "set" : "null");
						getV1(url, responseHandler);
					}).execute();
				}
			}
			return false;
		});
		
	}
	
	/**
	 * The tag travels with the request, so cancelWithTag with the same string can abort it while
	 * it is in flight.
	 */
	public static void getWithTag(final String url, final String tag, final AsyncHttpResponseHandler responseHandler) {
		checkGuestLogin(message -> {
			if(message.what == 1){
				client.getWithTag(getAbsoluteUrl(url), responseHandler, tag);
			} else if (message.what == 2){
				new Handler().postDelayed(() -> getWithTag(url, tag, responseHandler), 500);
			} else if(message.what == 4){
				if(Util.getSocialLoginStatus() && Prefs.getBoolean("prefs_lg_type_google", false)) {
					new GetAccessTokenTask(() -> {
						Logger.d(TAG + ": token", Util.getSocialLogin().getToken() != null ? "set" : "null");
						getWithTag(url, tag, responseHandler);
					}).execute();
				}
			}
			return false;
		});
	}
	/**
	 * An empty content type string is passed, leaving the body encoding to the client's handling
	 * of RequestParams.
	 */
	public static void post(final String url, final RequestParams params, final AsyncHttpResponseHandler responseHandler) {
		checkGuestLogin(message -> {
			if(message.what == 1){
				client.post(getAbsoluteUrl(url), params, "", responseHandler);
			}else if (message.what == 2){
				new Handler().postDelayed(() -> post(url, params, responseHandler), 500);
			} else if (message.what == 4){
				if(Util.getSocialLoginStatus() && Prefs.getBoolean("prefs_lg_type_google", false)) {
					Logger.d(TAG + ": token", Objects.requireNonNull(Util.getSocialLogin()).getToken() != null ? "set" : "null");
					new GetAccessTokenTask(() -> {
						Logger.d(TAG + ": token", Util.getSocialLogin().getToken() != null ? "set" : "null");
						post(url, params, responseHandler);
					}).execute();
				}
			}
			return false;
		});
	}
	/**
	 * Same as post but joined to the v1 base instead of v2.
	 */
	public static void post1(final String url, final RequestParams params, final AsyncHttpResponseHandler responseHandler) {
		checkGuestLogin(new Handler.Callback() {
			@Override
			public boolean handleMessage(@NonNull Message message) {
				if(message.what == 1){
					client.post(getAbsoluteUrlV1(url), params, "", responseHandler);
				}else if(message.what == 2){
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							post1(url, params, responseHandler);
						}
					}, 500);
				}else if(message.what == 4){
					if(Util.getSocialLoginStatus() && Prefs.getBoolean("prefs_lg_type_google", false)) {
						new GetAccessTokenTask(() -> {
							Logger.d(TAG + ": token", Util.getSocialLogin().getToken() != null ? "set" : "null");
							post1(url, params, responseHandler);
						}).execute();
					}
				}
				return false;
			}
		});
	}
	
	/**
	 * Delete with parameters follows the same 1/2/4 retry protocol.
	 */
	public static void delete(final String url, final RequestParams params, final AsyncHttpResponseHandler responseHandler) {
		checkGuestLogin(message -> {
			if (message.what == 1) {
				client.delete(getAbsoluteUrl(url), params, responseHandler);
			} else if (message.what == 2) {
				new Handler().postDelayed(() -> delete(url, params, responseHandler), 500);
			} else if (message.what == 4) {
				if (Util.getSocialLoginStatus() && Prefs.getBoolean("prefs_lg_type_google", false)) {
					new GetAccessTokenTask(() -> {
						Logger.d(TAG + ": token", Util.getSocialLogin().getToken() != null ? "set" : "null");
						delete(url, params, responseHandler);
					}).execute();
				}
			}
			return false;
		});
	}
	
	/**
	 * Sends RequestParams with an explicit application/json content type to the v2 base; unlike
	 * getAbsoluteUrl, an absolute URL is not passed through.
	 */
	public static void postJson(final String url, final RequestParams entity, final AsyncHttpResponseHandler responseHandler) {
		checkGuestLogin(message -> {
			if (message.what == 1) {
				String requestUrl = getAbsoluteUrlJason(url);
				client.post(requestUrl, entity, "application/json", responseHandler);
			} else if (message.what == 2) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						postJson(url, entity, responseHandler);
					}
				}, 500);
			} else if (message.what == 4) {
				if (Util.getSocialLoginStatus() && Prefs.getBoolean("prefs_lg_type_google", false)) {
					Logger.d(TAG + ": token", Objects.requireNonNull(Util.getSocialLogin()).getToken() != null ? "set" : "null");
					new GetAccessTokenTask(new AccessTokenTaskCompleteListener() {
						@Override
						public void onTaskCompleted() {
							Logger.d(TAG + ": token", Util.getSocialLogin().getToken() != null ? "set" : "null");
							postJson(url, entity, responseHandler);
						}
					}).execute();
				}
			}
			return false;
		});
	}
	
	/**
	 * Overload for arbitrary objects, handed to the client's postJson for serialization; Java
	 * picks this one only when the static type of the entity is not RequestParams.
	 */
	public static void postJson(final String url, final Object entity, final AsyncHttpResponseHandler responseHandler) {
		checkGuestLogin(message -> {
			if(message.what == 1) {
				String requesturl = getAbsoluteUrlJason(url);
				client.postJson(requesturl, entity, responseHandler);
			} else if (message.what == 2){
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						postJson(url, entity, responseHandler);
					}
				}, 500);
			} else if (message.what == 4){
				if(Util.getSocialLoginStatus() && Prefs.getBoolean("prefs_lg_type_google", false)) {
					Logger.d(TAG + ": token", Objects.requireNonNull(Util.getSocialLogin()).getToken() != null ? "set" : "null");
					new GetAccessTokenTask(new AccessTokenTaskCompleteListener() {
						@Override
						public void onTaskCompleted() {
							Logger.d(TAG + ": token", Util.getSocialLogin().getToken() != null ? "set" : "null");
							postJson(url, entity, responseHandler);
						}
					}).execute();
				}
			}
			return false;
		});
	}
	
	/**
	 * Skips checkGuestLogin entirely, since it runs before any session exists; the email value is
	 * appended directly to the base path, not the v2 API path.
	 */
	public static void postLogin(String email, final RequestParams params, final AsyncHttpResponseHandler responseHandler) {
		
		client.post("https://shop.example/webapi/" + email, params, "", responseHandler);
	}
	
	/**
	 * With isSocialLogin false this is a plain v2 post without session checks; otherwise it needs
	 * a current activity and attaches the provider's access token as ExternalAccessToken. If
	 * neither provider flag is set, no request is sent.
	 */
	public static void postSocialLogin(final String url, final RequestParams params, final AsyncHttpResponseHandler responseHandler, boolean isSocialLogin) {
		if(!isSocialLogin) {
			client.post(getAbsoluteUrl(url), params, "", responseHandler);
			return;
		}
		if (Util.getActivity() != null) {
			if (Prefs.getBoolean("prefs_lg_type_google", false)) {
				new GetAccessTokenTask(() -> {
					// Removing first ensures the params carry only the freshly stored token, not a
					// stale one from an earlier attempt.
					params.remove("ExternalAccessToken");
					params.put("ExternalAccessToken", Util.getSocialToken());
					Logger.d(TAG + ": token", url);
					client.post(getAbsoluteUrl(url), params, "", responseHandler);
				}).execute();
			} else if (Prefs.getBoolean("prefs_lg_type_facebook", false)) {
				// Facebook tokens come from the SDK's cached current token rather than a network
				// call, so this branch posts synchronously.
				AccessToken accessToken = AccessToken.getCurrentAccessToken();
				if (accessToken == null || accessToken.getToken() == null) {
					// A missing token is reported to the handler as a 400 failure with an empty
					// body.
					responseHandler.onFailure(400, "", new Throwable());
					return;
				} else
					Util.setSocialToken(accessToken.getToken());
				params.remove("ExternalAccessToken");
				params.put("ExternalAccessToken", Util.getSocialToken());
				Logger.d(TAG + ": token", url);
				client.post(getAbsoluteUrl(url), params, "", responseHandler);
			}
		} else
			responseHandler.onFailure(400, "", new Throwable());
	}
	
	/**
	 * Cancels every request started through getWithTag with this tag on the shared client.
	 */
	public static void cancelWithTag(String tag) {
		client.cancelRequestsByTAG(tag);
	}
	
	@SuppressLint("StaticFieldLeak")
	public static class GetAccessTokenTask extends AsyncTask<Void, Void, String> {
		private final AccessTokenTaskCompleteListener onTaskCompleted;
		private Context context;
		
		public GetAccessTokenTask(Context context, AccessTokenTaskCompleteListener listener) {
			this.context = context;
			this.onTaskCompleted = listener;
		}
		
		/**
		 * Leaves context null, which makes doInBackground return an empty string without storing a
		 * token.
		 */
		GetAccessTokenTask(AccessTokenTaskCompleteListener listener) {
			this.onTaskCompleted = listener;
		}
		
		@Override
		protected String doInBackground(Void[] params) {
			try {
				if(context != null) {
					// The account is built from the email of the first stored UserInfo; an empty
					// list throws here and is caught below, yielding an empty token.
					Account account =new Account(((UserInfo) UserInfo.getAll().get(0)).getEmail(), "com.google");
					String token = GoogleAuthUtil.getToken(
							context,
							account,
							"oauth2:profile",
							new Bundle());
					// A null result is normalised to an empty string so Util always receives a
					// non-null token.
					if (token == null){
						token = "";
					}
					Util.setSocialToken(token);
					return token;
				} else {
					return "";
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure, including auth or network errors, is swallowed and reported as an
				// empty token; the listener still runs.
				return "";
			}
		}
		
		@Override
		protected void onPostExecute(String token) {
			super.onPostExecute(token);
			// Runs on the main thread, which is why callers can safely create Handlers and
			// re-enter request methods from the listener.
			onTaskCompleted.onTaskCompleted();
		}
	}
	
	/**
	 * Full URLs (anything starting with "http") pass through untouched; a relative path such as
	 * "orders" becomes the v2 base followed by "orders".
	 */
	private static String getAbsoluteUrl(String relativeUrl) {
		if (relativeUrl.startsWith("http"))
			return relativeUrl;
		return "https://shop.example/webapi/api/v2/" + relativeUrl;
	}
	
	/**
	 * The v1 base differs from getAbsoluteUrl only by lacking the v2 segment.
	 */
	private static String getAbsoluteUrlV1(String relativeUrl) {
		return "https://shop.example/webapi/api/" + relativeUrl;
	}
	
	/**
	 * Same v2 base as getAbsoluteUrl but without the absolute-URL pass-through.
	 */
	private static String getAbsoluteUrlJason(String relativeUrl) {
		return "https://shop.example/webapi/api/v2/" + relativeUrl;
	}
	
	// Delivers 1 when the session is usable, 2 to retry later, 4 when a social login refresh failed
	private static void checkGuestLogin(Handler.Callback callback) {
		// The retry code is delivered synchronously on the caller's thread.
		if(tokenreqRunning){
			Message message = new Message();
			message.what = 2;
			callback.handleMessage(message);
			return;
		}
		
		// Only an expired login triggers a network round trip; otherwise code 1 is delivered
		// synchronously.
		if (Util.isLoginExpired()) {
			// Social sessions are refreshed through the social login service; everyone else goes
			// through guest login or refresh-token exchange.
			if(Util.getSocialLoginStatus()){
				SocialLoginService socialLoginService = new SocialLoginService();
				socialLoginService.mSocialLoginHttpListener = new SocialLoginHttpListener() {
					@Override
					public void setSocialLoginStatus(boolean success, SocialLoginType socialLoginType) {
						// On success the provider's flag is written before the callback fires, so
						// the code-4 branch in callers sees the right login type.
						if (socialLoginType == SocialLoginType.FACEBOOK) {
							if (success) {
								setSocialLogin(LoginType.Type.FACEBOOK);
								Util.setSocialLoginStatus(true);
								Message message = new Message();
								message.what = 1;
								callback.handleMessage(message);
							} else {
								Message message = new Message();
								message.what = 4;
								callback.handleMessage(message);
							}
						} else if (socialLoginType == SocialLoginType.GOOGLE) {
							if (success) {
								setSocialLogin(LoginType.Type.GOOGLE);
								Util.setSocialLoginStatus(true);
								Message message = new Message();
								message.what = 1;
								callback.handleMessage(message);
							} else {
								Message message = new Message();
								message.what = 4;
								callback.handleMessage(message);
							}
						} else {
							// Any provider other than Facebook or Google clears the general login
							// status but still marks social login true and proceeds with code 1.
							Util.setLoginStatus(false);
							Util.setSocialLoginStatus(true);
							Message message = new Message();
							message.what = 1;
							callback.handleMessage(message);
						}
					}
					
					@Override
					public void onServiceUnavailable(String error) {
					
					}
				};
				// The listener must be attached before this call, since the service reports back
				// through mSocialLoginHttpListener.
				socialLoginService.refreshSocialToken(Util.getSocialLogin());
			} else {
				GuestLoginHttpService guestLoginService = new GuestLoginHttpService();
				UserCredentials userCredentials = Util.getUserCredentials();
				// Without stored credentials a fresh guest login is performed; with them, only the
				// refresh token is exchanged.
				if (userCredentials == null) {
					guestLoginService.doGuestLoginAndRefreshToken(getGuestLoginHttpListener(callback));
				} else {
					guestLoginService.setRefreshToken(userCredentials.getRefreshToken(), getGuestLoginHttpListener(callback));
				}
			}
		} else {
			Message message = new Message();
			message.what = 1;
			callback.handleMessage(message);
		}
	}
	
	@NonNull
	private static GuestLoginHttpListener getGuestLoginHttpListener(Handler.Callback callback) {
		return new GuestLoginHttpListener() {
			@Override
			public void setGuestLoginStatus(int status, @Nullable String error) {
				Message message = new Message();
				if (status == 200) {
					
					message.what = 1;
					callback.handleMessage(message);
				} else if(status == 400 ||
						status == 401 ){
					// With no activity to host the dialog, the request is dropped without any
					// callback.
					if(Util.getActivity() == null){
						return;
					}
					Util.errorDialogCallback(Util.getActivity(),Util.getActivity().getString(R.string.alert_login_expired), new Handler.Callback(){
						@Override
						public boolean handleMessage(@NonNull Message message) {
							// Code 3 from the dialog means the user confirmed; credentials are
							// wiped and the app restarts at the splash screen, abandoning this
							// request.
							if(message.what == 3){
								Util.resetLoginCredentials();
								Util.appRestart(Util.getActivity(), SplashScreenActivity.class);
							}
							return false;
						}
					}, "Continue");
				} else {
					Util.errorDialogCallback(Util.getActivity(),error, new Handler.Callback(){
						@Override
						public boolean handleMessage(@NonNull Message message) {
							if(message.what == 3){
								// A fresh Message replaces the dialog's, so the request callback
								// receives 2 and reschedules itself.
								message = new Message();
								message.what = 2;
								callback.handleMessage(message);
							}
							return false;
						}
					});
				}
			}
			
			// As with the social listener, an unavailable service produces no callback.
			@Override
			public void onServiceUnavailable(@Nullable String error) {
			}
		};
	}
	
	/**
	 * Always clears guest status, then sets exactly one of the three login-type flags; a type
	 * outside these three leaves the flags unchanged.
	 */
	private static void setSocialLogin(LoginType.Type type){
		Util.setGuestLoginStatus(false);
		if(type == LoginType.Type.GOOGLE){
			Prefs.putBoolean("prefs_lg_type_google", true);
			Prefs.putBoolean("prefs_lg_type_facebook", false);
			Prefs.putBoolean("prefs_lg_type_foodmandu", false);
		}
		else if(type == LoginType.Type.FACEBOOK) {
			Prefs.putBoolean("prefs_lg_type_google", false);
			Prefs.putBoolean("prefs_lg_type_facebook", true);
			Prefs.putBoolean("prefs_lg_type_foodmandu", false);
		} else if(type == LoginType.Type.FOODMANDU) {
			Prefs.putBoolean("prefs_lg_type_google", false);
			Prefs.putBoolean("prefs_lg_type_facebook", false);
			Prefs.putBoolean("prefs_lg_type_foodmandu", true);
		}
	}
	/**
	 * Lets GetAccessTokenTask tell its caller that the token step has finished, successfully or
	 * not.
	 */
	public interface AccessTokenTaskCompleteListener {
		void onTaskCompleted();
	}
}
