package com.jalvavel.italy.authenticator;

/**
 * Holds the server authenticator that the sign-in and sign-up screens use.
 */
public class AccountGeneral {

	public static final ServerAuthenticate sServerAuthenticate = new RestServerAuthenticate();
}
