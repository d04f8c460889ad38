/*
 * Protobuf-lite enum of CPU architectures numbered 0 to 3. UNRECOGNIZED carries -1, and getNumber
 * throws IllegalArgumentException for it rather than returning that number.
 */
package app.model;

import com.google.protobuf.Internal;

public enum CpuArchitecture implements Internal.EnumLite {
    ARM32(0),
    ARM64(1),
    X86(2),
    X86_64(3),
    UNRECOGNIZED(-1);
    
    public final int number;

    private CpuArchitecture(int value) {
        this.number = value;
    }

    @Override
    public final int getNumber() {
        if (this != UNRECOGNIZED) {
            return this.number;
        }
        throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
    }


}
