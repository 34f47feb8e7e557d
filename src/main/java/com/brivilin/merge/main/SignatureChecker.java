package com.brivilin.merge.main;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

/**
 * Checks the app's signing certificate against the SHA1 digest that Unity hands in. Without an
 * expected digest, or without a certificate, the check fails.
 */
public class SignatureChecker {

    private final Activity activity;
    private String expectedSha1;

    public SignatureChecker(Activity activity) {
        this.activity = activity;
    }

    /**
     * The digest of the first signing certificate as upper-case hex, e.g. "A1B2…" for "SHA1", or ""
     * when there is no certificate or no such digest.
     */
    public String computeCertDigest(String hashType) {
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance(hashType).digest(signatures[0].toByteArray())) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public void setExpectedSha1(String cer) {
        expectedSha1 = cer;
    }

    public boolean isSignatureValid() {
        String actual = computeCertDigest("SHA1");
        return !actual.isEmpty() && actual.equals(expectedSha1);
    }
}
