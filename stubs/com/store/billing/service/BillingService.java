// Stand-in for the app's renamed Google Play in-app-billing v3 service interface (the AIDL
// IInAppBillingService under the name BillingService). It is not a published artifact, so this is
// a plain Java interface with the three calls the app makes.
package com.store.billing.service;

import android.os.Bundle;
import android.os.RemoteException;

public interface BillingService {
    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
            throws RemoteException;

    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle)
            throws RemoteException;

    Bundle requestBuyIntent(int apiVersion, String packageName, String sku, String type,
            String developerPayload) throws RemoteException;
}
