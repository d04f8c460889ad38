/*
 * Gson-mapped boost node response whose isValid both checks and rewrites the parsed data. Account,
 * node list, routes, node config, route domains and region echo pings can reject it. Optional
 * lists are filtered or replaced with empty ones, and multi-path settings are dropped when
 * multi-path is off. GRP, UDP buffer sizes, IPv6, multi-path cache, P2P and the server's auto
 * region lock are forced off. Since isValid mutates fields, the object only holds these overrides
 * after it returns true.
 */
package com.quameza.romsdk.internal.network.response;

import app.boost.core2.ValidationUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import config.ConfigSerializer;
import app.feedback.Logger;

import com.sybetro.model.Acc;
import com.sybetro.model.AccConfig;
import com.sybetro.model.Account;
import com.sybetro.model.AutoRegionLockConfig;
import com.sybetro.model.BanList;
import com.sybetro.model.GrpConfig;
import com.sybetro.model.Host;
import com.sybetro.model.MultiPathConfig;
import com.sybetro.model.MultiPathFile;
import com.sybetro.model.Ping;
import com.sybetro.model.PortBlackList;
import com.sybetro.model.Route;
import com.sybetro.model.RouteDomain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * ACC返回值
 */
public class AccResponse extends NetworkResponse {
    /**
     * 账号信息
     */
    @Expose
    @SerializedName("account")
    public Account account;

    /**
     * 加速节点信息
     */
    @Expose
    @SerializedName("acc")
    public List<Acc> accNodes;

    /**
     * Pg和探测节点
     */
    @Expose
    @SerializedName("hosts")
    public List<Host> hosts;

    /**
     * Domain routing entries. isValid turns a null value into an empty list, and any invalid entry
     * rejects the whole response.
     */
    @Expose
    @SerializedName("route_domains")
    public ArrayList<RouteDomain> routeDomains;
    /**
     * 黑名单，服务器禁止被加速的域名列表
     */
    @Expose
    @SerializedName("banlist")
    public List<BanList> banList = new ArrayList<>();

    /**
     * 推荐路由列表
     */
    @Expose
    @SerializedName("route")
    public ArrayList<Route> routes;
    /**
     * pg配置
     */
    @Expose
    @SerializedName("config")
    public AccConfig accConfig;

    /**
     * 加速时是否检测进程中的游戏相关应用
     */
    @Expose
    @SerializedName("process_boost")
    public boolean processBoost = false;

    /**
     * 只对白名单进程进行全局加速
     */
    @Expose
    @SerializedName("white_list_boost")
    public boolean whiteListBoost = false;

    /**
     * 加速时是否需要检查后台异常运行的游戏相关应用
     */
    @Expose
    @SerializedName("need_check_background_application_v2")
    public boolean needCheckBackgroundApplication = false;

    /**
     * 伪装加速开关
     */
    @Expose
    @SerializedName("pseudo_boost_v2")
    public boolean pseudoBoost = false;

    /**
     * 是否使用多线路
     */
    @Expose
    @SerializedName("enable_multi_path_acc")
    public boolean enableMultiPathAcc = false;

    /**
     * 多线路节点
     */
    @Expose
    @SerializedName("multi_path_acc")
    public ArrayList<List<Acc>> multiPathAcc;

    /**
     * 多线路相关配置
     */
    @Expose
    @SerializedName("multi_path_config")
    public MultiPathConfig multiPathConfig;

    /**
     * 多线路文件下载相关配置
     */
    @Expose
    @SerializedName("multi_path_file")
    public MultiPathFile multiPathFile;

    /**
     * 是否需要检查apk包签名
     */
    @Expose
    @SerializedName("check_apk_signature")
    public boolean checkApkSignature;

    /**
     * 是否需要关闭sproxy测速检测
     */
    @Expose
    @SerializedName("disable_sproxy_speed_test")
    public boolean disableSproxySpeedTest;

    /**
     * 是否启动加速延时补救
     */
    @Expose
    @SerializedName("smart_boost")
    public boolean smartBoost = false;

    /**
     * 双通道加速
     */
    @Expose
    @SerializedName("dual_channel")
    public String dualChannel = "off";

    /**
     * 是否屏蔽 DOT
     */
    @Expose
    @SerializedName("block_dot")
    public boolean blockDot = false;

    /**
     * 自动区服锁配置
     */
    @Expose
    @SerializedName("auto_region_lock_config")
    public AutoRegionLockConfig autoRegionLockConfig;

    /**
     * 游戏节点 echo ping
     */
    @Expose
    @SerializedName("game_ping")
    public Ping gamePing;

    /**
     * 游戏测速 ping 节点列表
     */
    @Expose
    @SerializedName("game_region_echo")
    public Map<String, Ping> gameRegionEcho;

    /**
     * 将 网络类型 和 对应 ping 列表绑定，用于每个网络类型分别进行 echo 测试
     */
    @Expose
    @SerializedName("net_to_ping_ips")
    public Map<String, List<String>> netToPingIps = new HashMap<>();

    /**
     * 端口黑名单
     */
    @Expose
    @SerializedName("port_blacklist")
    public List<PortBlackList> portBlacklist = new ArrayList<>();

    /**
     * Tcp/Ip 报文转 UDP 传输的端口范围
     */
    @Expose
    @SerializedName("tcpip_over_udp_port_range")
    public List<Integer> tcpipOverUdpPortRange;

    /**
     * GRP settings. isValid replaces a null value with a disabled config and then forces enable
     * off.
     */
    @Expose
    @SerializedName("grp_config")
    public GrpConfig grpConfig;

    @Override
    public final boolean isValid() {
        // An invalid account is logged as JSON and rejects the response before any list is
        // filtered.
        if (!ValidationUtils.isValid(account)) {
            new ConfigSerializer();
            Logger.info("DATA", "account illegal: " + ConfigSerializer.converter.toJson(account));
            return false;
        }
        // Invalid nodes and hosts are dropped instead of failing the response, and the filtered
        // lists are stored back. For example, three nodes with one invalid leave two.
        accNodes = ValidationUtils.removeInvalid(accNodes);
        hosts = ValidationUtils.removeInvalid(hosts);

        // Fails only if filtering left no usable node.
        if (accNodes.isEmpty()) {
            Logger.info("DATA", "Accelerator node list is empty");
            return false;
        }

        // Unlike nodes, a single invalid route rejects the whole response, and this case is not
        // logged.
        if (!ValidationUtils.allValid(routes)) {
            return false;
        }

        // Checked before the overrides at the end, which write to accConfig's fields.
        if (!ValidationUtils.isValid(accConfig)) {
            new ConfigSerializer();
            Logger.info("DATA", "The node configuration is invalid: " + ConfigSerializer.converter.toJson(accConfig));
            return false;
        }

        // Normalizing null to an empty list means a missing route_domains key is accepted.
        if (routeDomains == null) {
            routeDomains = new ArrayList<>();
        }

        if (!ValidationUtils.allValid(routeDomains)) {
            new ConfigSerializer();
            Logger.info("DATA", "routeDomains list is invalid: " + ConfigSerializer.converter.toJson(routeDomains));
            return false;
        }

        // Each multi-path group is filtered in place with logging. A group may end up empty
        // without failing the response.
        if (enableMultiPathAcc && multiPathAcc != null) {
            for (int i = 0; i < multiPathAcc.size(); i++) {
                multiPathAcc.set(i, ValidationUtils.removeInvalidLogged("Invalid multiline boost node: ", multiPathAcc.get(i)));
            }
        }

        if (enableMultiPathAcc) {
            // 判断多线路配置
            if (multiPathConfig != null && !multiPathConfig.isValid()) {
                new ConfigSerializer();
                Logger.info("DATA", "Multi-line boost configuration is invalid: " + ConfigSerializer.converter.toJson(multiPathConfig));
            }

            // 判断多线路文件下载配置
            if (multiPathFile != null && !multiPathFile.isValid()) {
                new ConfigSerializer();
                Logger.info("DATA", "Multi-path file download configuration is illegal: " + ConfigSerializer.converter.toJson(multiPathFile));
            }

            // Cache, P2P and multi-ingress are switched off whatever the server sent.
            if (multiPathConfig != null) {
                // 禁用多线路缓存
                multiPathConfig.setEnableCache(false);
                multiPathConfig.setCacheSize(0);
                multiPathConfig.setCacheTime(0);
                // 禁用多线路中的 P2P 功能
                multiPathConfig.setP2pEnabled(false);
                multiPathConfig.setP2pTimeout(0);
                multiPathConfig.setP2pMaxRetries(0);
                // 禁用 P2P 多入口功能
                multiPathConfig.setEnableMultiIngress(false);
            }
        } else {
            // With multi-path off, later code sees null config and file settings, but multiPathAcc
            // itself is kept.
            multiPathConfig = null;
            multiPathFile = null;
        }

        // Every region echo ping must be valid; the first invalid one is logged and fails the
        // response.
        if (gameRegionEcho != null) {
            for (Ping ping : gameRegionEcho.values()) {
                if (!ValidationUtils.isValid(ping)) {
                    new ConfigSerializer();
                    Logger.info("DATA", "Invalid game area speed node: " + ConfigSerializer.converter.toJson(ping));
                    return false;
                }
            }
        }

        // NetToPingIps 保护代码
        if (netToPingIps == null) {
            netToPingIps = new HashMap<>();
        }
        for (Iterator<Map.Entry<String, List<String>>> iterator = netToPingIps.entrySet().iterator(); iterator.hasNext(); ) {
            Map.Entry<String, List<String>> entry = iterator.next();
            if (entry.getKey() == null || entry.getValue() == null || entry.getValue().isEmpty()) {
                iterator.remove();
            }
        }
        // Invalid port blacklist entries are dropped with logging and do not fail the response.
        portBlacklist = ValidationUtils.removeInvalidLogged("invalid port_blacklist:", portBlacklist);

        //防止后台返回错误数据
        if (grpConfig == null) {
            // Fallback built disabled with zero values, so the following enable call has an object
            // to act on.
            grpConfig = new GrpConfig(false, 0, 0, 0, 0, 0, 0);
        }

        // 关闭 grp
        grpConfig.setEnable(false);

        // 关闭GRP相关的配置
        accConfig.udpSocketSendBufferSize = 0;
        // Zeroed together with the send buffer size above, and IPv6 is disabled, replacing
        // whatever the server sent.
        accConfig.udpSocketRecvBufferSize = 0;
        accConfig.enableIPV6 = false;

        // 不使用服务器下发的自动区服锁配置
        autoRegionLockConfig = null;

        // Reached only when every required part passed and all overrides above have been applied.
        return true;
    }
}
