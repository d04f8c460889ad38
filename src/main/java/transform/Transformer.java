package transform;

/**
 * Transforms an input into a result.
 *
 * @param <I> Input type
 * @param <O> Output type
 */
public interface Transformer<I, O> {

  /**
   * Accepts an input and returns the result.
   */
  O transform(I input);
}
