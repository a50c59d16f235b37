/*
 * Binds to a billing service. When the connection arrives, it wraps the binder in the billing
 * interface and starts a background thread that runs a purchase-history task against it. A
 * disconnect clears the reference.
 */
package com.galravik.obdtest;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public final class BillingServiceConnection implements
		ServiceConnection {
	
	MainActivity activity;
	/**
	 * Null until the service connects, and null again after a disconnect.
	 */
	public com.store.billing.service.BillingService billingService = null;
	private Thread workerThread = null;
	
	public BillingServiceConnection(MainActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public final void onServiceDisconnected(ComponentName name) {
		billingService = null;
	}
	
	@Override
	public final void onServiceConnected(ComponentName name, IBinder service) {
		// Read on the calling thread before the worker starts, then passed to the task.
		String packageName = activity.getPackageName();
		this.billingService = com.store.billing.service.BillingServiceStub.asInterface(service);
		
		workerThread = new Thread(new PurchaseHistoryTask(this, packageName)); 
		workerThread.start();
	}
}
