/*
 * Bound service that creates a UdinicAuthenticator in onCreate and returns that authenticator's
 * binder to clients that bind, so it must be created before onBind runs.
 */
package com.jalvavel.italy.authenticator;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class ThousandAuthenticatorService extends Service {
	
	UdinicAuthenticator authenticator;
	
	@Override
	public void onCreate() {
		/*
		 * crea l'authenticator solo se non esiste ancora
		 */
		if(authenticator==null)
		{
			authenticator=new UdinicAuthenticator(this);
		}
	}
	
	@Override
	public void onDestroy() {
		// Releases the authenticator when the service is destroyed, so a later onCreate builds a
		// new one.
		authenticator=null;
	}

	@Override
	public IBinder onBind(Intent intent) {
		/*
		 * restituisce il binder dell'authenticator
		 */
		return authenticator.getIBinder();
	}

}
