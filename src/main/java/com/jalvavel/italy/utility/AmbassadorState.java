/*
 * Three fixed constants with no fields or methods of their own.
 */
package com.jalvavel.italy.utility;

public enum AmbassadorState {
    NOT_AMBASSADOR,
    ASK_AMBASSADOR,
    OK_AMBASSADOR
}
