/**
 * A mutable pair of strings in public fields set by the constructor.
 */
final class StringPair {

    public String first, second;

    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }

}
