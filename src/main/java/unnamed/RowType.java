/*
 * Kinds of friends list rows; their ordinals serve as the adapter's view types.
 */
package unnamed;

public enum RowType {
	FRIEND,
	GROUP_HEADER,
	GROUP_SEPARATOR;
}
