/*
 * Binder contract in two halves. Stub, extended by the service, decodes incoming transactions in
 * onTransact and calls its own methods. Proxy, returned by asInterface for a binder in another
 * process, writes the arguments into a Parcel, transacts and reads the reply. Both halves must
 * agree on the descriptor, the transaction codes and the order of fields. Each call writes the
 * interface token first, and the receiving side checks it with enforceInterface.
 */
package com.galmevo.wukit.daemon;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 守护进程间的接口（按 AIDL 生成代码的形式手写）
 */
public interface IDaemonInterface extends IInterface {
    /** 对端服务的类名 */
    String getName() throws RemoteException;

    /** 设置是否允许守护 */
    void setAllow(boolean allow) throws RemoteException;

    /**
     * Carries one value of each basic Parcel type across the binder, in the same way as the other
     * calls.
     */
    void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString)
            throws RemoteException;

    abstract class Stub extends Binder implements IDaemonInterface {
        /**
         * The Proxy writes this as the token, the Stub enforces it, and queryLocalInterface
         * matches on it.
         */
        private static final String DESCRIPTOR = "com.galmevo.wukit.daemon.IDaemonInterface";
        /**
         * Codes start at FIRST_CALL_TRANSACTION and follow the method order. Renumbering on only
         * one side would send calls to the wrong method.
         */
        static final int TRANSACTION_getName = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_setAllow = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_basicTypes = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            // Registering this object with the descriptor is what lets queryLocalInterface in the
            // same process return it directly.
            attachInterface(this, DESCRIPTOR);
        }

        public static IDaemonInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A binder in the same process yields the local Stub, so calls become direct Java
            // calls without parceling; otherwise a Proxy wraps the remote binder.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IDaemonInterface) {
                return (IDaemonInterface) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // INTERFACE_TRANSACTION is the system's request for the descriptor, so it is
                // answered without enforceInterface.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getName:
                    // enforceInterface throws SecurityException when the token is not DESCRIPTOR,
                    // so a mismatched caller never reaches getName().
                    data.enforceInterface(DESCRIPTOR);
                    String name = getName();
                    // The no-exception status must come before the result, because Proxy reads it
                    // with readException before readString.
                    reply.writeNoException();
                    reply.writeString(name);
                    return true;
                case TRANSACTION_setAllow:
                    data.enforceInterface(DESCRIPTOR);
                    // Booleans travel as int: the Proxy writes 1 or 0, and any nonzero value reads
                    // as true.
                    setAllow(data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_basicTypes:
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates arguments left to right, so the reads follow the Proxy's
                    // write order: int, long, int flag, float, double, string.
                    basicTypes(data.readInt(), data.readLong(), data.readInt() != 0, data.readFloat(),
                            data.readDouble(), data.readString());
                    reply.writeNoException();
                    return true;
                default:
                    // Unknown codes go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IDaemonInterface {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public String getName() throws RemoteException {
                // Both parcels come from the pool, and the finally block recycles them even when
                // transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getName, data, reply, 0);
                    // Rethrows an exception the remote side wrote in place of writeNoException.
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setAllow(boolean allow) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Encoded as 1 or 0 to match the Stub's readInt() != 0.
                    data.writeInt(allow ? 1 : 0);
                    mRemote.transact(TRANSACTION_setAllow, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble,
                                   String aString) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The write order here must match the read order in onTransact exactly.
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(anInt);
                    data.writeLong(aLong);
                    data.writeInt(aBoolean ? 1 : 0);
                    data.writeFloat(aFloat);
                    data.writeDouble(aDouble);
                    data.writeString(aString);
                    // Flags 0 makes this a two-way call that waits for the reply.
                    mRemote.transact(TRANSACTION_basicTypes, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
