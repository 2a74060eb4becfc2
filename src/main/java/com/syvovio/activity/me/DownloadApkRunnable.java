/*
 * Background task that downloads the APK from updateManager.apkUrl, with progress shown in the
 * manager's progress dialog, then dismisses that dialog and installs the file.
 */
package com.syvovio.activity.me;

import com.syvovio.mhomeo.R;

import java.io.File;

class DownloadApkRunnable implements Runnable {
    UpdateManager updateManager;

    DownloadApkRunnable(UpdateManager updateManager) {
        this.updateManager = updateManager;
    }

    @Override
    public void run() {
        try {
            // 下载apk
            File apkFile = updateManager.downloadApk(updateManager.apkUrl, updateManager.progressDialog);
            Thread.sleep(3000);
            // A null file skips installation and leaves the progress dialog open. Only an
            // exception, including an interrupted sleep, shows the download-failed toast.
            if (apkFile != null) {
                // 取消下载对话框显示
                // 安装apk
                updateManager.progressDialog.dismiss();
                updateManager.installApk(apkFile);
            }
        } catch (Exception e) {
            updateManager.showToast(updateManager.activity.getResources().getString(R.string.download_apk_failed));
            e.printStackTrace();
        }
    }
}
