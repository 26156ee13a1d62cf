package com.unity3d.player;

import android.os.Bundle;

/**
 * The launcher: sets DgsdkUtil going, and hands the permission result of TryInit back to it.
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
        if (requestCode == DgsdkUtil.REQUESTCODE) {
            DgsdkUtil.getInstance().TryInit();
        }
    }
}
