/*
 * Acts as a no-argument factory: invoke returns a value chosen by the kind fixed at construction.
 * Depending on the kind, this is an existing shared object, a newly built one on each call, or the
 * result of a device capability check for dual Wi-Fi support.
 */
package app.network2;

import android.net.wifi.WifiManager;
import android.os.Build;

import app.boost.core2.AppContext;
import app.boost.core2.ReflectHelper;
import com.jalvenex.core.NetstackVpnService;
import com.jalvevio.activity.SelectAppActivity;
import com.jalvevio.activity.SelectAppActivity.BypassInfoComparator;
import com.jalvevio.utils.NativeUtils;

import java.util.concurrent.ConcurrentLinkedQueue;

import kotlin.jvm.functions.Function0;

public final class LazyValueFactory2 implements Function0 {
    /**
     * Picks the branch in invoke; any value other than 0 to 5 returns a new BypassInfoComparator.
     */
    public final int kind;

    public LazyValueFactory2(int case_) {
        this.kind = case_;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return NativeUtils.getInstance();
            case 1:
                // Cases 1 and 2 build a new empty object on every invoke, so repeated calls never
                // share state.
                androidx.lifecycle.C_2<Object> liveData = new androidx.lifecycle.C_2<>();
                return liveData;
            case 2:
                ConcurrentLinkedQueue<Object> concurrentLinkedQueue = new ConcurrentLinkedQueue<>();
                return concurrentLinkedQueue;
            case 3:
                return Z8.r_2.b;
            case 4:
                // Uses an exact, case-sensitive match on manufacturer or brand; on any other
                // device the check is skipped and the answer is false.
                boolean is_vivo = Build.MANUFACTURER.equals("vivo") || Build.BRAND.equals("vivo");
                boolean supportDualWifi = false;
                if (is_vivo) {
                    WifiManager wifiManager = (WifiManager) AppContext.get().getApplicationContext().getSystemService("wifi");
                    if (wifiManager != null) {
                        try {
                            // vendor-specific method, invoked reflectively
                            Object o = ReflectHelper.of(wifiManager).invoke("supportDualWifi").value;
                            // A null return fails unboxing and a non-Boolean return fails the
                            // cast; both are caught and leave the result false.
                            supportDualWifi = (Boolean) o;
                        } catch (Exception e) {
                        }
                    }
                }
                return supportDualWifi;
            case 5:
                boolean revoked = NetstackVpnService.revoked;
                R8.c_2 defaultDispatcher = K8.Z_2.a;
                return K8.J_2.a(P8.q_2.a);
            default:
                int defaultValue = SelectAppActivity.DEFAULT_VALUE;
                BypassInfoComparator bypassInfoComparator = new BypassInfoComparator();
                return bypassInfoComparator;
        }
    }
}
