/*
 * Declares an activity that adds nothing to the SafeShellActivity it extends.
 */
package com.jalvevio.activity

import com.jalvevio.activity.base.SafeShellActivity

class DebugActivity : SafeShellActivity()
