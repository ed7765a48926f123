/*
 * Client half of a Binder call: obtainRequestParcel starts a request headed by the interface
 * token, and transactAndReply sends it and returns the reply, which the caller then owns and must
 * recycle.
 */
package app.binder;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteProxy implements IInterface {
    private final IBinder binder;
    private final String descriptor;

    protected RemoteProxy(IBinder binder, String descriptor) {
        this.binder = binder;
        this.descriptor = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return this.binder;
    }

    protected final Parcel obtainRequestParcel() {
        Parcel request = Parcel.obtain();
        request.writeInterfaceToken(this.descriptor);
        return request;
    }

    protected final Parcel transactAndReply(int code, Parcel request) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            this.binder.transact(code, request, reply, 0);
            reply.readException();
            return reply;
        } catch (RuntimeException | RemoteException e) {
            // On failure the reply is recycled before rethrowing, since the caller never receives
            // it; the request is recycled in the finally block on both paths.
            reply.recycle();
            throw e;
        } finally {
            request.recycle();
        }
    }
}
