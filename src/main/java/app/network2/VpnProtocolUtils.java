/*
 * Decides which VPN protocol, 1 or 2, to use. The config's stealth switch can force 1; otherwise a
 * stored MMKV preference wins, and the config default fills in when nothing is stored. Changing
 * the preference reloads a connected VPN.
 */
package app.network2;

import app.bootstrap.SelectedAppRepository;
import app.feedback4.AppLogger;
import app.vpn.VpnManager;
import com.jalvenex.core.NetstackVpnService;
import com.jalvevio.network.response.ConfigResponse;
import com.jalvevio.network.response.ConfigSwitches;
import com.tencent.mmkv.MMKV;

import org.jetbrains.annotations.NotNull;

public final class VpnProtocolUtils {

    /**
     * 获取配置接口下发的协议类型（只接受 1 或 2，否则为 1）
     */
    public static int getConfigProtocol() {
        ConfigResponse config = SelectedAppRepository.configLiveData.getValue();
        Integer proto = null;
        if (config != null) {
            proto = config.getDefaultVpnProtocol();
        }
        // Anything other than 1 or 2 falls back to 1: null gives 1, 3 gives 1, and 2 gives 2.
        if ((proto == null || proto != 1) && (proto == null || proto != 2)) {
            return 1;
        }
        return proto;
    }

    /**
     * 获取用户偏好的协议
     * 优先级：
     *  配置开关关闭 stealth > 用户偏好设置 > 配置接口下发的协议
     */
    public static final int getPreferredProtocol() {
        ConfigResponse config = SelectedAppRepository.configLiveData.getValue();
        if (config != null) {
            ConfigSwitches switches = config.getSwitches();
            if (switches != null) {
                // A missing config or missing switches force nothing; only an explicit false does.
                if (!switches.getProtoStealthEnable()) {
                    return 1;
                }
            }
        }

        MMKV sharedPreferences = MmkvStore.getInstance("safeshell_vpn_group");
        // The stored value is returned as is, without the 1-or-2 check applied to the config
        // default.
        return sharedPreferences.getInt("vpn_proto_preferred", getConfigProtocol());
    }

    @NotNull
    public static final String getProtocolName() {
        int protocol = getPreferredProtocol();
        // Only 1 maps to the first name; every other value, including a stored 3, gets the second.
        if (protocol == 1) {
            return "shellguard";
        }
        return "stealth";
    }

    public static final void setPreferredProtocol(int proto) {
        MMKV sp = MmkvStore.getInstance("safeshell_vpn_group");
        // Compared with the stored value rather than getPreferredProtocol, so the stealth switch
        // is ignored here. With nothing stored and a config default of 2, setting 2 writes
        // nothing.
        int value = sp.getInt("vpn_proto_preferred", getConfigProtocol());
        if (value != proto) {
            sp.putInt("vpn_proto_preferred", proto);
            // reload config
            VpnManager gV2rayServicer = VpnManager.INSTANCE;
            int connectedMode;
            // A reload needs connectState 5, a running service and a nonzero connectedVpnMode;
            // otherwise only the stored value changes.
            if (VpnManager.connectState == 5) {
                boolean revoked = NetstackVpnService.revoked;
                if (NetstackVpnService.Status.isRunning(VpnManager.getContext())) {
                    connectedMode = VpnManager.connectedVpnMode;
                } else {
                    connectedMode = 0;
                }
            } else {
                connectedMode = 0;
            }
            if (connectedMode != 0) {
                AppLogger.Logger.info("VPN", "protocol change to " + proto + ", reload vpn now");
                gV2rayServicer.reloadConfig(connectedMode, false);
            }
        }
    }
}
