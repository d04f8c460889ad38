// Stand-in for the network monitor library com.ps.network2 (not served): its callback type.
package com.ps.network2.utils

interface OnNetworkListener
