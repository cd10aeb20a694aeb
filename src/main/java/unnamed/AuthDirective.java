package unnamed;

/**
 * Holds one name and value pair parsed from a directive string.
 */
class AuthDirective {
	private String name;
	private String value;
	private int index;

	AuthDirective(String name, String value, int starti) {
		this.name = name;
		this.value = value;
		index = starti;
	}

	String getValue() {
		return value;
	}

	String getName() {
		return name;
	}
}
