/*
 * Turns messages into error toasts on the activity. If the data has no
 * "ERROR_GENERIC_SEND_MESSAGE" key, msg.what is passed on as the error code; otherwise that string
 * is shown only when the activity is a ThousandHomeActivity and is dropped for any other activity.
 */
package com.jalvavel.italy;

import android.os.Handler;
import android.os.Message;

import com.jalvavel.italy.utility.HelperMethod;

public class BaseActivityHandler extends Handler {

    private BaseActivity baseActivity;

    public BaseActivityHandler(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
    }

    /*
         Mostra all'activity l'errore ricevuto nel messaggio
     */
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        boolean containError = msg.getData().containsKey("ERROR_GENERIC_SEND_MESSAGE");
        if (!containError) {
            int TYPE_ERROR = msg.what;
            HelperMethod.showErrorToast(TYPE_ERROR, "", baseActivity);
        } else {
            String Error = msg.getData().getString("ERROR_GENERIC_SEND_MESSAGE");
            if (baseActivity instanceof ThousandHomeActivity) {
                ((ThousandHomeActivity) baseActivity).showErrorToast(Error);
            }
        }
    }
}
