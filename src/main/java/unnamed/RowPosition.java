/*
 * Where a friend row sits within its block; it picks the row's background drawable.
 */
package unnamed;

enum RowPosition {
	TOP,BOTTOM,MID,SINGLE
}
