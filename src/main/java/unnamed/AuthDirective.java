/*
 * Holds one parsed authentication directive as a name and value pair, plus the position where it
 * started.
 */
package unnamed;

class AuthDirective {
	private String name;
	private String value;
	private int index;

	AuthDirective(String name, String value, int startIndex) {
		this.name = name;
		this.value = value;
		index = startIndex;
	}

	String getValue() {
		return value;
	}

	String getName() {
		return name;
	}
}
