/*
 * Abstract base for results that carry a non-null ResultCode, set once at construction.
 */
package result;

import app.config2.ResultCode;

import org.jetbrains.annotations.NotNull;

public abstract class BaseResult2 {
    @NotNull
    public final ResultCode config;

    public BaseResult2(ResultCode config) {
        this.config = config;
    }

}
