/*
 * Stub.asInterface turns an IBinder into a BillingService: it returns the local object when the
 * binder lives in this process, and otherwise wraps the binder in a Proxy. The Proxy marshals the
 * getPurchases arguments into a Parcel, sends them under a fixed transaction code and rebuilds the
 * Bundle from the reply.
 */
package unnamed;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The Play in-app billing (v3) binder interface, reduced to getPurchases.
 */
public interface BillingService extends IInterface {
	Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

	public static abstract class Stub extends Binder implements BillingService {
		/**
		 * Must equal the remote interface name, because writeInterfaceToken sends it with every
		 * call and the service checks it.
		 */
		private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";
		// getPurchases is the 4th method of IInAppBillingService.
		static final int TRANSACTION_getPurchases = IBinder.FIRST_CALL_TRANSACTION + 3;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static BillingService asInterface(IBinder obj) {
			if (obj == null)
				return null;
			IInterface local = obj.queryLocalInterface(DESCRIPTOR);
			// A binder in the same process is called directly, with no parceling.
			if (local instanceof BillingService)
				return (BillingService) local;
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		private static class Proxy implements BillingService {
			private final IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			@Override
			public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					// Argument order and types must match the order in which the service reads
					// them; any mismatch corrupts the call.
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(apiVersion);
					data.writeString(packageName);
					data.writeString(type);
					data.writeString(continuationToken);
					remote.transact(TRANSACTION_getPurchases, data, reply, 0);
					// Rethrows an exception that the service wrote into the reply, before any
					// result is read.
					reply.readException();
					// The reply starts with an int: non-zero when a Bundle follows, zero for a
					// null result.
					return reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : null;
				} finally {
					// Both parcels come from a pool and are recycled on every path, so neither may
					// be used after the method returns.
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
