/*
 * Extracts the rspauth directive value from a SASL server challenge. A parse error or a missing
 * rspauth is caught in the constructor, and in either case getRspAuth returns null.
 */
package unnamed;

import java.util.Iterator;

import org.apache.harmony.javax.security.sasl.SaslException;

public class SaslResponseAuthParser {
	private String rspAuth = null;

	public SaslResponseAuthParser(byte[] chal) {
		DirectiveParser dparser = new DirectiveParser(chal);

		try {
			dparser.parse();
			parseDirectives(dparser);
		} catch (SaslException e) {
		}
	}

	public String getRspAuth() {
		return rspAuth;
	}

	void parseDirectives(DirectiveParser dparser) throws SaslException {
		Iterator<AuthDirective> iter = dparser.getIterator();

		while (iter.hasNext()) {
			AuthDirective directive = iter.next();
			String name = directive.getName();

			// If rspauth appears more than once, the last value wins.
			if (name.equals("rspauth")) {
				rspAuth = directive.getValue();
			}
		}

		// Required directive is missing
		if (rspAuth == null) {
			throw new SaslException("Missing response-auth directive.");
		}
	}
}
