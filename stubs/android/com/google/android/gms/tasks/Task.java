/*
 * Stand-in for Google Play services' Task (com.google.android.gms.tasks). Play services is not
 * available here; the stand-in location calls finish at once, so a Task is always complete and
 * successful, and a listener added to it runs straight away. Only the members the app calls.
 */
package com.google.android.gms.tasks;

public class Task<TResult> {

    private final TResult result;

    private Task(TResult result) {
        this.result = result;
    }

    public static <TResult> Task<TResult> completed(TResult result) {
        return new Task<>(result);
    }

    public boolean isSuccessful() {
        return true;
    }

    public TResult getResult() {
        return result;
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        listener.onComplete(this);
        return this;
    }
}
