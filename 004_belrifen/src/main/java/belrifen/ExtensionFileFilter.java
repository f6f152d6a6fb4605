/*
 * Lets a Swing file chooser show only folders and the files ending in one extension, with both
 * names lower-cased before they are compared.
 */
package belrifen;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/** Shows folders and the files with one extension (compared without case). */
final class ExtensionFileFilter extends FileFilter {
    private final String description;
    private final String extension;

    ExtensionFileFilter(String description, String extension) {
        this.description = description;
        // A leading dot is added, so pass the bare extension: "TXT" gives ".txt", which matches
        // "Notes.Txt".
        this.extension = "." + extension.toLowerCase();
    }

    @Override
    public boolean accept(File file) {
        return file.isDirectory() || file.getName().toLowerCase().endsWith(extension);
    }

    @Override
    public String getDescription() {
        return description;
    }
}
