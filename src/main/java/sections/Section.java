/*
 * Lets a header adapter read its child's section number and whether the child holds any data.
 */
package sections;

public interface Section {
    int sectionType();
    boolean hasItems();
}
