/*
 * Declares the server calls for signing in and signing up. Each takes a prebuilt URI and returns
 * UserData, or throws on failure.
 */
package com.jalvavel.italy.authenticator;

import com.jalvavel.italy.model.register.UserData;

import org.springframework.web.util.UriComponents;

public interface ServerAuthenticate {
	public UserData userSignIn(final String userName, final String email, final String password
			, String authType,String authTokenType,UriComponents uriComponents) throws Exception;
	public UserData userSignUp(final String Username, final String email,final String password
			,UriComponents uriComponents) throws Exception;
}
