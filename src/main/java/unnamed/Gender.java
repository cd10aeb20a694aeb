/*
 * Maps a gender between its lowercase text value and a stored integer code, and falls back to
 * UNKNOWN whenever nothing matches.
 */
package unnamed;

public enum Gender
{
	MALE("male", 0), FEMALE("female", 1), UNKNOWN("unknown", 2);

	public final String value;
	public final int code;

	private Gender(String value, int code)
	{
		this.value = value;
		this.code = code;
	}

	public static Gender fromCode(int code)
	{
		for (Gender g : values())
		{
			if (g.code == code)
				return g;
		}
		return UNKNOWN;
	}

	public static Gender fromValue(String value)
	{
		// Null, empty or any other text, including a different case such as "Male", gives UNKNOWN.
		return (value == null) || (value.equals("")) ? UNKNOWN : 
			MALE.value.equals(value) ? MALE : 
				FEMALE.value.equals(value) ? FEMALE : UNKNOWN;
	}
}
