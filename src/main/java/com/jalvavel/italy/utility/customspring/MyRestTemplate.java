package com.jalvavel.italy.utility.customspring;

import org.springframework.web.client.RestTemplate;

/**
 * The app's RestTemplate. new MyRestTemplate() starts with no converters (callers add the Jackson
 * one); new MyRestTemplate(true) starts with the default converters, for form and multipart posts.
 */
public class MyRestTemplate extends RestTemplate {

    public MyRestTemplate() {
        super();
    }

    public MyRestTemplate(boolean includeDefaultConverters) {
        super(includeDefaultConverters);
    }
}
