/*
 * Holds the state of a suspended readObject call on reader F between resumptions. invokeSuspend
 * saves the result in E, sets the sign bit of label G to mark a resumption, and re-enters A_2.a
 * with this continuation.
 */
package a9;

import java.util.LinkedHashMap;

import org.jetbrains.annotations.NotNull;

@s8.e_2(c = "kotlinx.serialization.json.internal.JsonTreeReader", f = "JsonTreeReader.kt", l = 24, m = "readObject")
public final class z_2 extends s8.c_2 {
    public LinkedHashMap C;
    public String D;
    public Object E;
    public int G;
    public m8.c_2 v;
    public A_2 w;
    public final A_2 F;

    public z_2(A_2 reader, s8.a_2 completion) {
        super(completion);
        F = reader;
    }

    @Override
    public final Object invokeSuspend(@NotNull Object obj) {
        E = obj;
        G |= Integer.MIN_VALUE;
        return A_2.a(F, null, this);
    }
}
