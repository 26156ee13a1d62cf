/*
 * Two static helpers Unity can call. One checks free space on the data partition and warns the
 * player with a dialog; the other copies text to the clipboard. Both run on the current Unity
 * activity's UI thread.
 */
package com.unity3d.player;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

public class SDKUtility {
    public static void CheckGameDiskFull( double gamesize){
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    StatFs stat = new StatFs(Environment.getDataDirectory().getPath());

                    // return size in megabytes
                    long availableMB = stat.getAvailableBytes() / 1048576L;
                    // The gamesize is compared in megabytes with a 50 MB margin. For example, a
                    // gamesize of 2000 needs 2050 MB, and the tip shows 2050/1024 = 2.00 GB.
                    if (availableMB < gamesize+50) {
                        String errortips = String.format("磁盘空间不足,为了您的游戏体验，请至少清理%.2fGB磁盘空间", (gamesize+50)/1024.0);
                        AlertDialog.Builder builder = new AlertDialog.Builder(UnityPlayer.currentActivity);
                        builder.setTitle("温馨提示").setMessage(errortips).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
                    }
                }
                catch (Throwable ex) {
                    Log.e("SDKUtility", ex.toString());
                }
            }
        });
    }

    public static void CopyTextToClipboard(final String textInfo) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClipboardManager clipboardManager = (ClipboardManager) UnityPlayer.currentActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                // The clip is labelled "playerId" whatever text is passed.
                clipboardManager.setPrimaryClip(ClipData.newPlainText("playerId", textInfo));
            }
        });
    }
}
