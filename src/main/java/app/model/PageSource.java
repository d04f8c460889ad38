/*
 * Maps integer page and button codes to fixed string names, and joins two such names. getPageName
 * checks 16 and 39 first, then passes through nested switches that each cover one block of
 * consecutive codes. Any code outside every block yields an empty string.
 */
package app.model;

import org.jetbrains.annotations.NotNull;

public final class PageSource {

    /**
     * Each nested switch handles one run of codes and defers everything else to the next switch.
     * Codes below 16, 17, 21, 26, 36-38, 40-79, 83, 89-95, 112-239 and anything above 249 all
     * reach the innermost default.
     */
    @NotNull
    public static String getPageName(int page) {
        // Code 16 is tested outside the switches and falls through to the home_page return at the
        // end.
        if (page != 16) {
            // Code 39 sits alone between the 35 and 80 blocks, so it is tested before any switch
            // runs.
            if (page == 39) {
                return "set_url";
            }
            // This switch covers 18 to 20. Code 20 breaks out of this outermost switch to the
            // shared return below it instead of returning here.
            switch (page) {
                case 18:
                    return "white_list";
                case 19:
                    return "subscription_page";
                case 20:
                    break;
                default:
                    // Block 22 to 25; code 26 is absent and passes on to the next switch.
                    switch (page) {
                        case 22:
                            return "about_us";
                        case 23:
                            return "welcome";
                        case 24:
                            return "vpn_configure";
                        case 25:
                            return "membership_page";
                        default:
                            // Block 27 to 35, the last run of consecutive low codes.
                            switch (page) {
                                case 27:
                                    return "search_app";
                                case 28:
                                    return "black_list";
                                case 29:
                                    return "resubscribe";
                                case 30:
                                    return "first_open";
                                case 31:
                                    return "target_apps_page";
                                case 32:
                                    return "freeconnect_firstshare_popup";
                                case 33:
                                    return "freeconnect_invitepage";
                                case 34:
                                    return "adblock_error_dialog";
                                case 35:
                                    return "extensions_page";
                                default:
                                    // Block 80 to 82; code 83 has no name and continues inward.
                                    switch (page) {
                                        case 80:
                                            return "subscription_button";
                                        case 81:
                                            return "connect_button";
                                        case 82:
                                            return "generic_loc";
                                        default:
                                            // Block 84 to 88. Code 85 returns freetrial_milestone
                                            // directly, the same name that code 20 reaches through
                                            // its break.
                                            switch (page) {
                                                case 84:
                                                    return "security_level_page";
                                                case 85:
                                                    return "freetrial_milestone";
                                                case 86:
                                                    return "tunl_add";
                                                case 87:
                                                    return "tunl_edit";
                                                case 88:
                                                    return "guide_button_click";
                                                default:
                                                    // Block 96 to 111, the longest consecutive run.
                                                    switch (page) {
                                                        case 96:
                                                            return "me_button";
                                                        case 97:
                                                            return "tunl_delete";
                                                        case 98:
                                                            return "feedback_button";
                                                        case 99:
                                                            return "cancel_button";
                                                        case 100:
                                                            return "clear_button";
                                                        case 101:
                                                            return "click_entrance";
                                                        case 102:
                                                            return "location_page";
                                                        case 103:
                                                            return "appmode_freeconnect_popup";
                                                        case 104:
                                                            return "globalmode_freeconnect_popup";
                                                        case 105:
                                                            return "limitedfree_timer";
                                                        case 106:
                                                            return "freeconnect_popup";
                                                        case 107:
                                                            return "appmode_endfree_popup";
                                                        case 108:
                                                            return "game_connect";
                                                        case 109:
                                                            return "scheme_user_login";
                                                        case 110:
                                                            return "offer_duration";
                                                        case 111:
                                                            return "seturl_vip_popup";
                                                        default:
                                                            // Final block 240 to 249. The default here is the
                                                            // only place in getPageName that returns the empty
                                                            // string.
                                                            switch (page) {
                                                                case 240:
                                                                    return "ssmobile_link";
                                                                // Codes 241 and 244 both map to open_app through the
                                                                // shared case.
                                                                case 241:
                                                                case 244:
                                                                    return "open_app";
                                                                case 242:
                                                                    return "subscription";
                                                                case 243:
                                                                    return "order_success";
                                                                case 245:
                                                                    return "web_subscription";
                                                                case 246:
                                                                    return "web_hijack";
                                                                case 247:
                                                                    return "game_mode";
                                                                case 248:
                                                                    return "app_mode";
                                                                case 249:
                                                                    return "global_mode";
                                                                // Unknown codes give callers "" rather than null or
                                                                // an exception, and joinPageNames places it straight
                                                                // into its output.
                                                                default:
                                                                    return "";
                                                            }
                                                    }
                                            }
                                    }
                            }
                    }
            }
            // Page 20 shares the free-trial milestone name
            return "freetrial_milestone";
        }
        return "home_page";
    }

    /**
     * Returns a single name when both codes are equal. Otherwise it returns the first and second
     * names joined by a comma with no space.
     */
    @NotNull
    public static String joinPageNames(int first, int second) {
        // For example, (16, 81) gives "home_page,connect_button", and (16, 17) gives "home_page,"
        // because 17 maps to the empty string.
        if (first != second) {
            return getPageName(first) + "," + getPageName(second);
        }
        // Equal codes are not repeated, so (81, 81) gives "connect_button" and (17, 17) gives "".
        return getPageName(second);
    }
}
