/*
 * Holds the acceleration settings that arrive as JSON through Gson's @Expose/@SerializedName
 * mapping and that also cross processes as a Parcelable. The Parcel constructor and writeToParcel
 * read and write the same fields in the same order, so the two must be changed together. isValid
 * both checks and repairs: it fills in defaults and clamps negative values in place, then accepts
 * the object only when the list of allowed applications passes its check and mtu,
 * keepAliveDuration and mainLinkLoginTimeout are positive.
 */
package com.sybetro.model;

import validation.Validatable;

import app.boost.core2.ValidationUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class AccConfig implements Validatable, Parcelable {
    @Expose
    @SerializedName("enable_sproxy_confusion")
    public boolean enableSproxyConfusion;

    @Expose
    @SerializedName("mtu")
    public int mtu;
    @Expose
    @SerializedName("mss")
    public int mss;
    @Expose
    @SerializedName("keep_alive_duration")
    public int keepAliveDuration;

    @Expose
    @SerializedName("keep_alive_duration_when_lock")
    public int keepAliveDurationWhenLock;

    @Expose
    @SerializedName("keep_alive_duration_when_unlock")
    public int keepAliveDurationWhenUnlock;

    @Expose
    @SerializedName("mainlink_login_timeout")
    public long mainLinkLoginTimeout;

    @Expose
    @SerializedName("allowed_application")
    public List<String> allowedApplications;

    /**
     * Starts at 1 so that an object built without this JSON key still holds a usable gap; isValid
     * also resets any value of zero or below to 1.
     */
    @Expose
    @SerializedName("score_range_gap")
    public int scoreRangeGap = 1;

    @Expose
    @SerializedName("select_node_speed_test_timeout")
    public int selectNodeSpeedTestTimeout;
    @Expose
    @SerializedName("udp_socket_send_buffer")
    public long udpSocketSendBufferSize;
    @Expose
    @SerializedName("udp_socket_recv_buffer")
    public long udpSocketRecvBufferSize;
    @Expose
    @SerializedName("ipv6_score_threshold")
    public int ip6Threshold;
    @Expose
    @SerializedName("ipv6_speed_test_delay_time")
    public long ip6SpeedTestDelayTime;

    @Expose
    @SerializedName("enable_ipv6")
    public boolean enableIPV6;



    /**
     * Reads fields in exactly the order writeToParcel writes them. The two booleans travel as
     * single bytes, so adding, removing or reordering a field on one side only would misread every
     * field after it.
     */
    public AccConfig(Parcel in) {
        mtu = in.readInt();
        mss = in.readInt();
        keepAliveDuration = in.readInt();
        keepAliveDurationWhenLock = in.readInt();
        keepAliveDurationWhenUnlock = in.readInt();
        mainLinkLoginTimeout = in.readLong();
        // Rebuilds the list that writeStringList wrote; the two calls are the matching Parcel pair
        // for a List of String.
        allowedApplications = in.createStringArrayList();
        scoreRangeGap = in.readInt();
        // Any nonzero byte reads as true, which matches the 1 or 0 that writeToParcel writes.
        enableSproxyConfusion = in.readByte() != 0;

        selectNodeSpeedTestTimeout = in.readInt();
        ip6Threshold = in.readInt();
        enableIPV6 = in.readByte() != 0;
        ip6SpeedTestDelayTime = in.readLong();
        udpSocketSendBufferSize = in.readLong();
        udpSocketRecvBufferSize = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mtu);
        dest.writeInt(mss);
        dest.writeInt(keepAliveDuration);
        dest.writeInt(keepAliveDurationWhenLock);
        dest.writeInt(keepAliveDurationWhenUnlock);
        dest.writeLong(mainLinkLoginTimeout);
        dest.writeStringList(allowedApplications);
        dest.writeInt(scoreRangeGap);
        dest.writeByte((byte) (enableSproxyConfusion ? 1 : 0));

        dest.writeInt(selectNodeSpeedTestTimeout);
        dest.writeInt(ip6Threshold);
        dest.writeByte((byte) (enableIPV6 ? 1 : 0));
        dest.writeLong(ip6SpeedTestDelayTime);
        dest.writeLong(udpSocketSendBufferSize);
        dest.writeLong(udpSocketRecvBufferSize);
    }

    /**
     * Lets Parcel and Bundle readers rebuild an AccConfig through the Parcel constructor; newArray
     * only allocates an empty array of the given size.
     */
    public static final Creator<AccConfig> CREATOR = new Creator<AccConfig>() {
        @Override
        public AccConfig createFromParcel(Parcel in) {
            return new AccConfig(in);
        }

        @Override
        public AccConfig[] newArray(int size) {
            return new AccConfig[size];
        }
    };

    /**
     * Changes the object as a side effect, so calling it twice gives the same result. A missing
     * list becomes an empty list before it is checked. The check rejects the list when
     * ValidationUtils.allStringsNotEmpty reports false, and in that case nothing else is
     * normalized.
     */
    @Override
    public boolean isValid() {
        if (allowedApplications == null) {
            allowedApplications = new ArrayList<>();
        }
        if (!ValidationUtils.allStringsNotEmpty(allowedApplications)) {
            return false;
        }

        if (scoreRangeGap <= 0) {
            scoreRangeGap = 1;
        }
        // Both lock-state durations fall back to the base duration. For example, keepAliveDuration
        // 30 with keepAliveDurationWhenUnlock 0 becomes 30. If the base duration is also 0, they
        // stay 0, and the final check rejects the object anyway.
        if (keepAliveDurationWhenUnlock <= 0) {
            keepAliveDurationWhenUnlock = keepAliveDuration;
        }
        if (keepAliveDurationWhenLock <= 0) {
            keepAliveDurationWhenLock = keepAliveDuration;
        }
        if (mss < 0) {
            mss = 0;
        }
        // A missing or non-positive login timeout becomes 5000, so the mainLinkLoginTimeout test
        // in the final return can only fail for values set before this point.
        if (mainLinkLoginTimeout <= 0) {
            mainLinkLoginTimeout = 5000;
        }
        if (selectNodeSpeedTestTimeout <= 0) {
            selectNodeSpeedTestTimeout = 3000;
        }
        if (udpSocketSendBufferSize < 0) {
            udpSocketSendBufferSize = 0;
        }
        if (udpSocketRecvBufferSize < 0) {
            udpSocketRecvBufferSize = 0;
        }
        if (ip6Threshold < 0) {
            ip6Threshold = 0;
        }
        if (ip6SpeedTestDelayTime < 0) {
            ip6SpeedTestDelayTime = 0;
        }

        // mtu and keepAliveDuration get no default, so a JSON payload without either key always
        // makes this return false.
        return mtu > 0 && keepAliveDuration > 0 && mainLinkLoginTimeout > 0;
    }
}
