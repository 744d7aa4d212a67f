// Stand-in for Google Play services' Api: names an API that a client asks for.
package com.google.android.gms.common.api;

public class Api {
    public final String name;

    public Api(String name) {
        this.name = name;
    }
}
