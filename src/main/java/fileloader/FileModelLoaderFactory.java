/*
 * Accepts every File model: one method always returns true, and the other wraps the file in a new
 * FileDataFetcher, ignoring width, height and the last argument.
 */
package fileloader;

import a3.i_2;
import a3.k_2;

import d3.v_2;

import java.io.File;

public class FileModelLoaderFactory implements k_2<File, File> {

    @Override
    public v_2<File> b(File model, int width, int height, i_2 logger) {
        return new FileDataFetcher(model);
    }

    @Override
    public boolean a(File model, i_2 logger) {
        return true;
    }
}
