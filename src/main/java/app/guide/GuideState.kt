package app.guide

/** State of the first-run guide in this process. */
object GuideState {
    /** The first guide page's button was pressed. */
    @JvmStatic
    var buttonClicked = false
}
