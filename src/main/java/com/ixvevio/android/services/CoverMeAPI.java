/*
 * An interface in the services package that declares no methods.
 */
package com.ixvevio.android.services;

public interface CoverMeAPI {
}
