package imagelist;

import java.util.ArrayList;

import app.net2.HostOverride;

/**
 * The images of an Imgur multi-image link (i.imgur.com/a,b,c), one entry per id in order.
 */
public class ImageList extends ArrayList<ImageList.Image> {

    public ImageList(String[] ids) {
        for (String id : ids) {
            add(new Image(id));
        }
    }

    /**
     * One Imgur image: its link and its medium thumbnail.
     */
    public static class Image {
        private final String id;

        Image(String id) {
            this.id = id;
        }

        public String getUrl() {
            return HostOverride.map("https://i.imgur.com/") + id + ".jpg";
        }

        public String getLabel() {
            return HostOverride.map("https://i.imgur.com/") + id + "m.jpg";
        }
    }
}
