/*
 * Binder proxy that only forwards its binder, descriptor and id to RemoteServiceBase.
 */
package app.config;

import android.os.IBinder;

public final class BinderProxyV extends RemoteServiceBase
{
    public BinderProxyV(IBinder iBinder, String s, int i)
    {
        super(iBinder, s, i);
    }
}
