package com.zenlavex.homemate;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import java.util.Base64;

/**
 * The host's part of an installed app that Robolectric leaves out: an installed APK is signed, and
 * the package manager gives its signing certificate. Robolectric installs the app from its manifest
 * with none, so the start ({@link LaunchApp}) and the tests' set-up ({@link StandInHome#start()})
 * give the app's package this certificate (a self-signed X.509 one, "CN=HomeMate host", as a
 * debug build's key would sign it).
 */
public final class InstalledApk {

    private static final String CERTIFICATE = "MIIB0DCCATmgAwIBAgIIf6OzicUZB1AwDQYJKoZIhvcNAQELBQAwGDEWMBQGA1UEAxMNSG9tZU1hdGUgaG9zdDAgFw0yNjEyMTUxNzQ5MzBaGA8yMTI2MTEyMTE3NDkzMFowGDEWMBQGA1UEAxMNSG9tZU1hdGUgaG9zdDCBnzANBgkqhkiG9w0BAQEFAAOBjQAwgYkCgYEA2d2KppSfQSEXXy2Jj4+JjdRA+IUmGmu1HDXLlwnRT1Al3qZcmSqyfFVMaeza9LEUxnDk8l9m3zDKCTxfPchjvN4vDZVL9e0J07j/VAsBV8LILQ4pw4NeqmenMr2rdoiJu79qiR3G1f7kh/DEJzlfBebZ/xIbOWV2CxdzqFu+AYUCAwEAAaMhMB8wHQYDVR0OBBYEFDy0UibvO8SCDaCPaEIxtPzgB706MA0GCSqGSIb3DQEBCwUAA4GBAEFY8esDzR5RueKvXllt8aRbh9UGtRflI25/9OQ3y8LursQ93VvjeZlu7DVExlfMvmRkDtUEeoC8Zkum48TlWUt/sKInSl9UdjSrmL+tLELtG1aRX8gEFOd3c52ONZp5hu+vOXEy1pRnTKY+t8xzkJOkfFWEeJylioL43QZ2LXpK";

    private InstalledApk() {
    }

    /** Gives the app's package its signing certificate, unless it has one already. */
    public static void sign(Context context) {
        PackageInfo info = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
        if (info.signatures == null || info.signatures.length == 0) {
            info.signatures = new Signature[]{new Signature(Base64.getDecoder().decode(CERTIFICATE))};
        }
    }
}
