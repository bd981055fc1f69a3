/*
 * Declares no methods, so it is an empty product contract.
 */
package com.tallatro.maintenance.biz.apis;

public interface IProductAction {
}
