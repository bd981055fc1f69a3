/*
 * Wraps a listener in a one-off AsyncTask: the listener's work runs on a background thread, and
 * its outcome comes back to the main thread as a NetWorkEvent.
 */
package com.tallatro.maintenance.biz.network;

import android.os.AsyncTask;

/**
 * Runs a listener's doInBackground off the main thread and reports onTaskDone on it.
 */
public class SimpleAsynTask {
    public interface AsynTaskListner {
        void doInBackground();

        void onTaskDone(NetWorkEvent mNetWorkEvent);
    }

    public void doTask(final AsynTaskListner listener) {
        new AsyncTask<Void, Void, NetWorkEvent>() {
            @Override
            protected NetWorkEvent doInBackground(Void... params) {
                try {
                    listener.doInBackground();
                    return new NetWorkEvent(null);
                } catch (RuntimeException e) {
                    // Only unchecked exceptions can arrive here, as the interface declares none;
                    // they are handed to onTaskDone instead of ending the task. Errors are not
                    // caught.
                    return new NetWorkEvent(e);
                }
            }

            @Override
            protected void onPostExecute(NetWorkEvent event) {
                listener.onTaskDone(event);
            }
        }.execute();
    }
}
