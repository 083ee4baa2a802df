/*
 * Callback that receives the cumulative byte count passed by CountingInputStream.
 */
package com.jalvavel.italy.utility.customspring;

public interface ProgressListener {
	void transferred(long num);
}
