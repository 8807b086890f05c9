/*
 * Stand-in for Google Play services' OnCompleteListener (com.google.android.gms.tasks), used with
 * the stand-in Task. Play services is not available here.
 */
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
