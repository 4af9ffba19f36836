/*
 * Plain holder for two display strings; both stay null until assigned.
 */
package unnamed;

public final class StringTable
{
	
	public String noResultsMessage;
	public String privateNumberText;

}
