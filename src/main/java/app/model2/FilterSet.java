/*
 * Bundles a version number with four name-list filters for posts, comments, users and subreddits,
 * each starting empty.
 */
package app.model2;

import app.ui.common.MultiNameList;

public class FilterSet {

    public int version;

    public MultiNameList postFilter = new MultiNameList();
    public MultiNameList commentFilter = new MultiNameList();

    public MultiNameList userFilter = new MultiNameList();
    public MultiNameList subredditFilter = new MultiNameList();
}
