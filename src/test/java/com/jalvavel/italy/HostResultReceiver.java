package com.jalvavel.italy;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Host behaviour of ResultReceiver.send as Android has it: the result goes to the receiver's
 * Handler (the thread that made it), not straight to the sending thread as Robolectric's default
 * shadow does. Named in robolectric.properties.
 */
@Implements(ResultReceiver.class)
public class HostResultReceiver {

    @RealObject
    private ResultReceiver realReceiver;

    @Implementation
    protected void send(int resultCode, Bundle resultData) {
        Runnable delivery = () -> ReflectionHelpers.callInstanceMethod(realReceiver, "onReceiveResult",
                ClassParameter.from(int.class, resultCode), ClassParameter.from(Bundle.class, resultData));
        Handler handler = ReflectionHelpers.getField(realReceiver, "mHandler");
        if (handler != null) {
            handler.post(delivery);
        } else {
            delivery.run();
        }
    }
}
