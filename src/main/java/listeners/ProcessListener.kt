package listeners

/** Handed to RomSdkKit.setApplicationContext by the app. */
interface ProcessListener
