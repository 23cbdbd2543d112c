package stubserver;

/** One group of the library's services in the replacement server (see StubServer). */
public interface Family {
    /** Answers the call and returns true when the call is one of this family's; else returns false. */
    boolean handle(Call call) throws Exception;
}
