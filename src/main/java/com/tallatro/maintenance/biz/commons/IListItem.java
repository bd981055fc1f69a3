/*
 * Serializable list entry that reports whether it is a section header, its section name and its
 * wrapped value.
 */
package com.tallatro.maintenance.biz.commons;

import java.io.Serializable;

public interface IListItem<T> extends Serializable {
    boolean isSection();
    String getSectionName();
    T getInfo();
}
