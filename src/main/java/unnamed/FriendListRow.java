/*
 * One row of the friends list: its kind, a position style for its background, and data that is a
 * User or a group.
 */
package unnamed;

public class FriendListRow {

	public RowType rowType;
	public Object rowData;
	RowPosition rowStyle;
	
	FriendListRow(RowType rowType, RowPosition rowStyle, Object rowData) {
		this.rowType = rowType;
		this.rowData = rowData;
		this.rowStyle = rowStyle;
	}
	
	/**
	 * Only friend rows can match; header and separator rows always return false.
	 */
	public boolean matches(String query) {
		return ((rowType == RowType.FRIEND) && ((User) rowData).matchesPrefix(query));
	}
	
}
