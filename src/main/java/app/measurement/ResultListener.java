/*
 * Binder callback interface that receives a list of results and may throw RemoteException.
 */
package app.measurement;

import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public interface ResultListener extends IInterface {
    void onResults(List list) throws RemoteException;
}
