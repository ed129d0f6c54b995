package channel;

/** A marker interface AdActivity carries; it has no members. */
public interface ChannelSourceTask {
}
