/*
 * Checked exception that only wraps another throwable as its cause.
 */
package kr.co.draralia.photostudio.camera;

public class CameraHardwareException extends Exception {
	public CameraHardwareException(Throwable cause) {
		super(cause);
	}
}
