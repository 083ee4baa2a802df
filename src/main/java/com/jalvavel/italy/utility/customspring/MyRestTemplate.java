package com.jalvavel.italy.utility.customspring;

import org.springframework.web.client.RestTemplate;

/**
 * The app's RestTemplate. Both start with the default converters (the settings are read as a
 * String); callers of new MyRestTemplate() add the Jackson one after them.
 */
public class MyRestTemplate extends RestTemplate {

    public MyRestTemplate() {
        super(true);
    }

    public MyRestTemplate(boolean includeDefaultConverters) {
        super(includeDefaultConverters);
    }
}
