/*
 * Stand-in for Google Play services' Api (com.google.android.gms.common.api): the token naming an
 * API that a GoogleApiClient is built with. Play services is not available here.
 */
package com.google.android.gms.common.api;

public final class Api {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
