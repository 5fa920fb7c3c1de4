// Stand-in for ButterKnife, written from this app's callers (not the library source).
package butterknife;

/** Returned by a $$ViewBinder; clears the bindings it made. */
public interface Unbinder {
    void unbind();
}
