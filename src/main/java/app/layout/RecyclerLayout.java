package app.layout;

import androidx.recyclerview.widget.o_2;

/**
 * Declares no members, so all behaviour comes from o_2.
 */
public class RecyclerLayout extends o_2 {
}
