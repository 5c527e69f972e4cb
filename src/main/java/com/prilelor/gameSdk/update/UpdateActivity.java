/*
 * A static helper rather than an Activity: from a server-given update type it downloads a plugin
 * APK, prompts for an app update, or does nothing. Types 0 and 3 start a background download
 * behind a loading dialog. On success the file path is saved to preferences and the app relaunches
 * and kills its process. On failure channel SDK initialisation goes ahead. Types 1 and 2 show
 * ShowUpdateDailog; cancelling a forced update finishes the activity, while an optional one
 * continues to initChannelSDK. CheckUpDateType is shared static state written by both paths.
 */
package com.prilelor.gameSdk.update;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.prilelor.gameSdk.core.PluginSDK;
import com.prilelor.gameSdk.utils.DcContextWrapper;
import com.prilelor.gameSdk.utils.DcLogUtil;
import com.prilelor.gameSdk.utils.SharePreferencesHelper;
import com.prilelor.gameSdk.utils.ToastUtil;
import com.prilelor.gameSdk.view.dialog.LoadingDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class UpdateActivity {

    public static final  int UPDATE_NOTHING = 0;//不需要升级
    public static final  int UPDATE_OPTIONAL = 1;//可选升级
    public static final  int UPDATE_FORCED = 2; //强制升级
    /**
     * UPDATE_HOST takes the same download path as UPDATE_NOTHING and also records UPDATE_NOTHING.
     */
    public static final int UPDATE_HOST = 3; //主地址
    public static final  int UPDATE_NOCHECK = 4;//默认值




    /**
     * Starts as UPDATE_NOCHECK; CheckUpdate and the dialog callbacks overwrite it with the
     * outcome.
     */
    public static int CheckUpDateType = UPDATE_NOCHECK;

    private static String FILE_NAME = "prilelor_update_plugin";


    private static String downloadpath = ""; //升级插件下载路径

    /**
     * Goes into the download file name: a version of "2.1" gives
     * cacheDir/prilelor_update_plugin_2.1.apk.
     */
    private static String UPDATEVER = "1.0";

    /**
     * Shared between executeTask, which shows it, and onPostExecute, which dismisses it; each new
     * download replaces it.
     */
    private static LoadingDialog dialog;

    /**
     * url must not be null for types 1 and 2, because its length is read. Download cases break out
     * of the switch, while prompt cases and UPDATE_NOCHECK return early.
     */
    public static void CheckUpdate(int updateType, String url, String updateMsg, String updateInfo, String upDateVer) {

        switch (updateType) {
            case UPDATE_NOTHING://不需要升级
                CheckUpDateType = UPDATE_NOTHING;
                UPDATEVER = upDateVer;
                executeTask(url);
                break;
            case UPDATE_OPTIONAL: //可选升级
                CheckUpDateType = UPDATE_OPTIONAL;
                // An empty url shows no dialog, so this path neither prompts nor initialises.
                if (url.length() > 0) {
                    showUpdateDialog(url, updateMsg, updateInfo, false);
                }

                return;
            case UPDATE_FORCED://强制升级
                CheckUpDateType = UPDATE_FORCED;
                if (url.length() > 0) {
                    showUpdateDialog(url, updateMsg, updateInfo, true);
                }

                return;
            case UPDATE_HOST:
                CheckUpDateType = UPDATE_NOTHING;
                UPDATEVER = upDateVer;
                executeTask(url);
                break;
            case UPDATE_NOCHECK:
                return;
        }

        // Reached after a download case's break or after an unmatched type, so any unknown type
        // ends as UPDATE_NOTHING.
        CheckUpDateType = UPDATE_NOTHING;
    }

    private static void showUpdateDialog(String url, String updateMsg, String updateInfo, boolean isForcedDownload) {
        final ShowUpdateDailog dialog = new ShowUpdateDailog(DcContextWrapper.getActivity(), url);
        dialog.setMessage(updateMsg);
        dialog.setInfo(updateInfo);
        dialog.setDialogListener(new ShowUpdateDailog.UpdateDialogListener() {
            @Override
            public void onclick() {
                // ACTION_VIEW hands the url to whatever app handles it. A forced update keeps the
                // prompt open afterwards, so the user cannot continue.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                dialog.getContext().startActivity(intent);
                if (!isForcedDownload) {
                    dialog.dismiss();
                    sendInit();
                }
            }

            @Override
            public void cancelClick() {
                // Cancelling a forced update closes the host activity instead of initialising.
                if (isForcedDownload) {
                    CheckUpDateType = UPDATE_FORCED;
                    if (DcContextWrapper.getActivity() != null)
                        DcContextWrapper.getActivity().finish();
                } else {
                    sendInit();
                }
            }

            private void sendInit() {
                CheckUpDateType = UPDATE_OPTIONAL;
                PluginSDK.getInstance().initChannelSDK();
            }

        });
        dialog.show();
    }

    public static void executeTask(String url) {
        // AsyncTask.execute must be called on the main thread. The loading dialog is assigned
        // before any onPostExecute can run on that same thread.
        UpdateActivity.Download downloadTask = new UpdateActivity.Download();
        downloadTask.execute(url);
        dialog = new LoadingDialog(DcContextWrapper.getActivity());
        dialog.setMessage("加载中");
        dialog.show();
    }

    public static class Download extends AsyncTask<String, Integer, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... strings) {

            Boolean success = false;

            if (strings != null && strings.length > 0) {
                InputStream in = null;
                OutputStream os = null;
                try {
                    URL url = new URL(strings[0]);
                    URLConnection conn = url.openConnection();
                    in = conn.getInputStream();


                    // Used as the denominator of the progress percentage.
                    int fileLen = conn.getContentLength();

                    downloadpath = DcContextWrapper.getActivity().getCacheDir() + File.separator + FILE_NAME + "_" + UPDATEVER + ".apk";


                    File file = new File(downloadpath);

                    // An older file for the same version is deleted first; if that fails the task
                    // reports failure without downloading.
                    if (file.exists()) {
                        boolean result = file.delete();
                        if (!result) {
                            return success;
                        }
                    }

                    os = new FileOutputStream(file);
                    byte[] buffer = new byte[1024];
                    int len = 0;
                    int okLen = 0;
                    while ((len = in.read(buffer)) > -1) {
                        os.write(buffer, 0, len);


                        okLen += len;

                        // With 512000 total bytes, 5120 bytes read gives 5120*100/512000 = 1
                        // percent.
                        publishProgress(okLen * 100 / fileLen);

                    }

                    in.close();
                    os.close();
                    // True only once the whole stream has been copied and closed.
                    success = true;
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // A drop or write failure mid-download closes both streams too.
                    try {
                        if (in != null) in.close();
                        if (os != null) os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }


            return success;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);


            if (success) {
                DcLogUtil.d("更新插件下载成功");
                if (dialog != null && dialog.isShowing()) dialog.dismiss();

                // Stores the APK path under key "sdkver" in preference file "prilelorUpdate".
                SharePreferencesHelper.getInstance().setCommonPreferences(DcContextWrapper.getApplicationContext(),
                        0, "prilelorUpdate", "sdkver", downloadpath);

                // The launcher intent with CLEAR_TOP restarts the app. Killing the process
                // afterwards means the restart runs in a fresh process.
                Intent intent = DcContextWrapper.getActivity().getPackageManager().getLaunchIntentForPackage(DcContextWrapper.getActivity().getPackageName());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                DcContextWrapper.getActivity().startActivity(intent);
                DcContextWrapper.getActivity().finish();
                ToastUtil.showToast(DcContextWrapper.getApplicationContext(), "重启应用");
                android.os.Process.killProcess(android.os.Process.myPid());
            } else {
                // On any failure the loading dialog closes and initialisation continues as if no
                // update were pending.
                if (dialog != null && dialog.isShowing()) dialog.dismiss();
                PluginSDK.getInstance().initChannelSDK();

            }
        }
    }
}
