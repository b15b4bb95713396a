/*
 * Steps a Matcher through its input, recording the current match's start and end and the previous
 * match's end. The constructor and reset rewind the scanner and try for a first match, whose
 * outcome isMatched reports.
 */
package MiteRen;

import java.util.regex.Matcher;

class RegexScanner
{
	private Matcher matcher;

	private int start = 0;
	private int end = 0;
	private int previousEnd = 0;
	private boolean hasMatch;
	private String input = "";

	public RegexScanner(String input, Matcher matcher)
	{
		this.input = input;
		this.matcher = matcher;

		reset();
	}

	public boolean isMatched()
	{
		return hasMatch;
	}

	public boolean advance()
	{
		boolean found = false;
		if (matcher != null)
		{
			// When find fails, the positions keep the values of the last match.
			if (found = matcher.find())
			{
				previousEnd = end;
				start = matcher.start();
				end = matcher.end();
			}
		}
		return found;
	}

	public String group(int groupNumber)
	{
		return matcher.group(groupNumber);
	}

	public void reset()
	{
		// With a null matcher, positions are zeroed and hasMatch becomes false.
		if (matcher != null)
			matcher.reset();
		start = 0;
		end = 0;
		previousEnd = 0;
		hasMatch = advance();
	}
}
