/**
 * Vietnamese typing for the chat line (ChatInputScreen): turns Telex or VNI key sequences, as
 * chosen in ChoiceStore.selected (1 Telex, 2 VNI, 0 none), into accented letters. Telex: s f r x
 * j put the tones (z removes it), aa ee oo give a circumflex, w a breve or horn, dd gives đ. VNI:
 * 1 to 5 the tones (0 removes it), 6 circumflex, 7 horn, 8 breve, 9 đ. A key that has nothing to
 * change stays as typed, so the whole text can be filtered again on every frame.
 */
final class TextFilter {

	/** Each vowel with its five tones: none, acute, grave, hook, tilde, dot. */
	private static final String[] FORMS = {
			"aáàảãạ", "ăắằẳẵặ", "âấầẩẫậ", "eéèẻẽẹ", "êếềểễệ", "iíìỉĩị",
			"oóòỏõọ", "ôốồổỗộ", "ơớờởỡợ", "uúùủũụ", "ưứừửữự", "yýỳỷỹỵ",
			"AÁÀẢÃẠ", "ĂẮẰẲẴẶ", "ÂẤẦẨẪẬ", "EÉÈẺẼẸ", "ÊẾỀỂỄỆ", "IÍÌỈĨỊ",
			"OÓÒỎÕỌ", "ÔỐỒỔỖỘ", "ƠỚỜỞỠỢ", "UÚÙỦŨỤ", "ƯỨỪỬỮỰ", "YÝỲỶỸỴ"};
	/** Rows of FORMS that carry a shape mark (ă â ê ô ơ ư). */
	private static final String SHAPED = "ăâêôơưĂÂÊÔƠƯ";

	private static final int CIRCUMFLEX = 10;
	private static final int BREVE_OR_HORN = 11;
	private static final int BREVE = 12;
	private static final int HORN = 13;
	private static final int STROKE = 14;

	public static String apply(String text) {
		int mode = ChoiceStore.selected;
		StringBuffer out = new StringBuffer(text.length());
		int wordStart = 0;
		for (int i = 0; i < text.length(); ++i) {
			char c = text.charAt(i);
			int code = mode == 1 ? telexCode(c) : mode == 2 ? vniCode(c) : -1;
			if (c == ' ') {
				out.append(c);
				wordStart = out.length();
			} else if (code == -1 || !modify(out, wordStart, code, c)) {
				out.append(c);
			}
		}
		return out.toString();
	}

	private static int telexCode(char c) {
		switch (Character.toLowerCase(c)) {
			case 'z': return 0;
			case 's': return 1;
			case 'f': return 2;
			case 'r': return 3;
			case 'x': return 4;
			case 'j': return 5;
			case 'a':
			case 'e':
			case 'o': return CIRCUMFLEX;
			case 'w': return BREVE_OR_HORN;
			case 'd': return STROKE;
			default: return -1;
		}
	}

	private static int vniCode(char c) {
		if (c >= '0' && c <= '5') {
			return c - '0';
		}
		return c == '6' ? CIRCUMFLEX : c == '7' ? HORN : c == '8' ? BREVE : c == '9' ? STROKE : -1;
	}

	/** Applies code to the word out[start..]; false when it changes nothing. */
	private static boolean modify(StringBuffer out, int start, int code, char key) {
		int end = out.length() - 1;
		if (end < start) {
			return false;
		}
		if (code == STROKE) {
			// Telex needs dd; VNI puts the stroke on the word's first d.
			for (int i = key == '9' ? start : end; i <= end; ++i) {
				char c = out.charAt(i);
				if (c == 'd' || c == 'D') {
					out.setCharAt(i, c == 'd' ? 'đ' : 'Đ');
					return true;
				}
			}
			return false;
		}
		if (code >= CIRCUMFLEX) {
			return shape(out, start, end, code, key);
		}
		int position = tonePosition(out, start, end);
		if (position < 0) {
			return false;
		}
		int row = row(out.charAt(position));
		if (tone(out.charAt(position)) == code) {
			return false;
		}
		for (int i = start; i <= end; ++i) {
			int r = row(out.charAt(i));
			if (r >= 0) {
				out.setCharAt(i, FORMS[r].charAt(0));
			}
		}
		out.setCharAt(position, FORMS[row].charAt(code));
		return true;
	}

	private static boolean shape(StringBuffer out, int start, int end, int code, char key) {
		for (int i = end; i >= start; --i) {
			char c = out.charAt(i);
			int row = row(c);
			if (row < 0) {
				// Telex doubling (aa, ee, oo) only joins the letter right before it.
				if (code == CIRCUMFLEX && key != '6') {
					return false;
				}
				continue;
			}
			char base = Character.toLowerCase(FORMS[row].charAt(0));
			int tone = tone(c);
			int target = -1;
			if (code == CIRCUMFLEX && (key == '6' ? "aeo".indexOf(base) >= 0 : base == Character.toLowerCase(key))) {
				target = base == 'a' ? 2 : base == 'e' ? 4 : 7;
			} else if ((code == BREVE || code == BREVE_OR_HORN) && base == 'a') {
				target = 1;
			} else if ((code == HORN || code == BREVE_OR_HORN) && (base == 'o' || base == 'u')) {
				target = base == 'o' ? 8 : 10;
				// "uo" takes the horn on both letters.
				if (base == 'o' && i > start && row(out.charAt(i - 1)) >= 0
						&& Character.toLowerCase(FORMS[row(out.charAt(i - 1))].charAt(0)) == 'u') {
					int upper = Character.isUpperCase(out.charAt(i - 1)) ? 12 : 0;
					out.setCharAt(i - 1, FORMS[10 + upper].charAt(tone(out.charAt(i - 1))));
				}
			}
			if (target >= 0) {
				out.setCharAt(i, FORMS[target + (row >= 12 ? 12 : 0)].charAt(tone));
				return true;
			}
			if (code == CIRCUMFLEX && key != '6') {
				return false;
			}
		}
		return false;
	}

	/**
	 * The vowel that carries the tone: a shaped vowel if the word has one, else the last vowel
	 * when a consonant follows or the vowel is alone, else the one before the last ("qu" and "gi"
	 * count as consonants).
	 */
	private static int tonePosition(StringBuffer out, int start, int end) {
		int last = end;
		while (last >= start && row(out.charAt(last)) < 0) {
			--last;
		}
		if (last < start) {
			return -1;
		}
		int first = last;
		while (first > start && row(out.charAt(first - 1)) >= 0) {
			--first;
		}
		if (first < last && first > start) {
			char before = Character.toLowerCase(out.charAt(first - 1));
			char vowel = Character.toLowerCase(FORMS[row(out.charAt(first))].charAt(0));
			if ((before == 'q' && vowel == 'u') || (before == 'g' && vowel == 'i')) {
				++first;
			}
		}
		for (int i = last; i >= first; --i) {
			if (SHAPED.indexOf(FORMS[row(out.charAt(i))].charAt(0)) >= 0) {
				return i;
			}
		}
		return last < end || first == last ? last : last - 1;
	}

	private static int row(char c) {
		for (int r = 0; r < FORMS.length; ++r) {
			if (FORMS[r].indexOf(c) >= 0) {
				return r;
			}
		}
		return -1;
	}

	private static int tone(char c) {
		int r = row(c);
		return r < 0 ? 0 : FORMS[r].indexOf(c);
	}
}
