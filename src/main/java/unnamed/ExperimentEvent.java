package unnamed;

/**
 * One segment of an experiment's timeline, as listed by a SegmentIndex.
 */
public class ExperimentEvent {
}
