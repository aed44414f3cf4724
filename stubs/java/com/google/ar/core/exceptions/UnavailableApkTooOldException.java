// Stand-in for ARCore (not served by the registry): one of the reasons AR cannot run.
package com.google.ar.core.exceptions;

public class UnavailableApkTooOldException extends Exception {
}
