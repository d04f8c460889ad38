/*
 * Builds a new storage object on each get(); the constructor used decides which kind.
 */
package app.device;

import android.content.Context;

public final class StorageFactory implements J5.a_2 {

    public final int type;
    public final Context context;
    public final Object argument;

    /**
     * Type 0: get() returns an EventStore for this context and name. HeartBeatController uses this
     * form.
     */
    public StorageFactory(Context context, String name) {
        this.type = 0;
        this.context = context;
        this.argument = name;
    }

    /**
     * Type 1: get() passes the context, app.c() and the H5.c_2 component fetched through app.d
     * into a new P5.a_2.
     */
    public StorageFactory(u5.d_2 app, Context context) {
        this.type = 1;
        this.argument = app;
        this.context = context;
    }

    @Override
    public final Object get() {
        switch (this.type) {
            case 0:
                Context context = this.context;
                String name = (String) this.argument;
                return new EventStore(context, name);
            default:
                u5.d_2 app = (u5.d_2) this.argument;
                String key = app.c();
                H5.c_2 component = (H5.c_2) app.d.a(H5.c_2.class);
                Context appContext = this.context;
                return new P5.a_2(appContext, key, component);
        }
    }
}
