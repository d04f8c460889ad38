package payment

/** The ROM-SDK user's VIP mode, indexed by VipInfo's vip_status (0..5; 1 trial, 3 and 4 member). */
enum class VipMode {
    /**
     * The order must match vip_status, since the ordinal is the status: NONE is 0 and STATUS_5 is
     * 5.
     */
    NONE, TRIAL, STATUS_2, VIP, VIP_4, STATUS_5
}
