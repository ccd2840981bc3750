// Stand-in for a Play services OAuth scope, which GoogleApiClient.Builder.addScope takes.
package com.google.android.gms.common.api;

public final class Scope {
}
