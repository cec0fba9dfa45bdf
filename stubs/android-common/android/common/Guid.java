// Stand-in for the android.common library (not served by any registry): a GUID kept as 32 lower-case hex digits.
package android.common;

import java.util.Locale;
import java.util.UUID;

public final class Guid {
	private final String hex;

	private Guid(String hex) {
		this.hex = hex;
	}

	// Takes 32 hex digits, with or without dashes, in any case.
	public static Guid parse(String s) {
		String h = s.replace("-", "").toLowerCase(Locale.US);
		if (!h.matches("[0-9a-f]{32}")) {
			throw new IllegalArgumentException("Not a GUID: " + s);
		}
		return new Guid(h);
	}

	public static Guid newGuid() {
		return new Guid(UUID.randomUUID().toString().replace("-", ""));
	}

	@Override
	public String toString() {
		return hex;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Guid && ((Guid) o).hex.equals(hex);
	}

	@Override
	public int hashCode() {
		return hex.hashCode();
	}
}
