package com.jalvevio.fragment

/** Asks [NoticeBannerFragment] to check whether an app-mode or game-mode intro marquee is due. */
class IntroModeCheckEvent
