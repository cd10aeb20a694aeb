/*
 * Builds a SQL SELECT string: the constructor fixes table, filter, ordering and row limit,
 * addColumn collects the selected columns, and toString joins them into the final text.
 */
package unnamed;

import java.util.HashSet;
import java.util.Set;

public class SelectQuery {

     private String table;
            private String where;
            private String orderBy;
            private Integer offset;
            private Integer limit;

            /**
             * A HashSet, so repeated names appear once and the select list need not follow
             * addColumn order; at least one column is needed for valid SQL.
             */
            private Set columns;

            public SelectQuery(String table, String where, String orderBy, Integer limit) {
                this.table = table;
                this.where = where;
                this.orderBy = orderBy;
                this.columns = new HashSet();
                this.limit = limit;
            }

            public void addColumn(String columnName) {
                columns.add(columnName);
            }

            public static Integer getLimit(SelectQuery query) {
                return query.limit;
            }

            /**
             * where and orderBy are copied verbatim; for example, table chats, where "unread_count
             * > 0", orderBy null, limit 20 and column _id give "SELECT _id FROM chats WHERE
             * unread_count > 0 LIMIT 20".
             */
            @Override
            public String toString() {
                StringBuilder sb = new StringBuilder();
                sb.append("SELECT ");

                int loop = 0;
                for(Object o : columns) {
                    if (0 < loop) {
                        sb.append(",");
                    }

                    sb.append((String)o);
                    loop++;
                }

                sb.append(" FROM ").append(table);
                if (null != where) {
                    sb.append(" WHERE ").append(where);
                }
                if (null != orderBy) {
                    sb.append(" ORDER BY ").append(orderBy);
                }
                // A null or non-positive limit leaves out the LIMIT clause.
                if (null != limit && limit > 0) {
                    sb.append(" LIMIT ").append(limit);
                }
                if (null != offset) {
                    sb.append(" OFFSET ").append(offset);
                }

                return sb.toString();
            }
        }
