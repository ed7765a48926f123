package app.binder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteStub extends Binder implements IInterface {
    protected RemoteStub(String descriptor) {
        // Lets same-process callers get this object back from queryLocalInterface.
        this.attachInterface(this, descriptor);
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        boolean handled = false;
        // Codes at or below 16777215 must carry this descriptor's token, or enforceInterface
        // throws. Higher codes try Binder's own handling first.
        if (code <= IBinder.LAST_CALL_TRANSACTION) {
            data.enforceInterface(getInterfaceDescriptor());
        } else {
            handled = super.onTransact(code, data, reply, flags);
        }

        // dispatchTransact runs for every low code, and for high codes only when Binder did not
        // handle them.
        return handled || dispatchTransact(code, data, reply, flags);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    /**
     * Override dispatchTransact to dispatch the message based on its code.
     *
     * If the code is recognized, the return value should be true.
     * @param code the code representing the message that was sent
     * @param data the data associated to the message that was sent
     * @param reply a writable parcel to send reply, if necessary
     * @param flags additional flags
     * @return true if the code was recognized, false otherwise
     */
    protected boolean dispatchTransact(
        int code, Parcel data, Parcel reply, int flags
    ) throws RemoteException {
        return false;
    }
}
