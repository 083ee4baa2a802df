/*
 * Builds the form fields for each call and posts them to the URI given by the caller through the
 * shared rest template, which converts the reply body into a UserData. Sign-in sends only the
 * username and password, and sign-up adds the email.
 */
package com.jalvavel.italy.authenticator;

import com.jalvavel.italy.model.register.UserData;
import com.jalvavel.italy.service.rest.impl.AbstractRestClient;

import org.springframework.util.LinkedMultiValueMap;
import org.springframework.web.util.UriComponents;

/**
 * Signs in and signs up with form posts to the app's server; both answer the user's token, id and
 * role. Error replies reach the caller as RestResponseException.
 */
public class RestServerAuthenticate implements ServerAuthenticate {

	@Override
	public UserData userSignIn(String userName, String email, String password, String authType,
			String authTokenType, UriComponents uriComponents) throws Exception {
		LinkedMultiValueMap<String, String> formData = new LinkedMultiValueMap<String, String>();
		formData.add("username", userName);
		formData.add("password", password);
		return post(uriComponents, formData);
	}

	@Override
	public UserData userSignUp(String username, String email, String password,
			UriComponents uriComponents) throws Exception {
		LinkedMultiValueMap<String, String> formData = new LinkedMultiValueMap<String, String>();
		formData.add("username", username);
		formData.add("email", email);
		formData.add("password", password);
		return post(uriComponents, formData);
	}

	/**
	 * Both calls go through here. Because the URI comes from the caller, this class holds no
	 * server address and no state.
	 */
	private UserData post(UriComponents uriComponents, LinkedMultiValueMap<String, String> formData) {
		return AbstractRestClient.returnMyRestTemplateDefaultConvert()
				.postForObject(uriComponents.toUri(), formData, UserData.class);
	}
}
