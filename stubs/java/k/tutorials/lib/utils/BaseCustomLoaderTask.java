/*
 * Replacement for the tutorials library's BaseCustomLoaderTask, which no registry serves: an
 * AsyncTask whose background work may throw. A progress dialog shows while it runs, unless
 * turned off; the result goes to OnOperationPerformedListener, an exception's message to
 * OnLoaderErrorListener.
 */
package k.tutorials.lib.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

public abstract class BaseCustomLoaderTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    public interface OnOperationPerformedListener<Result> {
        void onOperationPerformed(Result result);
    }

    public interface OnLoaderErrorListener {
        void onLoaderError(String error);
    }

    private final Context context;
    private boolean showDialog = true;
    private ProgressDialog dialog;
    private Exception error;
    private OnOperationPerformedListener<Result> onOperationPerformedListener;
    private OnLoaderErrorListener onLoaderErrorListener;

    public BaseCustomLoaderTask(Context context) {
        this.context = context;
    }

    public void setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
    }

    public void setOnOperationPerformedListener(OnOperationPerformedListener<Result> listener) {
        onOperationPerformedListener = listener;
    }

    public void setOnLoaderErrorListener(OnLoaderErrorListener listener) {
        onLoaderErrorListener = listener;
    }

    protected abstract Result doInBackgroundCustom(Params... params) throws Exception;

    @Override
    protected void onPreExecute() {
        if (showDialog) {
            dialog = ProgressDialog.show(context, null, null, true);
        }
    }

    @Override
    protected final Result doInBackground(Params... params) {
        try {
            return doInBackgroundCustom(params);
        } catch (Exception e) {
            error = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(Result result) {
        if (dialog != null) {
            dialog.dismiss();
        }
        if (error != null) {
            if (onLoaderErrorListener != null) {
                onLoaderErrorListener.onLoaderError(error.getMessage());
            }
        } else if (onOperationPerformedListener != null) {
            onOperationPerformedListener.onOperationPerformed(result);
        }
    }
}
