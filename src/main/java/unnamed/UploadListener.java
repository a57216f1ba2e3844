/*
 * Callback that ImageUploader invokes with the upload result code, or -1.
 */
package unnamed;

public interface UploadListener {
    public void onResult(int resultCode);
}
