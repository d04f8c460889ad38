/*
 * Breadcrumb for game-mode button clicks that also records whether dual channel is enabled, read
 * from RomSdkKit when the event is constructed.
 */
package app.analytics

import com.quameza.romsdk.RomSdkKit
import app.analytics2.Breadcrumb

class GameModeClickEvent : Breadcrumb {

    constructor(buttonName: String) : super(
        "game_mode_click_app",
        arrayOf(
            Pair("button_name", buttonName),
            Pair("dual_assurance_status", RomSdkKit.isDualChannelEnabled())
        ), true, false
    )

    /**
     * Passes an explicit event name and pairs straight to Breadcrumb.
     */
    constructor(eventName: String, pairs: Array<Pair<String, Any>?>, primaryFlag: Boolean, secondaryFlag: Boolean) :
            super(eventName, pairs, primaryFlag, secondaryFlag)
}
