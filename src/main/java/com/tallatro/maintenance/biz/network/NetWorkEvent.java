/*
 * Carries a background task's outcome; a null exception means the work ran without throwing.
 */
package com.tallatro.maintenance.biz.network;

/**
 * What a background task hands back when it is done: the exception it met, if any.
 */
public class NetWorkEvent {
    Exception exception;

    public NetWorkEvent(Exception exception) {
        this.exception = exception;
    }
}
