/*
 * Declares an empty class with no fields or methods.
 */
package com.jalvavel.italy.model.categories.helper;

public class DataHelper {
}
