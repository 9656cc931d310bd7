/*
 * Runs a subclass's job off the main thread while a progress dialog is shown, then hands the
 * outcome to one of two callbacks. Any exception from doWork is stored in the shared exception
 * field instead of propagating. onPostExecute dismisses the dialog and calls onError if that field
 * is set, otherwise onResult.
 */
package com.elvovel.component;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.elvovel.homanauto.R;
import com.elvovel.util.Util;

/**
 * Represents base abstract class for async request to network
 *
 */
public abstract class BaseTask<T> extends AsyncTask<Object, Void, T> {

    public Context context;
    public ProgressDialog dialog;
    /**
     * Written by the background thread in doInBackground and read in onPostExecute. A non-null
     * value means the job failed.
     */
    public Exception exception;

    //Hide this from outside call
    protected BaseTask() {
    }

    public BaseTask(Context context) {
        this.context = context;
        dialog = new ProgressDialog(context);
    }

    @Override
    protected void onPreExecute() {
        // Need to check Network connection
        if (!Util.isOnline())
            this.cancel(true);
        dialog.setMessage(context.getResources().getString(R.string.loading));
        dialog.show();
    }

    @Override
    protected T doInBackground(Object... arg) {

        try {
            return doWork(arg);
        } catch (Exception e) {
            e.printStackTrace();
            // The null returned here is ignored, because onPostExecute sees the stored exception
            // first.
            exception = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(T result) {
        try {
            // Dismiss progress dialog
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception ex) {
        }

        // Check if we received any error
        if (exception == null) {
            onResult(result);
        } else {
            onError(exception);
        }
    }

    @Override
    protected void onCancelled() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cancellation has no cause to report, so onError receives a new Exception with no
        // message.
        onError(new Exception());

    }

    public abstract T doWork(Object... arg) throws Exception;

    public abstract void onResult(T result);

    public abstract void onError(Exception ex);

}
