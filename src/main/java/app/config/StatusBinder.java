/*
 * Binder that receives a status callback transaction. Code 1 reads an optional Status and
 * PendingIntent and passes them, with the StatusCallbackStub's completion, to
 * TaskResults.setResult.
 */
package app.config;

import android.app.PendingIntent;
import android.os.BadParcelableException;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.logging.MessageFormatter;
import app.status.StatusCallbackStub;
import app.tasks.TaskResults;

import com.google.android.gms.common.api.Status;

public class StatusBinder extends Binder implements IInterface {

    public final int mode;

    public StatusBinder() {
        super();
        mode = 0;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int requestId, Parcel parcelReply, Parcel parcelRequest, int otherTask) throws RemoteException {
        // mode is set to 0 by the constructor, so the status branch is the one taken.
        switch (mode) {
            default -> {
                return super.onTransact(requestId, parcelReply, parcelRequest, otherTask);
            }
            case 0 -> {
                Status status = null;
                boolean check = true;
                // Codes above 0xFFFFFF are outside the user transaction range, so Binder's own
                // handling is tried first. A code it does not handle falls to the switch default
                // and returns false.
                if (requestId > 16777215) {
                    check = super.onTransact(requestId, parcelReply, parcelRequest, otherTask);
                    if (check) return true;
                } else {
                    // Rejects requests whose interface token does not match this binder's
                    // descriptor.
                    parcelReply.enforceInterface(this.getInterfaceDescriptor());
                }
                // The cast throws ClassCastException unless the runtime subclass is a ServiceStub.
                ServiceStub serviceStub = (ServiceStub) this;
                switch (requestId) {
                    default -> {
                        check = false;
                    }
                    case 1 -> {
                        // Each object is preceded by an int flag; 0 means absent and yields null.
                        status     = (Status) (parcelReply.readInt() == 0 ? null : Status.CREATOR.createFromParcel(parcelReply));
                        PendingIntent pendingIntent = (PendingIntent) (parcelReply.readInt() != 0 ? PendingIntent.CREATOR.createFromParcel(parcelReply) : null);
                        int dataAvail = parcelReply.dataAvail();
                        // Any bytes left after both reads make the request malformed and raise
                        // BadParcelableException.
                        if (dataAvail > 0) {
                            throw new BadParcelableException(MessageFormatter.appendInt(dataAvail, "Parcel data not fully consumed, unread size: "));
                        }
                        TaskResults.setResult(status, pendingIntent, ((StatusCallbackStub)serviceStub).completion);
                    }
                }
                return check;
            }
        }
    }
}
