/*
 * Adds nothing to SuperCategory; it types the entries of PopularTags' _generic list.
 */
package com.jalvavel.italy.model.filters;

import java.io.Serializable;

public class Generic  extends SuperCategory implements Serializable{
}
