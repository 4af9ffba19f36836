/*
 * Checks at start whether the user owns any product listed in the shared CallDataStore, and turns
 * ads off if so. onStartCommand loads the config and binds to the Play billing service.
 * onServiceConnected queries in-app purchases and, only if none matched, subscriptions, comparing
 * each returned id with the stored list. It then records the outcome with setAdsEnabled,
 * broadcasts a config intent on a match and unbinds. The config must be assigned before binding,
 * because the connection callback reads it.
 */
package com.telrato.android;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

import unnamed.TelratoLog;
import unnamed.BillingService;
import unnamed.CallDataStore;

public class GoogleSyncService extends Service {
	
	BillingService billingService;
	List<String> ownedSkus;
	CallDataStore config = null;
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		config = TelratoApplication.getInstance(this).config;
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
	    serviceIntent.setPackage("com.android.vending");
		bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE);
		// Not sticky, so the system does not restart the service after killing it; a new start has
		// to come from another startService call.
		return START_NOT_STICKY;
	}
	
    ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            billingService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            billingService = BillingService.Stub.asInterface(service);
            ownedSkus = config.getSkus();

            // Starts false and only ever flips to true. Any failure below leaves it false, which
            // turns ads on.
            Boolean foundSk = false;
            try {       
                    Bundle ownedItems = billingService.getPurchases(3, getPackageName(), "inapp", null);
                    
                	int response = ownedItems.getInt("RESPONSE_CODE");
                	new StringBuilder("response = ").append(response).append(" : package = ").append(getPackageName());
                	TelratoLog.logDebug();
                	
                    if (response == 0) {
                       ArrayList<String> ownedSkuBought = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                       new StringBuilder("ownedSkus.size = ").append(ownedSkuBought.size());
                       TelratoLog.logDebug();

                       for (int i = 0; i < ownedSkuBought.size(); ++i) {
                          String skuBought = ownedSkuBought.get(i);
                          
                      	new StringBuilder("skuBought = ").append(skuBought);
                      	TelratoLog.logDebug();
                      	
              		    // The break exits only this inner scan. The outer loop keeps going, but
              		    // later items cannot undo a match.
              		    for(String sk : ownedSkus) {
              		    	if(skuBought.equals(sk)) {
              		    		foundSk = true;
              		    		break;
              		    	}
              		    }		                   
                       }
                    }
            }
            catch (RemoteException e) {
                e.printStackTrace();
            } catch(NullPointerException e) {
            	e.printStackTrace();
            }
	               
	    	// Subscriptions are queried only when no in-app purchase matched. A match from either
	    	// query disables ads.
	    	if(!foundSk) {
	            try {       
                    Bundle ownedItems = billingService.getPurchases(3, getPackageName(), "subs", null);
                    
                	int response = ownedItems.getInt("RESPONSE_CODE");
                    if (response == 0) {
                       ArrayList<String> ownedSkuBought = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");

                       for (int i = 0; i < ownedSkuBought.size(); ++i) {
                          String skuBought = ownedSkuBought.get(i);

              		    for(String sk : ownedSkus) {
              		    	if(skuBought.equals(sk)) {
              		    		foundSk = true;
              		    		break;
              		    	}
              		    }		                   
                       }
                    }
	            }
	            catch (RemoteException e) {
	                e.printStackTrace();
	            } catch(NullPointerException e) {
                	e.printStackTrace();
                }
	    	}
	          
	  		// Example: stored skus [a, b], in-app purchases [c] and subscriptions [b] give foundSk
	  		// true, so ads are disabled and the broadcast below is sent.
	  		config.setAdsEnabled(!foundSk);
	  		
	  		if(foundSk) {
			    Intent i = new Intent();
			    i.setAction("com.calldorado.android.intent.SEND_CONFIG_SETTINGS");
			    GoogleSyncService.this.sendBroadcast(i);
			}
	  		
	        // Skipped if the service disconnected first, since onServiceDisconnected clears
	        // billingService.
	        if (billingService != null) {
	            unbindService(connection);
	        }	    			    
        }
    };
	
	@Override
	public IBinder onBind(Intent intent) {
		// The service is only started, never bound, so it offers no binder.
		return null;
	}
}
