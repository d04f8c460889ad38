/*
 * Gson-mapped client configuration whose isValid normalizes the parsed data. Null lists and a null
 * grayscale map become empty. A grayscale entry with an empty key or null value rejects the whole
 * response. A missing or unknown node-selection strategy falls back to "avg". Keys absent from the
 * JSON keep their initializers, such as the 600000 ms account limit.
 */
package com.quameza.romsdk.internal.network.response;

import app.boost.core2.ValidationUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.quameza.romsdk.internal.model.SelectNodeStrategy;
import com.sybetro.model.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfigResponse extends NetworkResponse {

    /**
     * 黑名单，服务器禁止被加速的域名列表
     */
    @Expose
    @SerializedName("domain_black_list")
    public ArrayList<String> domainBlackList = new ArrayList<>();

    /**
     * 黑名单，服务器禁止被加速的域名列表的正则匹配
     */
    @Expose
    @SerializedName("domain_regex_black_list")
    public ArrayList<String> domainRegexBlackList = new ArrayList<>();

    /**
     * pg配置
     */
    @Expose
    @SerializedName("config")
    public Config config;

    /**
     * 灰度开关
     */
    @Expose
    @SerializedName("grayscale_switch")
    public HashMap<String, Boolean> grayscaleSwitch;

    /**
     * 账号限制时长，默认10分钟，即600 * 1000毫秒
     */
    @Expose
    @SerializedName("account_limit_duration")
    public int accountLimitDuration = 600000;

    /**
     * 禁用的应用列表
     */
    @Expose
    @SerializedName("disallowed_application")
    public List<String> disallowedApplications = new ArrayList<>();

    /**
     * 用来控制是否开启加速优化(延时加速)
     */
    @Expose
    @SerializedName("enable_rear_delay")
    public boolean enableRearDelay = false;

    /**
     * 控制是否开启tcp连接加密
     */
    @Expose
    @SerializedName("enable_tcp_encryption")
    public boolean enableTcpEncryption;

    /**
     * 选节点策略类型
     */
    @Expose
    @SerializedName("select_node_strategy")
    public @SelectNodeStrategy
    String selectNodeStrategy;

    /**
     * 伪装加速额外分数
     */
    @Expose
    @SerializedName("pseudo_boost_score_extra")
    public int pseudoBoostScoreExtra = 0;

    /**
     * 服务器开关，是否开启日志系统
     */
    @Expose
    @SerializedName("feedback_to_logcat")
    public boolean feedbackToLogcat = false;

    /**
     * sproxy SNI 伪装域名
     */
    @Expose
    @SerializedName("sproxy_sni_domain")
    public String sproxySniDomain;

    @Override
    public final boolean isValid() {

        // An explicit JSON null overrides the initializers, so these checks restore empty
        // collections and callers can iterate without null checks.
        if (domainBlackList == null) {
            domainBlackList = new ArrayList<>();
        }

        if (domainRegexBlackList == null) {
            domainRegexBlackList = new ArrayList<>();
        }

        if (disallowedApplications == null) {
            disallowedApplications = new ArrayList<>();
        }

        if (grayscaleSwitch == null) {
            grayscaleSwitch = new HashMap<>();
        } else {
            // Example: {"x": true} passes, while {"": true} or {"x": null} returns false. The
            // lists above are already normalized even when this check fails.
            for (Map.Entry<String, Boolean> entry : grayscaleSwitch.entrySet()) {
                if (!ValidationUtils.isNotEmpty(entry.getKey()) || entry.getValue() == null) {
                    return false;
                }
            }
        }

        // Only the exact strings "min" and "avg" are kept. For example, null, "max" or "AVG"
        // becomes "avg", because the comparison is case-sensitive.
        if (selectNodeStrategy == null || !(selectNodeStrategy.equals("min") || selectNodeStrategy.equals("avg"))) {
            selectNodeStrategy = "avg";
        }

        // The grayscale check is the only way this method returns false.
        return true;
    }
}
