/*
 * Supplies canned reply text that the response adapters parse instead of the real server body.
 */
package com.tallatro.maintenance.biz.commons;

public interface ITestDataProvider {
    String getTestData();
}
