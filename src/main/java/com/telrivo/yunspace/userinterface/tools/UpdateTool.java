/*
 * Asks the server for the current app build and, if its version code differs from the installed
 * one, offers an update dialog. Accepting opens a progress dialog, creates a Handler on the
 * calling thread and starts a thread that streams the APK into the app's files directory. The
 * thread shares progress, mSavePath and APKName with the handler through fields and reports by
 * message: DOWNLOAD updates the bar, DOWNLOAD_FINISH launches the package installer and ERROR
 * shows a toast.
 */
package com.telrivo.yunspace.userinterface.tools;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.telrivo.connect.interfaces.CallBackFace;
import com.telrivo.connect.service.ConnCallBack;
import com.telrivo.yunspace.R;
import com.telrivo.yunspace.connection.ConnRequest;
import com.telrivo.yunspace.connection.ServiceConnect;
import com.telrivo.yunspace.connection.property.AppName;
import com.telrivo.yunspace.connection.property.Platform;
import com.telrivo.yunspace.domain.AppUpdateInfo;
import com.telrivo.yunspace.userinterface.dialog.DialogCallBack;
import com.telrivo.yunspace.userinterface.dialog.MessageDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UpdateTool {
	private final Context context;
	private AppUpdateInfo appUpdateInfo;
	private String mSavePath;
	private int progress;
	private boolean cancelUpdate;
	private ProgressDialog progressDialog;
	private Handler handler;
	private String APKName;

	public UpdateTool(Context context) {
		this.context = context;
	}

	/**
	 * showSuccess decides whether an up-to-date result is announced; a network error always shows
	 * the timeout toast.
	 */
	public void checkAppUpdate(final boolean showSuccess) {
		ConnRequest request = new ConnRequest("getUpdateInfo");
		request.addProperty(new Platform());
		request.addProperty(new AppName("汇智空间"));
		ServiceConnect.getAppUpdateInfo(request,
				new ConnCallBack<AppUpdateInfo>() {

					@Override
					public void onError(CallBackFace.ConnError err) {
						Toast.makeText(context, R.string.connectTimeOut,
								Toast.LENGTH_LONG).show();
					}

					@Override
					public void onSuccess(AppUpdateInfo info, int statusCode) {

						appUpdateInfo = info;

						PackageInfo packageInfo;
						try {
							packageInfo = context.getPackageManager()
									.getPackageInfo(context.getPackageName(), 0);

							// Whitespace is stripped from the server value before a string
							// compare, so " 42\n" matches installed versionCode 42; any other
							// value, higher or lower, opens the update dialog.
							if (appUpdateInfo
									.getVersionCode()
									.replaceAll("\n|\t|\r| ", "")
									.equals(String.valueOf(packageInfo.versionCode))) {
								if (showSuccess) {
									Toast.makeText(context, R.string.noUpdate,
											Toast.LENGTH_LONG).show();
								}
							} else {
								showUpdateDialog();
							}
						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
						}

					}
				});
	}

	private void showUpdateDialog() {
		MessageDialog messageDialog = new MessageDialog(context);
		MessageDialogInfo messageDialogInfo = new MessageDialogInfo(context
				.getString(R.string.appUpdate, appUpdateInfo.getVersion()),
				context.getString(R.string.updateInfo,
						appUpdateInfo.getUpdateIntroduction()));
		messageDialog.setMessage(messageDialogInfo, new DialogCallBack() {

			@Override
			public void onPositive(Dialog dialog) {
				dialog.dismiss();
				showDownloadDialog();
			}

			@Override
			public void onNegative(Dialog dialog) {
				dialog.dismiss();
			}
		});
	}

	private ProgressDialog showDownloadDialog() {
		// A dialog left from an earlier run is dismissed before a new one replaces the field.
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

		}

		progressDialog = new ProgressDialog(context);
		progressDialog.setMax(100);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setTitle(R.string.updateing);

		// The Handler binds to the looper of the thread running this method, so progress and
		// install messages are handled there; it must exist before the download thread starts
		// sending.
		handler = new Handler(new ThreadHandler());

		new downloadApkThread().start();

		progressDialog.show();
		return progressDialog;
	}

	private class downloadApkThread extends Thread {

		@Override
		public void run() {

			URL url;
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				// The download runs only when external storage reports mounted; otherwise nothing
				// is fetched and the finally block just closes the dialog.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					// kept in the app's own files, where no other app can replace the APK
					String sdpath = context.getFilesDir() + "/";
					mSavePath = sdpath + "download";

					String urlStr = appUpdateInfo.getAppTargetUrl();

					url = new URL(urlStr);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.connect();

					int length = conn.getContentLength();
					is = conn.getInputStream();

					File file = new File(mSavePath);
					if (!file.exists()) {
						file.mkdir();
						file.setExecutable(true, false);
					}

					APKName = context.getString(R.string.app_name)
							+ appUpdateInfo.getVersion();

					File apkFile = new File(mSavePath, APKName);
					fos = new FileOutputStream(apkFile);

					int count = 0;
					byte buf[] = new byte[1024];

					do {
						int numread = is.read(buf);
						// A read of zero or fewer bytes ends the stream: the finish message is
						// posted and the loop is left.
						if (numread <= 0) {

							handler.sendEmptyMessage(ThreadHandler.DOWNLOAD_FINISH);
							break;
						}
						count += numread;
						// Percent of the reported content length, e.g. 512000 of 2048000 bytes
						// gives 0.25 * 100 = 25.
						progress = (int) (((float) count / length) * 100);

						handler.sendEmptyMessage(ThreadHandler.DOWNLOAD);

						fos.write(buf, 0, numread);
					} while (!cancelUpdate);

					if (cancelUpdate) {
						apkFile.delete();
					}
				}

			} catch (MalformedURLException e) {
				handler.sendEmptyMessage(ThreadHandler.ERROR);
				e.printStackTrace();
			} catch (IOException e) {
				handler.sendEmptyMessage(ThreadHandler.ERROR);
				e.printStackTrace();
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (progressDialog != null) {
					progressDialog.dismiss();
				}

			}
		}

	}

	private class ThreadHandler implements Handler.Callback {
		public static final int DOWNLOAD = 0;

		public static final int DOWNLOAD_FINISH = 1;

		public static final int ERROR = 10;

		@Override
		public boolean handleMessage(Message msg) {

			// progress is read here as last written by the download thread, so each DOWNLOAD
			// message shows the latest value.
			switch (msg.what) {
			case DOWNLOAD:
					progressDialog.setProgress(progress);
				break;
			case DOWNLOAD_FINISH:
					UpdateTool.this.installApk();
					break;
			case ERROR:
					Toast.makeText(context, R.string.connectTimeOut,
							Toast.LENGTH_LONG).show();
					break;
			}

			return true;
		}
	}

	private void installApk() {
		// Rebuilds the path from the fields the download thread set, and returns silently if that
		// file is absent.
		File apkfile = new File(mSavePath, APKName);
		if (!apkfile.exists()) {
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		Uri uri;
		// From Android 7 the installer reads the private file through a content URI; older ones
		// only open a file URI, so the APK is made readable (not writable) to them.
		if (Build.VERSION.SDK_INT >= 24) {
			// The authority must match a FileProvider declared in the manifest whose paths cover
			// the files directory, or getUriForFile throws.
			uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkfile);
			i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			apkfile.setReadable(true, false);
			uri = Uri.fromFile(apkfile);
		}
		i.setDataAndType(uri,
				"application/vnd.android.package-archive");
		context.startActivity(i);
	}
}
