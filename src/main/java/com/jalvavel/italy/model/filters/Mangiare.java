/*
 * Adds nothing to SuperCategory; it types the entries of PopularTags' mangiare list.
 */
package com.jalvavel.italy.model.filters;

import java.io.Serializable;

public class Mangiare extends SuperCategory implements Serializable{
}
