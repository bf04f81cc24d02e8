package velbelio;

import java.text.Collator;

/** Compares titles in the order of the default locale, as the user reads them. */
public final class TitleCollatorHolder {
    private final Collator collator = Collator.getInstance();

    public int compare(String a, String b) {
        return collator.compare(a, b);
    }
}
