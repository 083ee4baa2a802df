/*
 * Marker interface making every implementing entity class Java-serializable.
 */
package com.jalvavel.italy.orm;

import java.io.Serializable;

public interface Model extends Serializable 
{
}
