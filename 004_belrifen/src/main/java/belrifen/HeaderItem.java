package belrifen;

/**
 * Wraps a header name so the removed-headers combo displays exactly that text.
 */
final class HeaderItem {
	private final String text;

	HeaderItem(HeaderSelectAddAction headerSelectAddAction, String string) {
		text = string;
	}

	@Override
	public final String toString() {
		return text;
	}
}
