/*
 * Hosts a VPN permission request and reports its outcome through the static vpnStateListener.
 * onCreate registers a result callback, then launches the Intent carried in the "intent" extra.
 * The callback and both catch blocks invoke the listener at most once, clear it, and finish the
 * activity. The listener's three flags are: granted; whether launching threw (true only in the
 * catch blocks); and whether the outcome could be determined.
 */
package com.quameza.romsdk.internal.activity;

import app.feedback.Logger;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import androidx.activity.result.ActivityResultLauncher;

import androidx.activity.result.ActivityResultCallback;
import activityresult.VpnPermissionContract;

/**
 * 透明 Activity
 * 主要用来处理 Vpn 服务权限请求
 */
public class TranslucentActivity extends AppCompatActivity {
    /**
     * Single-shot listener that each path sets to null right after invoking it, so a stale
     * listener cannot fire for a later request.
     */
    public static Function3<Boolean, Boolean, Boolean, Unit> vpnStateListener;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registration happens in onCreate because AndroidX only accepts result registration
        // before the activity reaches STARTED.
        ActivityResultLauncher<Intent> requestLauncher = registerForActivityResult(new VpnPermissionContract(), new ActivityResultCallback<Boolean>() {
            @Override
            public void onActivityResult(Boolean result) {
                // A null result counts as undeterminable: null gives granted=false and
                // valid=false, while TRUE gives granted=true and valid=true.
                handleResult(Boolean.TRUE.equals(result), result != null);
                finish();
            }

            /**
             * 授权请求结果的回调
             * 1. 明确用户允许授权
             * 2. 明确用户拒绝授权、授权请求异常等原因
             * 3. 无法判断用户是否允许/拒绝授权
             */
            protected void handleResult(boolean granted, boolean valid) {
                if (vpnStateListener != null) {
                    vpnStateListener.invoke(granted, false, valid);
                    vpnStateListener = null;
                }
            }
        });
        try {
            Intent intent = getIntent().getParcelableExtra("intent");
            // If no activity can handle the permission Intent, the outcome still counts as a clear
            // refusal (false, true, true); any other throwable is reported as undeterminable
            // (false, true, false).
            requestLauncher.launch(intent, null);
        } catch (ActivityNotFoundException e) {
            Logger.info("BOOST", "request vpn permission error:" + e);
            if (vpnStateListener != null) {
                vpnStateListener.invoke(false, true, true);
                vpnStateListener = null;
            }
            finish();
        } catch (Throwable t) {
            Logger.info("BOOST", "request vpn permission error:" + t);
            if (vpnStateListener != null) {
                vpnStateListener.invoke(false, true, false);
                vpnStateListener = null;
            }
            finish();
        }
    }
}
