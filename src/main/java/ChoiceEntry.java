/**
 * One answer of a server question (ChoiceScreen): the kind byte sent back and its text.
 */
public final class ChoiceEntry {

    public byte kind;
    public String text;
}
