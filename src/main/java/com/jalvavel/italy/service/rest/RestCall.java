/*
 * Empty marker interface; RestInterface accepts only result types that implement it.
 */
package com.jalvavel.italy.service.rest;

public interface RestCall {
}
