/*
 * Adds nothing to SuperCategory; it types the entries of PopularTags' vivere list.
 */
package com.jalvavel.italy.model.filters;

import java.io.Serializable;

public class Vivere extends SuperCategory implements Serializable{
}
