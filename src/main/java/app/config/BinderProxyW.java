/*
 * Binder proxy that only forwards its binder, descriptor and id to RemoteServiceBase.
 */
package app.config;

import android.os.IBinder;

public final class BinderProxyW extends RemoteServiceBase
{
    public BinderProxyW(IBinder iBinder, String s, int i)
    {
        super(iBinder, s, i);
    }
}
