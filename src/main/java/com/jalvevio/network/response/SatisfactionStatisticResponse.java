/*
 * Wraps a positive and a negative SatisfactionItem read from JSON, and reports the response valid
 * only when both items pass OptionHelper.isValid.
 */
package com.jalvevio.network.response;

import e7.JsonKey;
import e7.JsonMarker;

import f9.Validatable;

import g9.SatisfactionItem;

import i8.OptionItem;

import j8.OptionHelper;

import org.jetbrains.annotations.NotNull;

public final class SatisfactionStatisticResponse implements Validatable {

    @JsonMarker
    @JsonKey("positive")
    @NotNull
    private SatisfactionItem positive;

    @JsonMarker
    @JsonKey("negative")
    @NotNull
    private SatisfactionItem negative;

    @Override
    public boolean validate() {
        // Both fields are handled as OptionItem so that a single loop checks them in order,
        // positive first; the first failing item ends the check with false.
        OptionItem[] options = new OptionItem[]{
            positive, negative
        };

        for (OptionItem one : options) {
            if (!OptionHelper.isValid(one)) {
                return false;
            }
        }

        return true;
    }

    @NotNull
    public SatisfactionItem getNegative() {
        return negative;
    }

    @NotNull
    public SatisfactionItem getPositive() {
        return positive;
    }
}
