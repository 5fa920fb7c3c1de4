// Stand-in for the obfuscated chart library b.a.*, written from this app's callers: the slice a
// touch on the chart hit.
package b.a.b;

/**
 * A slice picked on the chart: a is its index in the chart's data and value its value.
 */
public class c {
    public final int a;
    public final double value;

    public c(int index, double value) {
        this.a = index;
        this.value = value;
    }
}
