/*
 * Provides four heuristics that decide whether text reads right to left. LTR and RTL carry no
 * algorithm and always answer with their fixed default; the two FIRSTSTRONG variants share the
 * DirectionAlgorithm instance, whose mere presence makes isRtlText scan for the first strong
 * character and fall back to the default only when none is found.
 */
package text.direction;

public final class TextDirections {
    public static final DirectionHeuristic LTR = new DirectionHeuristic(null, false);
    public static final DirectionHeuristic RTL = new DirectionHeuristic(null, true);
    public static final DirectionHeuristic FIRSTSTRONG_LTR;
    public static final DirectionHeuristic FIRSTSTRONG_RTL;

    public static final class DirectionHeuristic extends HeuristicBase {
        public final boolean isRtl;

        @Override
        public final boolean defaultIsRtl() {
            return this.isRtl;
        }

        public DirectionHeuristic(DirectionAlgorithm directionAlgorithm, boolean isRtl) {
            super(directionAlgorithm);
            this.isRtl = isRtl;
        }
    }

    public static final class DirectionAlgorithm {
        public static final DirectionAlgorithm instance = new DirectionAlgorithm();
    }

    static {
        DirectionAlgorithm directionAlgorithm = DirectionAlgorithm.instance;
        FIRSTSTRONG_LTR = new DirectionHeuristic(directionAlgorithm, false);
        FIRSTSTRONG_RTL = new DirectionHeuristic(directionAlgorithm, true);
    }

    public abstract static class HeuristicBase {
        public final DirectionAlgorithm algorithm;

        public abstract boolean defaultIsRtl();

        public final boolean isRtlText(CharSequence charSequence, int length) {
            // Rejects a null sequence, a negative length, or a length beyond the sequence; only
            // the first length characters are examined.
            if (charSequence == null || length < 0 || charSequence.length() - length < 0) {
                throw new IllegalArgumentException();
            }
            DirectionAlgorithm directionAlgorithm = this.algorithm;
            if (directionAlgorithm == null) {
                return defaultIsRtl();
            }
            // The first strong directional character decides: 0 = RTL, 1 = LTR, 2 = still undecided.
            int state = 2;
            for (int index = 0; index < length && state == 2; index++) {
                byte directionality = Character.getDirectionality(charSequence.charAt(index));
                // The byte values are Character directionality constants: 0 left-to-right, 1 and 2
                // right-to-left and Arabic, 14 and 15 LRE and LRO, 16 and 17 RLE and RLO; any
                // other class, such as digits or spaces, leaves the state undecided.
                if (directionality == 0) {
                    state = 1;
                } else if (directionality == 1 || directionality == 2) {
                    state = 0;
                } else if (directionality == 14 || directionality == 15) {
                    state = 1;
                } else if (directionality == 16 || directionality == 17) {
                    state = 0;
                } else {
                    state = 2;
                }
            }
            if (state == 0) {
                return true;
            }
            // Reached when no strong character appeared, including length 0: for "123 "
            // FIRSTSTRONG_RTL returns true, while for "12 a" it returns false because 'a' decides
            // left-to-right.
            if (state != 1) {
                return defaultIsRtl();
            }
            return false;
        }

        public HeuristicBase(DirectionAlgorithm directionAlgorithm) {
            this.algorithm = directionAlgorithm;
        }
    }
}
