package com.hihonor.globalwrite.screenshot;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ConcurrentModificationException;
import java.util.Properties;

import app.accessibility.GlobalWriteLog;

/**
 * SignatureUtils
 */
public final class SignatureUtils {
    /**
     * byte to hex
     *
     * @param data bytes array
     * @return string
     */
    public static String toHexString(byte[] data) {
        // Formats bytes as uppercase two-digit hex joined by colons. For example, {0x0A, -1} gives
        // "0A:FF", and null gives "". Integer.toHexString sign-extends negative bytes, so -1 first
        // becomes "ffffffff" and only the last two digits are kept.
        if (data == null) {
            GlobalWriteLog.errorTagged("checkUtils", "byte to hex formatted array is null");
            return "";
        }
        StringBuilder sb = new StringBuilder(data.length * 2);
        String temp;
        for (int i = 0; i < data.length; i++) {
            temp = Integer.toHexString(data[i]);
            int length = temp.length();
            if (length == 1) {
                temp = "0" + temp;
            } else if (length > 2) {
                temp = temp.substring(length - 2, length);
            } else {
                GlobalWriteLog.debugTagged("checkUtils", "byte to hex format two length");
            }
            sb.append(temp.toUpperCase());
            if (i < data.length - 1) {
                sb.append(':');
            }
        }
        return sb.toString();
    }

    private static void closeStream(ByteArrayInputStream inStream) {
        if (inStream != null) {
            try {
                inStream.close();
            } catch (IOException e) {
                GlobalWriteLog.errorTagged("checkUtils", "closing occur io exception");
            }
        }
    }

    /**
     * get cert from package name
     *
     * @param context context
     * @param packageName packageName
     * @return string
     */
    public static String getCertificateSha256(Context context, String packageName) {
        // Returns the SHA-256 of the package's first signing certificate as colon-separated hex.
        // An unknown package, or a certificate that cannot be parsed or hashed, gives "".
        String certFingerprint = "";
        PackageManager pm = context.getPackageManager();
        PackageInfo pkgInfo;
        try {
            pkgInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            GlobalWriteLog.errorTagged("checkUtils", "getCertificateSHA256Fingerprint NameNotFoundException.");
            return "";
        }
        Signature[] signatures = pkgInfo.signatures;
        // Only the first signer is checked.
        byte[] signature = signatures[0].toByteArray();
        ByteArrayInputStream input = null;
        try {
            input = new ByteArrayInputStream(signature);
            CertificateFactory certFactory = CertificateFactory.getInstance("X509");
            Certificate cert = certFactory.generateCertificate(input);
            if (cert instanceof X509Certificate) {
                MessageDigest md = MessageDigest.getInstance("SHA-256");
                // The digest covers the whole encoded certificate.
                byte[] publicKey = md.digest(cert.getEncoded());
                certFingerprint = toHexString(publicKey);
            }
        } catch (CertificateException e) {
            GlobalWriteLog.errorTagged("checkUtils", "getCertificateSHA256Fingerprint CertificateException");
        } catch (ConcurrentModificationException e) {
            GlobalWriteLog.errorTagged("checkUtils", "ConcurrentModificationException");
        } catch (NoSuchAlgorithmException e) {
            GlobalWriteLog.errorTagged("checkUtils", "NoSuchAlgorithmException");
        } finally {
            closeStream(input);
        }
        return certFingerprint;
    }

    /**
     * get sign cert info
     *
     * @param context context
     * @param certHexFormat certificate fingerprint to compare
     * @param appType appType
     * @return true or false
     */
    public static boolean verifySignature(Context context, String certHexFormat, String appType) {
        // Looks up the expected fingerprint in the whitelist properties asset, keyed by package
        // name, and compares it exactly with certHexFormat. A null context, empty package name,
        // unreadable asset or absent key returns false. certHexFormat must be non-null whenever an
        // entry exists.
        String signatures = "";
        if (context == null) {
            GlobalWriteLog.errorTagged("checkUtils", "get sign cert info context is null");
        } else if (TextUtils.isEmpty(appType)) {
            GlobalWriteLog.errorTagged("checkUtils", "getSignCertInfo app type error");
        } else {
            Properties properties = new Properties();
            InputStream inStream = null;
            try {
                inStream = context.getAssets().open("honorColorPickerWhiteList.properties");
                properties.load(inStream);
                // getProperty returns null for an absent key, and the empty check below treats
                // that as no match.
                signatures = properties.getProperty(appType);
            } catch (IOException e) {
                GlobalWriteLog.errorTagged("checkUtils", "get sign cert info exception");
            } finally {
                if (null != inStream) {
                    try {
                        inStream.close();
                    } catch (IOException e) {
                        GlobalWriteLog.errorTagged("checkUtils", "Stream io exception");
                    }
                }
            }
        }
        if (TextUtils.isEmpty(signatures)) {
            GlobalWriteLog.infoTagged("checkUtils", "signatures is null");
            return false;
        } else if (certHexFormat.equals(signatures)) {
            return true;
        }
        GlobalWriteLog.infoTagged("checkUtils", "signatures is error!");
        return false;
    }
}
