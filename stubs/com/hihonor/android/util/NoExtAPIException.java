// Stand-in for the device framework's "extension API missing" error (not served by any registry).
package com.hihonor.android.util;

public class NoExtAPIException extends RuntimeException {
}
