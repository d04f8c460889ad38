// Stand-in for Play Core's in-app review API (com.google.android.play.core.review): the token of
// one granted review flow. The stand-in manager never hands one out.
package com.google.android.play.core.review

abstract class ReviewInfo
