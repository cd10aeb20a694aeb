/*
 * Extends the data listener with a callback that receives a new integer count.
 */
package unnamed;

public interface CountListener extends DataListener {
  public void onCountChanged(int count);
}
