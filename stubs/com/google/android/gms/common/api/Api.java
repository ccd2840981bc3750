// Stand-in for a Play services API token, which GoogleApiClient.Builder.addApi takes.
package com.google.android.gms.common.api;

public final class Api {
}
