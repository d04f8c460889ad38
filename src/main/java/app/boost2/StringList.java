/*
 * Raw ArrayList whose lookup and removal by object accept only Strings. Any other argument, null
 * included, gives false or -1 without searching. Index-based methods and add are left unchanged.
 */
package app.boost2;

import java.util.ArrayList;

public final class StringList extends ArrayList {

  @Override
  public final boolean contains(Object o) {
    if (!(o instanceof String)) {
      return false;
    }
    return super.contains((String) o);
  }

  @Override
  public final int indexOf(Object o) {
    if (!(o instanceof String)) {
      return -1;
    }
    return super.indexOf((String) o);
  }

  @Override
  public final int lastIndexOf(Object o) {
    if (!(o instanceof String)) {
      return -1;
    }
    return super.lastIndexOf((String) o);
  }

  @Override
  public final boolean remove(Object o) {
    if (!(o instanceof String)) {
      return false;
    }
    return super.remove((String) o);
  }

}
