package velbelio;

/** The repository IoScheduledFactory hands to each SectionLoader. Nothing starts it. */
public final class SectionRepository {
}
