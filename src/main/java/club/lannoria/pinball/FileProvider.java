/*
 * Empty subclass of AndroidX FileProvider; inherits all its behaviour unchanged.
 */
package club.lannoria.pinball;

public class FileProvider extends androidx.core.content.FileProvider {
}
