package velbelio;

/** What IoScheduledFactory builds: a section repository with the scheduler it loads on. Nothing starts it. */
public final class SectionLoader {
    public final SectionRepository sectionRepository;
    public final IoScheduler ioScheduler;

    public SectionLoader(SectionRepository sectionRepository, IoScheduler ioScheduler) {
        this.sectionRepository = sectionRepository;
        this.ioScheduler = ioScheduler;
    }
}
