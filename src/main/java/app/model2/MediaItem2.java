/*
 * Serializable description of a media item: type code, name, path, description and thumbnail.
 */
package app.model2;

import java.io.Serializable;

public class MediaItem2 implements Serializable {
    public int type;
    public String name;
    public String path;
    public String description;
    public String thumbnail;
}
