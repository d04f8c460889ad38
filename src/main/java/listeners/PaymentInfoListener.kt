package listeners

/** Handed to RomSdkKit.getPaymentInfo by the app. */
interface PaymentInfoListener
