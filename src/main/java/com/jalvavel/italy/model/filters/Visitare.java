/*
 * Adds nothing to SuperCategory; it types the entries of PopularTags' visitare list.
 */
package com.jalvavel.italy.model.filters;

import java.io.Serializable;

public class Visitare extends SuperCategory implements Serializable{
}
