package util.uuid

/**
 * Checks used while parsing formatted UUID strings.
 */
internal open class UuidFormat : UuidEncoder()
{
	companion object
	{
		/**
		 * Asserts that the character at position [index] is a hyphen
		 * ("-",  "\u002D"), aka the Unicode HYPHEN-MINUS character.
		 *
		 * @param index position of character to test
		 *
		 * @param str input string containing a UUID to test character
		 *
		 * @throws IllegalArgumentException if the character is not a
		 * valid UUID hyphen ("-")
		 */
		@JvmStatic
		fun requireHyphen(index: Int, str: String)
		{
			// An index outside str throws StringIndexOutOfBoundsException here, not
			// IllegalArgumentException. Callers must check the length first.
			if(str[index] != '-')
				throw IllegalArgumentException(
					StringBuilder("Expected '-' (hyphen) at index ").append(index).append(", but was '")
						.append(str[index])
						.append('\'')
						.toString())
		}
	}
}
