/*
 * Keeps an ordered list of names in which equality ignores case. The constructors, the addUnique
 * family and insertUnique skip a name already present in any case. contains, equals, hashCode and
 * removeName all compare without regard to case. sortWithOrder sorts alphabetically, optionally
 * gathering names that start with multi_ at the end or the front. Inherited ArrayList methods such
 * as add still accept duplicates.
 */
package app.ui.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class MultiNameList extends ArrayList<String> {
    public static int ORDER_AS_IS = 0;
    public static int ORDER_MULTIS_LAST = 1;
    public static int ORDER_MULTIS_FIRST = 2;

    public MultiNameList() {
    }

    /**
     * A null array leaves the list empty. Among names that differ only in case, the first spelling
     * seen is kept.
     */
    public MultiNameList(String... names) {
        if (names == null) {
            return;
        }
        for (String name : names) {
            addUnique(name);
        }
    }

    public MultiNameList(Set<String> names) {
        for (String name : names) {
            addUnique(name);
        }
    }

    public MultiNameList(List<String> names) {
        for (String name : names) {
            addUnique(name);
        }
    }

    // Sorts the names; unless ORDER_AS_IS, multis are sorted separately and placed last or first
    public void sortWithOrder(int order) {
        ArrayList<String> multisToAdd = new ArrayList<>();
        // Walking backward means remove(i) only shifts entries already visited. The prefix test is
        // case-sensitive, so MULTI_x stays among the ordinary names.
        if (order != ORDER_AS_IS)
            for (int i = size() - 1; i >= 0; --i) {
                if (isMultiAt(i))
                    multisToAdd.add(remove(i));
            }
        // The comparator strips every multi_ before comparing ignoring case, and the sort is
        // stable, so names equal that way keep their order. With ORDER_AS_IS nothing was removed,
        // so multis sort in among the rest. Example, ORDER_MULTIS_FIRST on [b, multi_a, A]:
        // multi_a is removed, [b, A] sorts to [A, b], and the result is [multi_a, A, b].
        Collections.sort(this, new Comparator<String>() {
            @Override
            public int compare(String name1, String name2) {
                name1 = name1.replace("multi_", "");
                name2 = name2.replace("multi_", "");
                return name1.compareToIgnoreCase(name2);
            }
        });
        Collections.sort(multisToAdd, new Comparator<String>() {
            @Override
            public int compare(String name1, String name2) {
                name1 = name1.replace("multi_", "");
                name2 = name2.replace("multi_", "");
                return name1.compareToIgnoreCase(name2);
            }
        });
        if (order == ORDER_MULTIS_LAST) {
            addUniqueAll(multisToAdd);
        } else if (order == ORDER_MULTIS_FIRST) {
            // Taking the sorted multis from last to first and inserting each at 0 leaves them in
            // ascending order at the front.
            for (int i = multisToAdd.size() - 1; i >= 0; --i)
                insertUnique(0, multisToAdd.remove(i));
        }
    }

    public void sortDefault() {
        sortWithOrder(ORDER_AS_IS);
    }

    public String[] toStringArray() {
        return toArray(new String[size()]);
    }

    public Set<String> toHashSet() {
        return new HashSet<String>(this);
    }

    public void insertUnique(int pos, String name) {
        if (!contains(name)) {
            add(pos, name);
        }
    }

    /**
     * Scans the list in order, comparing ignoring case. The argument is cast to String, so any
     * other type throws ClassCastException.
     */
    @Override
    public boolean contains(Object name) {
        String nameString = (String) name;
        for (String name2 : this) {
            if (namesEqual(nameString, name2)) {
                return true;
            }
        }
        return false;
    }

    public void addUnique(String name) {
        if (!contains(name)) {
            add(name);
        }
    }

    /**
     * Against another MultiNameList, equal means the same size with names matching position by
     * position, ignoring case. Anything else falls back to ArrayList's exact comparison.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof MultiNameList) {
            ArrayList<String> other = (ArrayList<String>) o;
            if (other.size() != size())
                return false;
            for (int i = 0; i < size(); i++) {
                if (!namesEqual(get(i), other.get(i)))
                    return false;
            }
            return true;
        }
        return super.equals(o);
    }

    /**
     * Hashes element by element, in order, ignoring case, to agree with equals.
     */
    @Override
    public int hashCode() {
        int hash = 1;
        for (String name : this) {
            int nameHash = 0;
            // A null entry adds 0 for its name hash.
            if (name != null) {
                for (int i = 0; i < name.length(); ) {
                    int cp = name.codePointAt(i);
                    // Upper-casing and then lower-casing each code point gives names that
                    // equalsIgnoreCase matches the same value. A list holding only Ab, or only aB,
                    // hashes to 31 * 1 + (31 * 97 + 98) = 3136.
                    nameHash = 31 * nameHash + Character.toLowerCase(Character.toUpperCase(cp));
                    i += Character.charCount(cp);
                }
            }
            hash = 31 * hash + nameHash;
        }
        return hash;
    }

    public void addUniqueAll(MultiNameList list) {
        for (String name : list) {
            addUnique(name);
        }
    }

    public void addUniqueAll(ArrayList<String> list) {
        for (String name : list) {
            addUnique(name);
        }
    }

    public void addUniqueAll(String[] list) {
        for (String name : list) {
            addUnique(name);
        }
    }

    /**
     * An index at or past the end gives false rather than reaching get.
     */
    public boolean isMultiAt(int index) {
        if (index < size())
            return get(index).startsWith("multi_");
        else
            return false;
    }

    /**
     * Per StringUtils.equalsIgnoreCase, two nulls are equal and null never equals a string.
     */
    static boolean namesEqual(String str1, String str2) {
        return StringUtils.equalsIgnoreCase(str1, str2);
    }

    /**
     * Removes only the first case-insensitive match and returns at once, which ends the loop
     * before the removal can disturb the iterator. remove(name2) then drops that same entry by
     * exact match.
     */
    public boolean removeName(String name) {
        for (String name2 : this) {
            if (namesEqual(name2, name)) {
                remove(name2);
                return true;
            }
        }
        return false;
    }
}
