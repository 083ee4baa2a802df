/*
 * Callback that receives a REST result code with its Bundle payload.
 */
package com.jalvavel.italy.fragment;

import android.os.Bundle;

public interface OnRESTResult {
	public void onRESTResult(int code, Bundle data) ;
}
