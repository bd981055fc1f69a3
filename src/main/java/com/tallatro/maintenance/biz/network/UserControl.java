/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.tallatro.maintenance.biz.network;

public class UserControl{
}
