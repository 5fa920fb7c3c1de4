// Stand-in for the obfuscated chart library b.a.*, written from this app's callers: the data of a
// pie chart, one named value per slice.
package b.a.b;

import java.util.ArrayList;
import java.util.List;

/**
 * The slices of a pie chart in the order they were added: a title and a value each. A slice's
 * share of the pie is its value over the sum of all values.
 */
public class a_2 {
    private final String title;
    private final List<String> names = new ArrayList<String>();
    private final List<Double> values = new ArrayList<Double>();

    public a_2(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    /** Removes every slice. */
    public synchronized void a() {
        names.clear();
        values.clear();
    }

    /** Adds a slice at the end. */
    public synchronized void a(String name, double value) {
        names.add(name);
        values.add(Double.valueOf(value));
    }

    /** The number of slices. */
    public synchronized int b() {
        return values.size();
    }

    public synchronized String getName(int index) {
        return names.get(index);
    }

    public synchronized double getValue(int index) {
        return values.get(index).doubleValue();
    }

    /** The sum of all values; negative values count as zero. */
    public synchronized double getTotal() {
        double total = 0;
        for (Double value : values) {
            total += Math.max(0, value.doubleValue());
        }
        return total;
    }
}
