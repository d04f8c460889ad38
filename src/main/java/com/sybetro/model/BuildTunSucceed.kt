/*
 * Successful boost outcome that also carries a ParcelFileDescriptor.
 */
package com.sybetro.model

import android.os.ParcelFileDescriptor

class BuildTunSucceed(val pfd: ParcelFileDescriptor) : BoostSucceed()
