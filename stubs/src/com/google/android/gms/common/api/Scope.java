// Stand-in for Google Play services' Scope: a permission that a client asks for.
package com.google.android.gms.common.api;

public class Scope {
}
