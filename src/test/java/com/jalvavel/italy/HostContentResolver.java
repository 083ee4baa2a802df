package com.jalvavel.italy;

import android.accounts.Account;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ISyncAdapter;
import android.content.ISyncContext;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.Process;
import android.os.RemoteException;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Host behaviour of ContentResolver.requestSync as Android's sync manager has it (Robolectric's
 * shadow only counts the request): for an account syncable on the authority, with automatic sync
 * on or asked by hand, the app's sync adapter service is bound and, as the system, starts the sync
 * on its own thread. AppHost.settle waits for the syncs running. Named in robolectric.properties.
 */
@Implements(ContentResolver.class)
public class HostContentResolver extends ShadowContentResolver {

    static final AtomicInteger running = new AtomicInteger();

    @Implementation
    @SuppressWarnings("unchecked")
    protected static void requestSync(Account account, String authority, Bundle extras) {
        ShadowContentResolver.requestSync(account, authority, extras);
        if (getIsSyncable(account, authority) <= 0 || !(getSyncAutomatically(account, authority)
                || extras.getBoolean(ContentResolver.SYNC_EXTRAS_MANUAL))) {
            return;
        }
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("android.content.SyncAdapter").setPackage(context.getPackageName());
        try {
            Class<? extends Service> service = (Class<? extends Service>) Class.forName(
                    context.getPackageManager().resolveService(intent, 0).serviceInfo.name);
            ISyncAdapter adapter = ISyncAdapter.Stub.asInterface(
                    Robolectric.buildService(service, intent).create().get().onBind(intent));
            running.incrementAndGet();
            ShadowBinder.setCallingUid(Process.SYSTEM_UID);
            adapter.startSync(new ISyncContext.Default() {
                @Override
                public void onFinished(SyncResult result) {
                    running.decrementAndGet();
                }
            }, authority, account, extras);
        } catch (ClassNotFoundException | RemoteException e) {
            throw new IllegalStateException(e);
        }
        ShadowBinder.setCallingUid(Process.myUid());
    }
}
