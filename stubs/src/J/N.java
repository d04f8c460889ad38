package J;

/**
 * A stand-in for the JNI entry class of the app's own Cronet build (cronet-embedded, not served):
 * only the two natives CronetFactoryHolder.configure calls. The stand-in engine keeps no native
 * state, so both do nothing.
 */
public final class N {
    private N() {
    }

    /** Tells the native stack whether a DNS resolver hook is set, with the QUIC hints. */
    public static void MlK5ozl5(boolean hasResolver, String quicHints) {
    }

    /** Hands the QUIC hints to the native stack. */
    public static void MCNVUuiH(boolean enable, String quicHints, String altHints) {
    }
}
