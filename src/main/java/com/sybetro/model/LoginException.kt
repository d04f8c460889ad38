package com.sybetro.model

/**
 * The main link could not log in; code is the error handed to the link listener's onError.
 */
internal class LoginException(val code: Int) : Exception("main link login failed: $code")
