/*
 * Declares an empty class, with no fields or methods.
 */
package com.tallatro.maintenance.utils;

public class UserUtil {

}
