/*
 * Decodes the challenge bytes as UTF-8 once, at construction. parse then walks the text from left
 * to right and adds one AuthDirective per directive, holding its name, its value and the offset
 * where it starts. getIterator yields the directives in the order found, so it gives nothing
 * before parse runs, and running parse twice adds every directive again.
 */
package unnamed;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.harmony.javax.security.sasl.SaslException;

/**
 * Splits a SASL digest challenge such as {@code realm="x",nonce="y",qop=auth} into directives.
 * Quoted values may escape characters with a backslash; token values are trimmed.
 */
class DirectiveParser {
	private final String text;
	private final List<AuthDirective> directives = new ArrayList<AuthDirective>();

	DirectiveParser(byte[] chal) {
		text = new String(chal, Charset.forName("UTF-8"));
	}

	void parse() throws SaslException {
		int i = 0;
		int n = text.length();
		while (i < n) {
			char c = text.charAt(i);
			// Commas and whitespace between directives are skipped, so an empty entry such as ",,"
			// adds nothing.
			if (c == ',' || Character.isWhitespace(c)) {
				i++;
				continue;
			}
			int start = i;
			// The name runs to the next '=' anywhere ahead, so leftover text with no '=' after it
			// throws.
			int eq = text.indexOf('=', i);
			if (eq < 0) {
				throw new SaslException("Directive without a value at " + start);
			}
			String name = text.substring(i, eq).trim();
			i = eq + 1;
			while (i < n && Character.isWhitespace(text.charAt(i))) {
				i++;
			}
			StringBuilder value = new StringBuilder();
			if (i < n && text.charAt(i) == '"') {
				for (i++; i < n && text.charAt(i) != '"'; i++) {
					// A backslash makes the next character literal; for example, the quoted text
					// a\"b gives a"b.
					if (text.charAt(i) == '\\' && i + 1 < n) {
						i++;
					}
					value.append(text.charAt(i));
				}
				if (i >= n) {
					throw new SaslException("Unterminated quoted value at " + start);
				}
				i++;
				directives.add(new AuthDirective(name, value.toString(), start));
			} else {
				// An unquoted value runs to the next comma or to the end of the text, and it is
				// trimmed; for example, "qop= auth ," gives auth.
				for (; i < n && text.charAt(i) != ','; i++) {
					value.append(text.charAt(i));
				}
				directives.add(new AuthDirective(name, value.toString().trim(), start));
			}
		}
	}

	Iterator<AuthDirective> getIterator() {
		return directives.iterator();
	}
}
