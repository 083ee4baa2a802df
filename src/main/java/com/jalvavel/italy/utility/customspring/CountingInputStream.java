/*
 * Wraps a file stream so that each read(byte[]) call reports the running byte total to a
 * ProgressListener, including the final read that returns -1.
 */
package com.jalvavel.italy.utility.customspring;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class CountingInputStream extends FileInputStream {
	private final ProgressListener listener;
	private long transferred;
	
	public CountingInputStream(File file, ProgressListener listener) throws FileNotFoundException {
		super(file);
		this.listener = listener;
		transferred = 0;
	}

	@Override
	public int read(byte[] buffer) throws IOException {
		int i = super.read(buffer);
		// end of stream returns -1, which must not be counted
		if (i > 0) {
			transferred += i;
		}
		listener.transferred(transferred);
		return i;
	}
}
