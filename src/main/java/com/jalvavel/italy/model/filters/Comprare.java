/*
 * Adds nothing to SuperCategory; it types the entries of PopularTags' comprare list.
 */
package com.jalvavel.italy.model.filters;

import java.io.Serializable;

public class Comprare extends SuperCategory implements Serializable{
}
