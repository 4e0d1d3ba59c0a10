package app.cache2;

/**
 * All seven flags start false, and nothing in this class sets them.
 */
public class Flags {
    public boolean flagA = false;
    public boolean flagB = false;
    public boolean flagC = false;
    public boolean flagD = false;
    public boolean flagE = false;
    public boolean flagF = false;
    public boolean flagG = false;
}
