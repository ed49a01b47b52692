// Stand-in for the loader's event type: the mod registers listeners, the game stand-in calls them all.
package standin;

import java.util.ArrayList;
import java.util.List;

public class Listeners<T> {
	public final List<T> all = new ArrayList<>();

	public void register(T listener) {
		all.add(listener);
	}
}
