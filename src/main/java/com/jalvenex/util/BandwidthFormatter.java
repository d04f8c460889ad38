package com.jalvenex.util;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;

public final class BandwidthFormatter {
    // Returns the formatted rate and its unit; the input is in bytes and is shown in bits
    @NotNull
    public static Pair<String, String> formatBandwidth(long bytes) {
        double value;
        // Multiplying by 8.0 makes this double arithmetic, so large inputs cannot overflow a long.
        double bits = bytes * 8.0d;
        String str = "Kbps";
        // Thresholds are decimal, so 125000 bytes gives 1000000 bits and shows as "1.0" "Mbps".
        if (bits < Math.pow(10.0d, 6.0d)) {
            value = bits / 1000;
            // very small non-zero rates are shown as 0.1 instead of 0.0
            if (value > 0.0d && value < 0.1d) {
                value = 0.1d;
            }
        } else {
            if (bits < Math.pow(10.0d, 9.0d)) {
                value = bits / Math.pow(10.0d, 6.0d);
                str = "Mbps";
            } else {
                value = bits / Math.pow(10.0d, 9.0d);
                str = "Gbps";
            }
        }
        // English symbols keep the decimal point a dot whatever the device locale, with one digit
        // always shown.
        DecimalFormat decimalFormat = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.ENGLISH));
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
        return new Pair<>(decimalFormat.format(value), str);
    }
}
