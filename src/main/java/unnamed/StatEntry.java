/*
 * Mutable record of one statistic: its timestamp, stat name and country.
 */
package unnamed;

/**
 * One queued usage statistic (see AppStatsReporter).
 */
public class StatEntry {
	public long timestamp;
	public String stat;
	public String country;
}
