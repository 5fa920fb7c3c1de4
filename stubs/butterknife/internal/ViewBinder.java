// Stand-in for ButterKnife, written from this app's callers (not the library source).
package butterknife.internal;

import butterknife.Unbinder;

/** Implemented by the hand-kept <Target>$$ViewBinder classes, which ButterKnife.bind creates. */
public interface ViewBinder<T> {
    Unbinder bind(Finder finder, T target, Object source);
}
