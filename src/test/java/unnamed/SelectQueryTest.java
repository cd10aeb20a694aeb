/*
 * Checks SelectQuery.toString: a limit of 10 appends LIMIT 10, a limit of 0 appends none, and a
 * null WHERE is left out while ORDER BY is written.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SelectQueryTest {
  @Test
  public void limitIsWrittenOnlyWhenPositive() {
    SelectQuery query = new SelectQuery("t", "x=1", null, 10);
    query.addColumn("a");
    assertEquals("SELECT a FROM t WHERE x=1 LIMIT 10", query.toString());

    SelectQuery unlimited = new SelectQuery("t", null, "a DESC", 0);
    unlimited.addColumn("a");
    assertEquals("SELECT a FROM t ORDER BY a DESC", unlimited.toString());
  }
}
