/*
 * Runs the Weibo sign-in and post-sharing flow inside a host activity. startShare reads a saved
 * login from preferences. With an unexpired token it either fetches the user's profile (login
 * only, no content) or opens the share editor. Otherwise it authorizes through the installed Weibo
 * app's remote SSO service, or through an OAuth page in a WebView when the app is missing. Both
 * auth paths store the token and then join the same branch: showShareView when there is content,
 * fetchUserInfo when there is not. Every outcome ends in deliverAndFinish with 0 on success or a
 * negative code, and the fields loginInfo, progressDialog and pendingRequest are shared by all the
 * callbacks.
 */
package com.zalleren.appointment.social.auth;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewStub;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import com.caishi.astraealib.common.JsonUtil;
import com.caishi.astraealib.common.Logger;
import com.caishi.astraealib.network.HttpCallback;
import com.zalleren.appointment.R;
import com.zalleren.appointment.api.NetworkManager;
import com.zalleren.appointment.controller.RxUtils;
import com.zalleren.appointment.social.ShareApi;
import com.zalleren.appointment.social.ShareInfo;
import com.zalleren.appointment.social.ShareManager;
import com.zalleren.appointment.social.bean.SLoginInfo;
import com.zalleren.appointment.social.bean.SShareInfo;
import com.zalleren.appointment.social.bean.WBUrlsInfo;
import com.zalleren.appointment.social.storage.SocialPrefs;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Map;

public final class WeiboShareHandler extends ShareHelper {

	/**
	 * Cap on post length; remainingChars starts from it on each share and is later reduced by the
	 * link length.
	 */
	private static final int MAX_SHARE_STR_LENGTH = 140;
	private static final String WEIBO_SHARE_URL="https://api.weibo.com/2/statuses/share.json";

	/**
	 * Characters the editor may still hold; the prompt shows this minus the current text length.
	 */
	private int remainingChars;
	private ServiceConnection serviceConnection;
	private Dialog progressDialog;
	/**
	 * Kept only so release can cancel a preview download that is still running.
	 */
	private AsyncTask imageLoadTask;
    /**
     * Holds at most one in-flight API subscription. Each new request calls cancelRequest first,
     * and each result callback nulls the field so later cancels skip finished requests.
     */
    protected Subscription pendingRequest;
	private ShareApi weiboApi;

	public WeiboShareHandler(Activity activity) {
		super(activity);
	}
	@Override
	protected void startShare() {
			// weiboApi is only created here, so every request method depends on startShare having
			// run first.
			weiboApi= NetworkManager.getInstance().create(ShareApi.class);
			remainingChars = MAX_SHARE_STR_LENGTH;
	    // Yields null when nothing is stored, which hasValidToken treats as not logged in.
	    loginInfo= JsonUtil.fromJson(SocialPrefs.loadPref(activity,"userWB"),SLoginInfo.class);
		if (hasValidToken()) {
				if (current.content == null) {
					fetchUserInfo();
				} else {
					initTitleBar();	
					showShareView();
				}
		} else {
			// Clears the expired login so the later saveToken checks reflect only a newly received
			// token.
			loginInfo=null;
			if (isPackageInstalled(activity, "com.sina.weibo")) {
				if (current.content != null) {
					initTitleBar();
					// Hides the title bar while the external app handles auth; onActivityResult
					// makes it visible again before the editor opens.
					activity.findViewById(R.id.custom_title_bar).setVisibility(View.INVISIBLE);
				}
				bindShareService();
			} else {
				initTitleBar();
				loadAuthPage();
			}
		}
	}

	/**
	 * Builds the authorize URL from the app id, the encoded redirect, the package name and its
	 * signature hash. It then watches page loads: reaching the redirect address means
	 * authorization has finished.
	 */
	public void loadAuthPage() {
		final WebView webView = (WebView) activity.findViewById(R.id.web_auth);
		webView.setVisibility(View.VISIBLE);

		String packageName = activity.getPackageName();
		String url = "https://open.weibo.cn/oauth2/authorize?client_id=" + ShareManager.weiboAppId
				+ "&redirect_uri=" + Uri.encode(ShareManager.weiboRedirectUrl)
				+ "&scope=all&response_type=code&packagename=" + packageName
				+ "&key_hash=" + getSignatureHash(activity, packageName);

		WebSettings webSettings = webView.getSettings();
		webSettings.setAppCacheEnabled(false);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setUseWideViewPort(false);
		webSettings.setSupportZoom(false);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setDefaultTextEncodingName("utf-8");

		webView.loadUrl(url);
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				if (url.startsWith(ShareManager.weiboRedirectUrl)) {
					Logger.log(getClass(), "callback url received");
					// loginInfo was nulled in startShare, so this fails only when the redirect
					// carries no access_token; that failure, or a missing current share, reports
					// -1001.
					if (current != null && saveTokenFromUrl(url)) {
						if (current.content != null) {
							webView.setVisibility(View.GONE);
							showShareView();
						} else {
							fetchUserInfo();
						}
					} else {
						deliverAndFinish(null, -1001);
					}
				} else {
					super.onPageStarted(view, url, favicon);
				}
			}
		});
	}

	/**
	 * Binds the remote SSO service. On connect it asks the service which activity to launch,
	 * starts it for result with request code 0, and unbinds at once; the token then arrives in
	 * onActivityResult.
	 */
	public void bindShareService() {
		serviceConnection = new ServiceConnection() {

			@Override
			public void onServiceDisconnected(ComponentName name) {
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				com.sso.remote.IWeiboService weiboService = com.sso.remote.IWeiboService.Stub.asInterface(service);

				try {
					Intent intent = new Intent();
					intent.setClassName(weiboService.getPackageName(), weiboService.getActivityName());
					intent.putExtra("appKey", ShareManager.weiboAppId);
					intent.putExtra("redirectUri", ShareManager.weiboRedirectUrl);
					activity.startActivityForResult(intent, 0);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Nulling the field after unbinding stops release from unbinding the same
				// connection a second time.
				activity.unbindService(serviceConnection);
				serviceConnection = null;
			}
		};

		Intent intent = new Intent(
				"com.sina.weibo.remotessoservice");
		List<ResolveInfo> resolveInfoList = activity.getPackageManager()
				.queryIntentServices(intent, 0);
		
		// Targets the package that actually resolves the action, falling back to the Weibo
		// package, because bindService needs an explicit intent on current Android versions.
		if (resolveInfoList != null && resolveInfoList.size() > 0) {
			intent.setPackage(resolveInfoList.get(0).serviceInfo.applicationInfo.packageName);
		} else {
			intent.setPackage("com.sina.weibo");
		}
		activity.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
		// Dismissed in onActivityResult once the auth activity returns.
		progressDialog = showProgressDialog("正在请求授权，请稍候...", null);
		progressDialog.show();
	}

	/**
	 * Replaces the whole activity content, so the views showShareView looks up exist only after
	 * this call.
	 */
	public void initTitleBar() {
		activity.setContentView(R.layout.social_weibo_share);

		activity.findViewById(R.id.txt_title_bar_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						activity.onBackPressed();
					}
				});
		// In login-only mode there is nothing to send, so the send button is hidden.
		if (current.content == null) {
			((TextView) activity.findViewById(R.id.txt_title_bar_title)).setText("微博授权");
			activity.findViewById(R.id.txt_title_bar_enter).setVisibility(View.GONE);
		} else {
			((TextView) activity.findViewById(R.id.txt_title_bar_title)).setText("微博分享");
		}
	}

	/**
	 * Fills the editor with the share title and shows the image preview. When there is a target
	 * link, it first shortens it so the character limit accounts for the link that shareStatus
	 * appends.
	 */
	public void showShareView() {
		final ShareInfo share = ShareHelper.current.content;

		remainingChars = remainingChars - ShareManager.weixinAppSecret.length();
		activity.findViewById(R.id.share_layout).setVisibility(View.VISIBLE);

		final EditText content = (EditText) activity.findViewById(R.id.share_content);
		content.setText(share.title);
		content.setSelection(content.length());

		final ViewStub stub = (ViewStub) activity.findViewById(R.id.share_image);
		if (share.imageBitmap != null) {
			showBitmapPreview(stub, share.imageBitmap);
		} else if (share.imageUrl != null) {
			loadImagePreview(stub, share.imageUrl, share);
		}

		activity.findViewById(R.id.txt_title_bar_enter).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shareStatus(share, content.getText().toString().trim());
			}
		});
		final TextView prompt = (TextView) activity.findViewById(R.id.input_prompt);

		// The query carries the current token and the URL-encoded long link.
		String shortUrlParam = "https://api.weibo.com/2/short_url/shorten.json?access_token="+ loginInfo.access_token + "&url_long=" + Uri.encode(share.targetUrl);
		if (share.targetUrl != null) {
			cancelRequest();
			pendingRequest=weiboApi.fetchWbUrls(shortUrlParam)
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new HttpCallback<WBUrlsInfo>() {
						@Override
						public void onResult(WBUrlsInfo weiboShortInfo, int code) {
							pendingRequest=null;
							if (progressDialog != null) {
								progressDialog.dismiss();
								progressDialog = null;
							}
							// On a null response, an empty list or a failed result, the original
							// long link is kept.
							if (weiboShortInfo != null && weiboShortInfo.urls.length > 0 && weiboShortInfo.urls[0].result) {
								share.targetUrl = weiboShortInfo.urls[0].url_short;
							}
							// Example: a 20-character short link leaves 140 - 20 = 120 characters.
							// The LengthFilter enforces that, and a 30-character title shows 90 in
							// the prompt.
							remainingChars = MAX_SHARE_STR_LENGTH - share.targetUrl.length();
							InputFilter[] FilterArray = new InputFilter[1];
							FilterArray[0] = new InputFilter.LengthFilter(remainingChars);
							content.setFilters(FilterArray);
							prompt.setText(String.valueOf(remainingChars - share.title.length()));

						}
					});
			// The result is delivered through the main-thread scheduler, so this dialog is
			// assigned before the callback can dismiss it. Cancelling the dialog unsubscribes the
			// request.
			progressDialog = showProgressDialog("正在加载，请稍候...", new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							progressDialog=null;
							cancelRequest();
						}
					});
		} else {
			prompt.setText(String.valueOf(remainingChars - share.title.length()));
		}

		// Counts against the current remainingChars, which the shorten callback may lower after
		// this listener is attached.
		content.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				prompt.setText(String.valueOf(remainingChars - content.getText().length()));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * Builds the post text: with a link, a non-empty status is wrapped in full-width brackets and
	 * followed by the link. For example "hi" becomes "［hi］" plus the link, and an empty status
	 * becomes the link alone. It posts multipart with a JPEG when a bitmap exists, otherwise as a
	 * form post.
	 */
	public void shareStatus(final ShareInfo share, final String status) {
		String contentStr = status;
		boolean hasImage = false;
		byte[] bytesForShare = null;

		if (share.targetUrl != null) {
			contentStr = (status.length() == 0 ? "" : "［" + status + "］") + share.targetUrl;
		}

		if (share.imageBitmap != null ) {
			try {
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				// Quality 100 keeps the JPEG as close to the bitmap as this format allows.
				share.imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
				ByteArrayOutputStream peedbackPost = new ByteArrayOutputStream();
				bytesForShare = os.toByteArray();
				os.close();
				peedbackPost.close();
				hasImage = true;
			} catch (Exception e) {
				bytesForShare = ("access_token=" + loginInfo.access_token
						+ "&status=" + contentStr).getBytes();
				e.printStackTrace();
			}
		}
		Observable<SShareInfo> observable= null;
		cancelRequest();
		// Multipart is used only when compression succeeded; otherwise the text-only form post is
		// sent.
		if (hasImage && bytesForShare != null) {
			MultipartBody.Part filePart = MultipartBody.Part.createFormData("pic", "share.jpeg",
					RequestBody.create(MediaType.parse("application/otcet-stream"), bytesForShare));
			RequestBody token = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"),loginInfo.access_token);
			RequestBody statusBody = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), contentStr);

			observable = weiboApi.postStatus(WEIBO_SHARE_URL,token,statusBody,filePart);
		} else {
			observable = weiboApi.postStatus(WEIBO_SHARE_URL,loginInfo.access_token, contentStr);
		}
		pendingRequest = observable
				.compose(RxUtils.applySchedulers())
				.subscribe(new HttpCallback<SShareInfo>() {
					@Override
					public void onResult(SShareInfo sInfo, int code) {
						pendingRequest=null;
						if (progressDialog != null) {
							progressDialog.dismiss();
							progressDialog = null;
						}
						if (sInfo != null) {
							deliverAndFinish(sInfo, 0);
						} else {
							deliverAndFinish(null,-1001);
						}
					}
				});
		// Replaces any leftover dialog, such as the loading dialog of a shorten request that was
		// just cancelled, with the sending dialog.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}

		progressDialog = showProgressDialog("正在分享...", new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						progressDialog=null;
						cancelRequest();
					}
				});
	}

	/**
	 * -1 is Activity.RESULT_OK. Any other result, such as a user cancel, reports -1002. A missing
	 * data intent leaves loginInfo null (it was cleared in startShare) and reports -1001.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		if (resultCode == -1) {
			Logger.log(getClass(),
					"onActivityResult resultCode=" + resultCode);
			if (saveTokenFromIntent(data)) {
				if (current.content != null) {
					activity.findViewById(R.id.custom_title_bar)
							.setVisibility(View.VISIBLE);
					showShareView();
				} else {
					fetchUserInfo();
				}
			} else {
				deliverAndFinish(null, -1001);
			}
		} else {
			deliverAndFinish(null, -1002);
		}
	}

	/**
	 * Cancels the pending request, unbinds a service that has not yet connected, and stops an
	 * image download, all before the base class releases its own state.
	 */
	@Override
	public void release() {
		cancelRequest();
		if (serviceConnection != null) {
			activity.unbindService(serviceConnection);
		}
		if (imageLoadTask != null) {
			imageLoadTask.cancel(true);
		}
		super.release();
	}
	/**
	 * Requests the profile using the token and uid. It copies the screen name and avatar, and maps
	 * gender "m" to 1 and "f" to 2, leaving any other value unchanged. A null response still
	 * delivers loginInfo, but with -1001.
	 */
	public void fetchUserInfo() {
		cancelRequest();
		String userInfoUrl="https://api.weibo.com/2/users/show.json?access_token="
				+ loginInfo.access_token
				+ "&uid="
				+ loginInfo.openid;
		pendingRequest=weiboApi.fetchShareConfig(userInfoUrl)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new HttpCallback<Map>() {
			@Override
			public void onResult(Map weiboUserInfo, int code) {
				pendingRequest=null;
				if (weiboUserInfo != null) {
					loginInfo.nickname = (String) weiboUserInfo.get("screen_name");
					loginInfo.avatar = (String) weiboUserInfo.get("profile_image_url");
					String genderText = (String) weiboUserInfo.get("gender");
					if ("m".equals(genderText)) {
						loginInfo.gender = 1;
					} else if ("f".equals(genderText)) {
						loginInfo.gender = 2;
					}
					deliverAndFinish(loginInfo, 0);
				} else {
					deliverAndFinish(loginInfo, -1001);
				}
			}
		});
	}

	/**
	 * 取消请求
	 */
	protected void cancelRequest() {
		// Skips a null subscription or one that has already ended.
		if(pendingRequest!=null&&!pendingRequest.isUnsubscribed()){
			pendingRequest.unsubscribe();
		}
	}


	/**
	 * An activity implementing this replaces the default progress dialog and image previews; the
	 * three protected methods below check for it on every call.
	 */
	public static interface ShareHost {

		public Dialog showProgressDialog(CharSequence message, DialogInterface.OnCancelListener cancelListener);

		public void loadImagePreview(ViewStub imagePreviewStub, String imageUrl, ShareInfo share);

		public void showBitmapPreview(ViewStub imagePreviewStub, Bitmap bitmap);
	}

	/**
	 * Reads the token, expiry, uid and refresh token from the redirect query and saves them under
	 * "userWB", the key startShare reads. It also returns true when there is no token in the URL
	 * but an earlier loginInfo is still set.
	 */
	public boolean saveTokenFromUrl(String url) {
		Uri uri = Uri.parse(url);
		String accessToken = uri.getQueryParameter("access_token");
		if (accessToken != null) {
			loginInfo =new SLoginInfo();
			loginInfo.access_token = accessToken;
			loginInfo.expires_in = expiryFromString(uri.getQueryParameter("expires_in"));
			loginInfo.openid=uri.getQueryParameter("uid");
			loginInfo.refresh_token=uri.getQueryParameter("refresh_token");
			SocialPrefs.savePref(activity,"userWB", JsonUtil.toJson(loginInfo));
		}
		return loginInfo != null;
	}

	/**
	 * Like saveTokenFromUrl but reads intent extras, with expires_in given as a string of seconds.
	 * A non-null intent always counts as success, even if the token extra is absent.
	 */
	public boolean saveTokenFromIntent(Intent intent) {
		if (intent != null) {
			loginInfo = new SLoginInfo();
			loginInfo.openid=intent.getStringExtra("uid");
			loginInfo.expires_in =expiryFromSeconds(Long.parseLong(intent.getStringExtra("expires_in")));
			loginInfo.refresh_token=intent.getStringExtra("refresh_token");
			loginInfo.access_token = intent.getStringExtra("access_token");
			SocialPrefs.savePref(activity,"userWB", JsonUtil.toJson(loginInfo));
		}
		return loginInfo!= null;
	}

	/**
	 * expires_in is compared with System.currentTimeMillis, so it holds an absolute time in
	 * milliseconds, not a duration.
	 */
	public boolean hasValidToken() {
		return loginInfo != null && 
				loginInfo.expires_in > System.currentTimeMillis();
	}

	protected Dialog showProgressDialog(CharSequence message, DialogInterface.OnCancelListener cancelListener) {
		if (activity instanceof ShareHost) {
			return ((ShareHost) activity).showProgressDialog(message, cancelListener);
		} else {
			// Indeterminate and cancelable, so a back press triggers cancelListener.
			ProgressDialog dialog = ProgressDialog.show(activity, "", message, true, true, cancelListener);
			dialog.setOwnerActivity(activity);
			return dialog;
		}
	}

	/**
	 * The default path inflates the preview stub and downloads the bitmap off the main thread.
	 */
	protected void loadImagePreview(ViewStub imagePreviewStub, String imageUrl, final ShareInfo share) {
		if (activity instanceof ShareHost) {
			((ShareHost) activity).loadImagePreview(imagePreviewStub, imageUrl, share);
		} else {
			imagePreviewStub.setLayoutResource(R.layout.share_image_preview);
			final ImageView	imagePreview = (ImageView) imagePreviewStub.inflate();

			imageLoadTask = new AsyncTask<String, Void, Bitmap>() {

				@Override
				protected Bitmap doInBackground(String... params) {
					Bitmap bitmap = null;
					InputStream inputStream = null;
					try {
						URL url = new URL(params[0]);
						inputStream = url.openStream();
						bitmap = BitmapFactory.decodeStream(inputStream);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if(inputStream != null) {
							try {
								inputStream.close();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					// A cancelled AsyncTask calls onCancelled instead of onPostExecute, so a
					// bitmap that finishes loading after cancel is recycled here.
					if (isCancelled() && bitmap != null) {
						bitmap.recycle();
						bitmap = null;
					}
					return bitmap;
				}

				@Override
				protected void onPostExecute(Bitmap bitmap) {
					onBitmapLoaded(bitmap);
				}

				protected void onBitmapLoaded(Bitmap bitmap) {
					if (bitmap != null) {
						// Storing the bitmap on the share makes shareStatus upload it as an image
						// instead of sending text only.
						share.imageBitmap = bitmap;
						imagePreview.setImageBitmap(bitmap);
					}
				}

			}.execute(imageUrl);
		}
	}

	/**
	 * Inflates the preview stub and shows an already-available bitmap, unless the host activity
	 * handles it.
	 */
	protected void showBitmapPreview(ViewStub imagePreviewStub,
			Bitmap bitmap) {
		if (activity instanceof ShareHost) {
			((ShareHost) activity).showBitmapPreview(imagePreviewStub, bitmap);
		} else {
			imagePreviewStub.setLayoutResource(R.layout.share_image_preview);
			ImageView imagePreview = (ImageView) imagePreviewStub.inflate();
			imagePreview.setImageBitmap(bitmap);
		}
	}

}
