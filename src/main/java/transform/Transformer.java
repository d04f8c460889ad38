package transform;

import db.SqlStatement;

/**
 * Transforms an input into a result.
 *
 * @param <I> Input type
 * @param <O> Output type
 */
public interface Transformer<I, O> {

  /**
   * Accepts a SqlStatement and returns the result as an Object.
   */
  Object transform(SqlStatement input);
}
