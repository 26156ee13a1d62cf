package com.unity3d.player;

import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The launcher: sets DgsdkUtil going, and hands a granted permission result of TryInit back to it;
 * a denied or empty one is dropped, and the next launch asks again.
 */
public class MainActivity extends UnityPlayerActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DgsdkUtil.getInstance().OnCreate();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == DgsdkUtil.REQUESTCODE && grantResults.length > 0) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) return;
            }
            DgsdkUtil.getInstance().TryInit();
        }
    }
}
