package pribevio;

/**
 * The balls the wall markers follow: each Ball registers itself here when it is made.
 */
public class Balls
{
	static Ball first;
	static Ball second;

	static final Ball getFirst()
	{
		return first;
	}

	static final Ball getSecond()
	{
		return second;
	}
}
