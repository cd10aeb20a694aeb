/*
 * Direction of a history load: NEW reads after the newest message, OLD before the oldest.
 */
package unnamed;

enum HistoryType {NEW, OLD}
